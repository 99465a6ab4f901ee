/*
 * Drives the cut flow the way a user would: the cut view's marks fill the cut form, and the CBR
 * and VBR cuts are checked byte for byte against slices of generated frames. Each cut runs on the
 * writer thread, so cut returns the alert that follows it.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

// The cut view, the cut form, and the CBR and VBR cuts
public class CutTest extends PhoneTest {
	// 26.12 ms a frame: 100 frames last 2612 ms
	static final double FRAME_MS = 1152 * 1000.0 / 44100;

	String text(String field) throws Exception {
		return ((TextField) field(field)).getString();
	}

	@Test
	public void theCutViewsMarksReachTheCutForm() throws Exception {
		write("/a/song.mp3", frames(100, 9));
		open("/a/");
		open("song.mp3");
		CutView view = (CutView) field("cutView");
		assertSame(view, shown(view));
		command("cutBackCommand");
		assertSame(MP3Tools.mainList, shown(MP3Tools.mainList));

		open("song.mp3");
		view = (CutView) field("cutView");
		// RIGHT moves the start mark 1000 ms, FIRE switches to the end mark, and LEFT pulls the
		// end back 1000 ms from the full length.
		view.keyPressed(view.getKeyCode(Canvas.RIGHT));
		view.keyPressed(view.getKeyCode(Canvas.FIRE));
		view.keyPressed(view.getKeyCode(Canvas.LEFT));
		command("cutConfirmCommand");
		assertEquals("128", text("bitrateField"));
		assertEquals("1000", text("startField"));
		// The length is the summed frame time cast to int: 100 frames of 26.12 ms give 2612, so
		// the end field shows 1612.
		assertEquals("" + ((int) (100 * FRAME_MS) - 1000), text("endField"));
	}

	// Cuts /a/song.mp3 from start to end ms through the cut form opened from the main list
	Alert cut(byte[] mp3, boolean vbr, String start, String end) throws Exception {
		write("/a/song.mp3", mp3);
		open("/a/");
		select("song.mp3");
		command("cutCommand");
		((ChoiceGroup) field("vbrChoice")).setSelectedIndex(0, vbr);
		((TextField) field("startField")).setString(start);
		((TextField) field("endField")).setString(end);
		command("cutStartCommand");
		return nextAlert(null);
	}

	@Test
	public void cbrCutsTheByteRangeAfterTheTag() throws Exception {
		byte[] audio = frames(200, 9);
		// The ID3v2 header declares 6 bytes, so tagSize gives 16 and the byte offsets count from
		// the frame after tagtag.
		assertEquals("Kész: song_cut.mp3", cut(join("ID3\3\0\0\0\0\0\6tagtag".getBytes(), audio), false, "1000", "2000").getString());
		// 1000 ms and 2000 ms at 128 kbps: bytes 16000 to 32000 of the audio
		assertArrayEquals(Arrays.copyOfRange(audio, 16000, 32000), bytes("/a/song_cut.mp3"));
		select("song_cut.mp3");
	}

	@Test
	public void cbrCutsPast35Minutes() throws Exception {
		// 36.6 min at 32 kbps: past 2147483 ms, 1000 * ms would leave the int range
		byte[] audio = frames(84000, 1);
		assertEquals("Kész: song_cut.mp3", cut(audio, false, "2180000", "2181000").getString());
		// At 32 kbps a second is 4000 bytes, so 2180000 ms starts at byte 8720000 and 1000 ms
		// spans 4000 bytes.
		assertArrayEquals(Arrays.copyOfRange(audio, 8720000, 8724000), bytes("/a/song_cut.mp3"));
	}

	@Test
	public void vbrCutsTheWholeFramesBetweenTheTimes() throws Exception {
		int[] bitrates = new int[200];
		for (int i = 0; i < bitrates.length; i++)
			bitrates[i] = i % 3 == 0 ? 5 : 9;
		byte[] mp3 = frames(bitrates);
		// walk stops once the next frame starts at or after the target, so the copy runs from
		// frame 39 up to frame 77, which starts at about 2011 ms.
		cut(mp3, true, "1000", "2000");
		// frames 39 (starting at 1018.8 ms) to 76 (starting at 1985.3 ms)
		int[] kept = Arrays.copyOfRange(bitrates, 39, 77);
		byte[] expected = frames(kept);
		// Frames of the two bitrates differ in size, so the start offset is the length of the
		// first 39 frames built again.
		int from = frames(Arrays.copyOfRange(bitrates, 0, 39)).length;
		assertArrayEquals(Arrays.copyOfRange(mp3, from, from + expected.length), bytes("/a/song_cut.mp3"));
	}

	@Test
	public void backStopsACut() throws Exception {
		write("/a/song.mp3", frames(2000, 9));
		open("/a/");
		select("song.mp3");
		midlet.pieceSize = 16;
		command("cutCommand");
		((ChoiceGroup) field("vbrChoice")).setSelectedIndex(0, false);
		((TextField) field("endField")).setString("50000");
		command("cutStartCommand");
		command("cbrBackCommand");
		assertSame(MP3Tools.mainList, shown(MP3Tools.mainList));
		Thread.sleep(300);
		// A stopped writer returns before renaming and keeps its temporary song.mp3x, short of the
		// 800000 bytes that 50000 ms at 128 kbps would need, so no result file and no alert
		// follow.
		assertTrue(file("/a/song.mp3x").length() < 800000);
		assertFalse(file("/a/song_cut.mp3").exists());
		assertNull(MP3Tools.alert);
	}
}
