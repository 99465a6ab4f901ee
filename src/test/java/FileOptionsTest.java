/*
 * Runs the file options list on a folder holding song.mp3 and a non-empty full/ folder: delete
 * after a confirmation, rename in place, the properties of the first frame, moves to a drive's
 * mobile/audio folder and clearing the tone databases. option picks an entry by its index and
 * confirms it, so the tests depend on that list's order.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

// The file options on the selected entry
public class FileOptionsTest extends PhoneTest {
	void option(String entry, int item) throws Exception {
		select(entry);
		command("fileOptionsCommand");
		List options = (List) field("fileOptionsList");
		shown(options);
		options.setSelectedIndex(item, true);
		command("fileOptionsOkCommand");
	}

	void openMusic() throws Exception {
		write("/a/music/song.mp3", frames(100, 9));
		// The x inside full/ makes the folder non-empty, so deleting it must fail.
		file("/a/music/full/x").mkdirs();
		open("/a/");
		open("music/");
	}

	@Test
	public void deleteAsksFirst() throws Exception {
		openMusic();
		option("song.mp3", 0);
		assertEquals("Biztos?", ((Alert) MP3Tools.display.getCurrent()).getTitle());
		command("deleteCancelCommand");
		assertSame(MP3Tools.mainList, shown(MP3Tools.mainList));
		assertTrue(file("/a/music/song.mp3").exists());

		option("song.mp3", 0);
		command("deleteConfirmCommand");
		assertFalse(file("/a/music/song.mp3").exists());
		// Only full/ is left in the list once the song is gone.
		assertEquals(1, MP3Tools.mainList.size());

		// a folder that is not empty stays, and the alert tells so
		option("full/", 0);
		command("deleteConfirmCommand");
		assertTrue(file("/a/music/full").exists());
		Thread.sleep(200);
		assertSame(MP3Tools.alert, MP3Tools.display.getCurrent());
	}

	@Test
	public void renameKeepsTheFolder() throws Exception {
		openMusic();
		option("song.mp3", 1);
		TextBox box = (TextBox) field("renameBox");
		assertEquals("song.mp3", box.getString());
		box.setString("new.mp3");
		command("renameOkCommand");
		assertTrue(file("/a/music/new.mp3").exists());
		assertFalse(file("/a/music/song.mp3").exists());
		assertEquals("new.mp3", selected());

		// a file that is gone from under the list fails with the alert
		file("/a/music/new.mp3").delete();
		// Clearing the alert first lets the next assertion show that this failed rename raised
		// one.
		MP3Tools.alert = null;
		option("new.mp3", 1);
		command("renameOkCommand");
		assertNotNull(MP3Tools.alert);
		assertEquals("new.mp3", selected());
	}

	@Test
	public void propertiesDescribeTheFirstFrame() throws Exception {
		// a 2048-byte ID3v2 tag and one stray byte before the first frame
		byte[] tag = Arrays.copyOf("ID3\3\0\0\0\0\17\366".getBytes("ISO-8859-1"), 2049);
		// tagSize reads 10 plus the size bytes, 2048 in all; the copy to 2049 adds a zero byte
		// that load must scan past before a header decodes.
		byte[] mp3 = join(tag, frames(100, 5));
		write("/a/music/tagged.mp3", mp3);
		openMusic();
		option("tagged.mp3", 2);
		Form form = (Form) field("form");
		assertEquals("Tulajdonságok", form.getTitle());
		// The size is whole kilobytes: mp3.length divided by 1024 with the remainder dropped.
		String[] expected = { "64 kbps", "MPEG 1", "Layer III", "Joint sztereó", mp3.length / 1024 + " kb" };
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], ((StringItem) form.get(i)).getText());
	}

	@Test
	public void moveToTheAudioFolderOfADrive() throws Exception {
		openMusic();
		file("/c/mobile/audio").mkdirs();
		option("song.mp3", 4);
		assertArrayEquals(frames(100, 9), bytes("/c/mobile/audio/song.mp3"));
		assertFalse(file("/a/music/song.mp3").exists());
		// moveTo only copies, so the missing original shows the option also deleted it.
		assertEquals(1, MP3Tools.mainList.size());

		// with no /a/mobile/audio/ the file stays and the alert tells so
		write("/a/music/song.mp3", frames(100, 9));
		// Going up and back into music/ reloads the listing so the rewritten song.mp3 shows.
		command("upCommand");
		open("music/");
		MP3Tools.alert = null;
		// Index 3 targets drive a, whose mobile/audio folder does not exist, so the move fails and
		// the file stays.
		option("song.mp3", 3);
		assertNotNull(MP3Tools.alert);
		assertTrue(file("/a/music/song.mp3").exists());
	}

	@Test
	public void toneDatabasesAreDeleted() throws Exception {
		openMusic();
		write("/a/mobile/audio/MyToneDB.db", new byte[10]);
		write("/a/mobile/audio/TempToneDB.db", new byte[10]);
		write("/a/mobile/audio/keep.mp3", new byte[10]);
		// Only the two tone database files go; other files in that folder stay.
		option("song.mp3", 5);
		assertFalse(file("/a/mobile/audio/MyToneDB.db").exists());
		assertFalse(file("/a/mobile/audio/TempToneDB.db").exists());
		assertTrue(file("/a/mobile/audio/keep.mp3").exists());
	}
}
