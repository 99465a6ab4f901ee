/*
 * Walks MP3Tools through drive browsing, the navigation menu, settings, the about screen and exit
 * as a user would, checking the screens and selections that result. A call to start() inside a
 * test launches MP3Tools again over the same drives and record stores, so the checks after it see
 * only what was kept on disk.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Start, browse, navigation, settings, about, exit
public class StartTest extends PhoneTest {
	@Test
	public void startShowsTheDrives() throws Exception {
		assertSame(MP3Tools.mainList, shown(MP3Tools.mainList));
		assertEquals("MP3 Szerkesztő", MP3Tools.mainList.getTitle());
		// select throws an AssertionError when no entry matches, so these two lines check that
		// both drives are listed.
		select("/a/");
		select("/c/");
	}

	@Test
	public void browseIntoAFolderAndBackUp() throws Exception {
		write("/a/music/song.mp3", frames(10, 9));
		write("/a/music/song.mp3x", frames(10, 9));
		file("/a/music/rock").mkdirs();
		open("/a/");
		open("music/");
		assertEquals("/a/music/", MP3Tools.mainList.getTitle());
		// Three entries: the rock folder, song.mp3 and song.mp3x, which is listed too but gets its
		// own icon.
		assertEquals(3, MP3Tools.mainList.size());
		select("rock/");
		assertSame(field("folderIcon"), midlet.itemIcons[MP3Tools.mainList.getSelectedIndex()]);
		select("song.mp3");
		assertSame(field("audioIcon"), midlet.itemIcons[MP3Tools.mainList.getSelectedIndex()]);
		select("song.mp3x");
		assertSame(field("audioTmpIcon"), midlet.itemIcons[MP3Tools.mainList.getSelectedIndex()]);
		// Each up steps one level: from /a/music/ to /a/, then to the drive list titled with the
		// MIDlet's name.
		command("upCommand");
		assertEquals("/a/", MP3Tools.mainList.getTitle());
		command("upCommand");
		assertEquals("MP3 Szerkesztő", MP3Tools.mainList.getTitle());
		assertSame(MP3Tools.mainList, shown(MP3Tools.mainList));
	}

	/**
	 * Opens the navigation list, picks entry item and confirms with okCommand; the tests use
	 * entries 0 to 4.
	 */
	void navigate(int item) throws Exception {
		command("navigateCommand");
		List navigation = (List) field("navigationList");
		assertSame(navigation, shown(navigation));
		navigation.setSelectedIndex(item, true);
		command("okCommand");
	}

	@Test
	public void navigationAndABookmarkThatOutlivesARestart() throws Exception {
		write("/a/music/alpha.mp3", frames(10, 9));
		write("/a/music/beta.mp3", frames(10, 9));
		write("/a/music/gamma.mp3", frames(10, 9));
		open("/a/");
		open("music/");
		navigate(1);
		// Entry 1 moved the selection to index 2, the last of the three files; entry 0 moves it
		// back to the first.
		assertEquals(2, MP3Tools.mainList.getSelectedIndex());
		navigate(0);
		assertEquals(0, MP3Tools.mainList.getSelectedIndex());
		navigate(2);
		TextBox search = (TextBox) field("searchBox");
		assertSame(search, shown(search));
		search.setString("be");
		command("searchOkCommand");
		assertEquals("beta.mp3", selected());
		assertSame(MP3Tools.mainList, shown(MP3Tools.mainList));

		// Entry 4 saves the current folder as a bookmark; its alert is read at once, not through
		// nextAlert.
		navigate(4);
		assertEquals("Mentve!", MP3Tools.alert.getString());
		start();
		assertEquals("MP3 Szerkesztő", MP3Tools.mainList.getTitle());
		// Entry 3 on the restarted phone, still on the drive list, reopens the bookmarked
		// /a/music/ folder.
		navigate(3);
		assertEquals("/a/music/", MP3Tools.mainList.getTitle());
		select("gamma.mp3");
	}

	@Test
	public void settingsAreSavedAndLoadedByTheNextStart() throws Exception {
		command("settingsCommand");
		((TextField) field("pieceField")).setString("4096");
		((ChoiceGroup) field("profileChoice")).setSelectedIndex(3, true);
		((ChoiceGroup) field("readEncodingChoice")).setSelectedIndex(0, true);
		((ChoiceGroup) field("writeEncodingChoice")).setSelectedIndex(0, true);
		command("settingsOkCommand");
		assertEquals("Mentve!", MP3Tools.alert.getString());

		start();
		assertEquals(4096, midlet.pieceSize);
		assertEquals(3, midlet.modelIndex[0]);
		// Encoding choices at index 0 are loaded back as two zero codec bytes.
		assertArrayEquals(new byte[] { 0, 0 }, MP3Tools.codecBytes);
		command("settingsCommand");
		assertEquals("4096", ((TextField) field("pieceField")).getString());
		assertEquals(3, ((ChoiceGroup) field("profileChoice")).getSelectedIndex());

		// a bookmark saved after the restart keeps the loaded step
		open("/a/");
		navigate(4);
		start();
		// This restart reads the stores as left by the bookmark save, and the piece size must
		// still be 4096.
		assertEquals(4096, midlet.pieceSize);
	}

	@Test
	public void aboutShowsTheVersionAndTheMemory() throws Exception {
		command("aboutCommand");
		Form about = (Form) field("form");
		assertSame(about, shown(about));
		assertEquals("Névjegy", about.getTitle());
		assertEquals("MP3 Szerkesztő v2.4 hun", ((StringItem) about.get(0)).getLabel());
		assertTrue(((StringItem) about.get(3)).getText().endsWith(" kb"));
		command("backCommand");
		assertSame(MP3Tools.mainList, shown(MP3Tools.mainList));
	}

	@Test
	public void exitEndsTheMIDlet() throws Exception {
		command("exitCommand");
		// After exit the emulator's current MIDlet is no longer the one started for this test.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
