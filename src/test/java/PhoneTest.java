import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The phone for the tests: MicroEmulator headless in this JVM, with the drives a and c under
// user.home (target/phone), and MP3Tools started in it and driven through its own commands.
public abstract class PhoneTest {
	/**
	 * The emulator keeps its record stores and drive folders under user.home, so clearing HOME
	 * clears both.
	 */
	static final File HOME = new File(System.getProperty("user.home"), ".microemulator");
	static final File DRIVES = new File(HOME, "filesystem");
	MP3Tools midlet;

	@Before
	public void newPhone() throws Exception {
		// Each test starts with no files or record stores left by the previous one.
		delete(HOME);
		new File(DRIVES, "a").mkdirs();
		new File(DRIVES, "c").mkdirs();
		// The alert field is static and outlives a phone, so nextAlert(null) would otherwise
		// return an old alert.
		MP3Tools.alert = null;
		start();
	}

	// Starts MP3Tools as the emulator does, with record stores kept on disk, once the last phone
	// has run its queued screen changes: each phone has an event thread, all share one menu
	void start() throws InterruptedException {
		// On the first start there is no display yet. After that, the wait is at most 4 s, and a
		// timeout is ignored.
		if (MP3Tools.display != null) {
			CountDownLatch settled = new CountDownLatch(1);
			MP3Tools.display.callSerially(settled::countDown);
			settled.await(4, TimeUnit.SECONDS);
		}
		// With "--rms file", record stores survive a later start() in the same test. Only newPhone
		// deletes them.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--impl",
				"org.microemu.cldc.file.FileSystem", "MP3Tools" });
		midlet = (MP3Tools) MIDletBridge.getCurrentMIDlet();
	}

	static void delete(File file) {
		// listFiles is null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		file.delete();
	}

	// A file on the phone, "/a/x.mp3" being drive a
	static File file(String path) {
		// Drops the leading "/", so "/a/x.mp3" becomes DRIVES/a/x.mp3.
		return new File(DRIVES, path.substring(1));
	}

	static byte[] bytes(String path) throws IOException {
		return Files.readAllBytes(file(path).toPath());
	}

	static void write(String path, byte[] content) throws IOException {
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), content);
	}

	static byte[] join(byte[] a, byte[] b) {
		byte[] joined = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, joined, a.length, b.length);
		return joined;
	}

	// MPEG 1 Layer III frames at 44100 Hz, joint stereo, one bitrate index (9: 128 kbps,
	// 5: 64 kbps) a frame; each frame's body is filled with its number
	static byte[] frames(int[] bitrateIndexes) {
		// Indexes must be 1 to 10. Index 0 gives an empty frame, and the writes below throw.
		int[] kbps = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160 };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < bitrateIndexes.length; i++) {
			// 144 * bitrate / sample rate, unpadded: 128 kbps gives 417 bytes, 64 kbps gives 208.
			byte[] frame = new byte[144 * kbps[bitrateIndexes[i]] * 1000 / 44100];
			// A byte cast, so frame numbers repeat after 256.
			Arrays.fill(frame, (byte) i);
			frame[0] = (byte) 0xFF;
			// Sync, MPEG 1, Layer III, no CRC.
			frame[1] = (byte) 0xFB;
			// Low nibble 0: sample rate index 0 (44100 Hz), no padding.
			frame[2] = (byte) (bitrateIndexes[i] << 4);
			// Channel mode bits 01: joint stereo.
			frame[3] = 0x64;
			out.write(frame, 0, frame.length);
		}
		return out.toByteArray();
	}

	static byte[] frames(int count, int bitrateIndex) {
		int[] indexes = new int[count];
		Arrays.fill(indexes, bitrateIndex);
		return frames(indexes);
	}

	Object field(String name) throws Exception {
		Field f = MP3Tools.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(midlet);
	}

	// Gives the named command of MP3Tools to the screen shown now
	void command(String name) throws Exception {
		midlet.commandAction((Command) field(name), MP3Tools.display.getCurrent());
	}

	void select(String entry) {
		for (int i = 0; i < MP3Tools.mainList.size(); i++)
			if (MP3Tools.mainList.getString(i).equals(entry))
				MP3Tools.mainList.setSelectedIndex(i, true);
		if (!MP3Tools.mainList.getString(MP3Tools.mainList.getSelectedIndex()).equals(entry))
			throw new AssertionError("no entry " + entry);
	}

	// Selects the entry and fires the list, as the phone's select key does
	void open(String entry) {
		select(entry);
		midlet.commandAction(List.SELECT_COMMAND, MP3Tools.mainList);
	}

	String selected() {
		return MP3Tools.mainList.getString(MP3Tools.mainList.getSelectedIndex());
	}

	// Waits for the display to show d (screens change through the emulator's event queue)
	Displayable shown(Displayable d) throws InterruptedException {
		// Up to 200 × 20 ms (4 s). Returns what is shown even on timeout, so the caller's
		// assertSame fails.
		for (int i = 0; i < 200 && MP3Tools.display.getCurrent() != d; i++)
			Thread.sleep(20);
		return MP3Tools.display.getCurrent();
	}

	// Waits for the next alert that MP3Tools.showAlert raises, as the writers do when done
	Alert nextAlert(Alert previous) throws InterruptedException {
		// Up to 500 × 20 ms (10 s). Alerts are told apart by identity.
		for (int i = 0; i < 500 && MP3Tools.alert == previous; i++)
			Thread.sleep(20);
		return MP3Tools.alert;
	}
}
