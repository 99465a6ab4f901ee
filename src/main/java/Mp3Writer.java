import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.AlertType;

// Az író szálak (vágók, tag szerkesztő, összeillesztő) közös része: saját szálon egy
// ideiglenes fájlba ír (a forrás neve egy "x"-szel: dal.mp3x) pieceSize bájtos darabokban,
// közben lépteti az MP3Tools.progressForm-ot, végül az ideiglenes fájlt outputPath-ra nevezi át.
// A megállított szál az ideiglenes fájlt otthagyja.
public abstract class Mp3Writer implements Runnable {
	// A kimenet neve a forrás mappájában; a vágóknál az MP3Tools a cut után adja meg
	public volatile String outputPath;
	// A forrás útvonala (az összeillesztőnél a kimeneté)
	protected String path;
	protected int pieceSize;
	private volatile boolean stopped;
	// Az eddig másolt bájtok a folyamatjelzőhöz
	private int written;

	public void stop() {
		stopped = true;
	}

	protected void start(String path, int pieceSize) {
		this.path = path;
		this.pieceSize = pieceSize;
		// Writing runs on its own thread, and the caller returns at once.
		new Thread(this).start();
	}

	// A kimenet megírása az ideiglenes fájlba
	protected abstract void write(OutputStream out) throws Exception;

	public void run() {
		Mp3File temp = new Mp3File(path + "x");
		try {
			OutputStream out = temp.openOutput();
			try {
				write(out);
			} finally {
				// The output is closed even when write throws, before any rename.
				out.close();
			}
			// A stopped writer goes back to the main list without an alert and leaves the
			// temporary file.
			if (stopped) {
				MP3Tools.display.setCurrent(MP3Tools.mainList);
				return;
			}
			// Polls every 50 ms until the name is given. The temporary file is already complete at
			// this point.
			while (outputPath == null)
				Thread.sleep(50);
			// Any file already using the output name is deleted first, because rename fails on a
			// taken name.
			new Mp3File(path.substring(0, path.lastIndexOf('/') + 1) + outputPath).delete();
			if (!temp.rename(outputPath))
				throw new IOException(outputPath);
			MP3Tools.updateList(outputPath, 1);
			MP3Tools.showAlert("Infó", "Kész: " + outputPath, AlertType.INFO, MP3Tools.mainList);
		} catch (Exception e) {
			MP3Tools.showAlert("Hiba", "" + e, AlertType.ERROR, MP3Tools.mainList);
		}
	}

	// length bájt másolása (legfeljebb a folyam végéig) darabonként, amíg nincs megállítva;
	// végül az in folyamot bezárja
	protected void copy(InputStream in, OutputStream out, long length) throws IOException {
		byte[] piece = new byte[pieceSize];
		// Each read is capped at the remaining length, so nothing past length is copied.
		for (int n; length > 0 && !stopped
				&& (n = in.read(piece, 0, (int) Math.min(pieceSize, length))) > 0; length -= n) {
			out.write(piece, 0, n);
			// written grows over every copy call of this writer, so one gauge covers all the glued
			// files.
			MP3Tools.progressForm.gauge.setValue(written += n);
		}
		in.close();
	}
}
