/*
 * Builds a glue list from files in two folders, removes one and checks that glue.mp3 holds only
 * the remaining audio in list order with the tags stripped. Also checks that the list's own select
 * opens nothing and that back stops a running glue.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

// The glue list and glue.mp3
public class GlueTest extends PhoneTest {
	// Adds /a/one/first.mp3, /a/two/second.mp3 and /a/two/third.mp3 to the glue list
	List addThree() throws Exception {
		write("/a/one/first.mp3", frames(40, 9));
		// The 4-byte ID3v2 tag gives this file an audioStart of 14.
		write("/a/two/second.mp3", join("ID3\3\0\0\0\0\0\4abcd".getBytes(), frames(30, 5)));
		// A trailing 128-byte block starting with TAG counts as ID3v1, so audioEnd stops before
		// it.
		write("/a/two/third.mp3", join(frames(20, 9), ("TAG" + new String(new char[125])).getBytes()));
		open("/a/");
		open("one/");
		select("first.mp3");
		command("glueAddCommand");
		command("upCommand");
		open("two/");
		select("second.mp3");
		command("glueAddCommand");
		select("third.mp3");
		command("glueAddCommand");
		command("glueListCommand");
		return (List) field("glueList");
	}

	@Test
	public void glueJoinsTheListedAudioInOrder() throws Exception {
		List glue = addThree();
		assertEquals("/a/two/second.mp3", glue.getString(1));
		glue.setSelectedIndex(1, true);
		command("glueRemoveCommand");
		assertEquals(2, glue.size());
		command("glueCommand");
		assertEquals("Kész: glue.mp3", nextAlert(null).getString());
		// The output lands in /a/two/, where the main list stands, without third.mp3's ID3v1
		// block.
		assertArrayEquals(join(frames(40, 9), frames(20, 9)), bytes("/a/two/glue.mp3"));
		select("glue.mp3");
	}

	@Test
	public void selectOnTheListOpensNothingAndClearEmptiesIt() throws Exception {
		List glue = addThree();
		// the main list's selection is third.mp3, but this select is the glue list's own
		midlet.commandAction(List.SELECT_COMMAND, glue);
		// cutView stays null, so no file from the main list was opened.
		assertNull(field("cutView"));
		command("glueClearCommand");
		assertEquals(0, glue.size());
	}

	@Test
	public void backStopsTheGlueAndShowsTheList() throws Exception {
		write("/a/big.mp3", frames(3000, 9));
		open("/a/");
		select("big.mp3");
		command("glueAddCommand");
		command("glueListCommand");
		midlet.pieceSize = 16;
		command("glueCommand");
		command("glueBackCommand");
		assertSame(MP3Tools.mainList, shown(MP3Tools.mainList));
		Thread.sleep(300);
		// The stopped writer never renames its glue.mp3x, so no glue.mp3 appears and no alert is
		// raised.
		assertFalse(file("/a/glue.mp3").exists());
		assertNull(MP3Tools.alert);
	}
}
