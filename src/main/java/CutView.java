import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A vágónézet: a fájl hossza mentén egy kezdő és egy záró jel. Balra/jobbra 1 mp-cel,
// fel/le 10 mp-cel mozgatja a kiválasztott jelet, a tűz gomb vált a kettő között.
public class CutView extends Canvas {
	// A kijelölt kezdet és vég ms-ban, a readValues tölti ki
	public int startMs, endMs;
	private String name;
	// A fájl hossza és a két jel (kezdet, vég) ms-ban; active: a mozgatott jel
	private int length, active;
	private int[] marks = new int[2];

	// A profil itt nem számít: a nyilakat minden készüléken a game action kódok adják
	public CutView(byte profile, String name) {
		this.name = name;
	}

	// A hossz a keretek idejének összege
	public void load(String path) throws IOException {
		Mp3Info info = new Mp3Info();
		info.load(path);
		InputStream in = new Mp3File(path).openInput(info.audioStart);
		info.walk(in, Integer.MAX_VALUE);
		in.close();
		// The end mark starts at the full length, so an untouched view selects the whole file. The
		// summed time is truncated to whole ms.
		length = marks[1] = (int) info.time;
	}

	public void readValues() {
		startMs = marks[0];
		endMs = marks[1];
	}

	// A load nem tart meg nyitott fájlt vagy puffert, nincs mit felszabadítani
	public void release() {
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		// FIRE only switches the active mark. Its step is 0, so the clamp below leaves the chosen
		// mark where it is.
		if (action == FIRE)
			active = 1 - active;
		int step = action == LEFT ? -1000 : action == RIGHT ? 1000
				: action == UP ? 10000 : action == DOWN ? -10000 : 0;
		// A kezdet 0 és a vég, a vég a kezdet és a hossz között marad
		marks[active] = Math.max(active == 0 ? 0 : marks[0],
				Math.min(active == 0 ? marks[1] : length, marks[active] + step));
		repaint();
	}

	/**
	 * A held key keeps moving the active mark by the same step.
	 */
	protected void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	protected void paint(Graphics g) {
		int width = getWidth(), line = Font.getDefaultFont().getHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, getHeight());
		g.setColor(0);
		g.drawString(name, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString("Hossz: " + length + " ms", 0, line, Graphics.TOP | Graphics.LEFT);
		g.drawLine(0, 3 * line, width, 3 * line);
		for (int i = 0; i < 2; i++) {
			// Widened to long because the width times a position in ms can leave the int range on
			// long files. Math.max keeps an empty file from dividing by zero.
			int x = (int) ((long) (width - 1) * marks[i] / Math.max(length, 1));
			g.setColor(i == 0 ? 0x008000 : 0xC00000);
			g.drawLine(x, 2 * line, x, 4 * line);
			g.drawString((i == active ? "> " : "  ") + (i == 0 ? "Kezdete: " : "Vége: ")
					+ marks[i] + " ms", 0, (5 + i) * line, Graphics.TOP | Graphics.LEFT);
		}
	}
}
