/*
 * Builds an MP3 holding an ID3v2.3 tag, audio frames and an ID3v1 tag, opens the tag editor on it
 * and checks the six fields and the saved bytes. saveAndReopen saves, waits for the done alert and
 * reopens the editor, so the fields then show what was read back from the saved file.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

// The tag editor reads, edits and writes ID3v1 and ID3v2 artist, title and album
public class TagEditorTest extends PhoneTest {
	/**
	 * The order of every value array here: ID3v1 artist, title, album, then the same for ID3v2.
	 */
	static final String[] FIELDS = { "v1ArtistField", "v1TitleField", "v1AlbumField", "v2ArtistField",
			"v2TitleField", "v2AlbumField" };
	/**
	 * Fifty 128 kbps frames of 417 bytes each (144 * 128000 / 44100 rounded down), 20850 bytes in
	 * all.
	 */
	static final byte[] AUDIO = frames(50, 9);

	/**
	 * Writes a v2.3 text frame: four-byte id, a size with only its low byte set, two zero flag
	 * bytes, the encoding byte, the text; the size counts the encoding byte, so "Lemez" gives 6.
	 */
	static void frame(ByteArrayOutputStream tag, String id, int encoding, byte[] text) throws Exception {
		tag.write(id.getBytes());
		tag.write(new byte[] { 0, 0, 0, (byte) (text.length + 1), 0, 0, (byte) encoding });
		tag.write(text);
	}

	// An ID3v2.3 tag (artist in Latin-1, title in UTF-16 with a byte order mark, album, and a
	// comment), the audio, and an ID3v1 tag from 1999
	static byte[] taggedMp3() throws Exception {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		frame(frames, "TPE1", 0, "Zoé".getBytes("ISO-8859-1"));
		frame(frames, "TIT2", 1, "\uFEFFDal".getBytes("UTF-16LE"));
		frame(frames, "COMM", 0, "eng\0note".getBytes());
		frame(frames, "TALB", 0, "Lemez".getBytes());
		ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
		mp3.write("ID3\3\0\0\0\0".getBytes());
		// Last two bytes of the synchsafe tag size, seven bits each: the frames take 14 + 19 + 19
		// + 16 = 68 bytes, written as 0 and 68.
		mp3.write(new byte[] { (byte) (frames.size() >> 7), (byte) (frames.size() & 127) });
		frames.writeTo(mp3);
		mp3.write(AUDIO);
		byte[] v1 = new byte[128];
		String[] texts = { "TAG", "Cim", "Eloado", "Album", "1999" };
		// Offsets 0, 3, 33, 63 and 93 are the ID3v1 marker, title, artist, album and year slots;
		// comment and genre stay zero.
		for (int i = 0; i < texts.length; i++)
			System.arraycopy(texts[i].getBytes(), 0, v1, i == 0 ? 0 : 30 * i - 27, texts[i].length());
		mp3.write(v1);
		return mp3.toByteArray();
	}

	String[] fields() throws Exception {
		String[] values = new String[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++)
			values[i] = ((TextField) field(FIELDS[i])).getString();
		return values;
	}

	void edit(String[] values) throws Exception {
		for (int i = 0; i < FIELDS.length; i++)
			((TextField) field(FIELDS[i])).setString(values[i]);
	}

	// "Rendben", then the tag editor opened again on the saved file
	void saveAndReopen() throws Exception {
		command("tagOkCommand");
		assertEquals("Kész: song.mp3", nextAlert(null).getString());
		// Cleared so the next nextAlert(null) waits for a new alert instead of returning this one
		// at once.
		MP3Tools.alert = null;
		command("tagEditCommand");
	}

	void openEditor() throws Exception {
		write("/a/song.mp3", taggedMp3());
		open("/a/");
		select("song.mp3");
		command("tagEditCommand");
	}

	@Test
	public void theTagsAreShownInTheFields() throws Exception {
		openEditor();
		assertArrayEquals(new String[] { "Eloado", "Cim", "Album", "Zoé", "Dal", "Lemez" }, fields());
	}

	@Test
	public void editedTagsAreWrittenInBothEncodings() throws Exception {
		openEditor();
		String[] latin = { "Zoë", "Été", "Øre", "Ånd", "Über", "Façade" };
		edit(latin);
		saveAndReopen();
		assertArrayEquals(latin, fields());
		byte[] saved = bytes("/a/song.mp3");
		String text = new String(saved, "ISO-8859-1");
		// The comment frame is written back as read: size 9, no flags, Latin-1 encoding.
		assertTrue(text.contains("COMM\0\0\0\11\0\0\0eng\0note"));
		assertTrue(text.endsWith("1999" + new String(new byte[31], "ISO-8859-1")));
		assertTrue(text.contains(new String(AUDIO, "ISO-8859-1") + "TAGÉté\0"));

		MP3Tools.codecBytes[0] = MP3Tools.codecBytes[1] = 0;
		String[] unicode = { "Tűz", "Ős", "Mű", "Kő", "Nő", "Fő" };
		edit(unicode);
		saveAndReopen();
		assertArrayEquals(unicode, fields());
		// With both codec bytes zeroed, the ID3v2 artist Kő is expected as UTF-16 big-endian
		// behind an FE FF mark.
		assertTrue(new String(bytes("/a/song.mp3"), "UTF-16BE").contains("\uFEFFKő"));
	}

	@Test
	public void aClearedVersionIsNotWrittenAndACopyIs() throws Exception {
		openEditor();
		command("deleteId3v2Command");
		saveAndReopen();
		byte[] saved = bytes("/a/song.mp3");
		// The saved file starts with the audio, so no ID3v2 tag was written.
		assertArrayEquals(AUDIO, Arrays.copyOf(saved, AUDIO.length));
		assertArrayEquals(new String[] { "Eloado", "Cim", "Album", "", "", "" }, fields());

		command("copyV1ToV2Command");
		command("deleteId3v1Command");
		saveAndReopen();
		assertArrayEquals(new String[] { "", "", "", "Eloado", "Cim", "Album" }, fields());
		saved = bytes("/a/song.mp3");
		assertArrayEquals(AUDIO, Arrays.copyOfRange(saved, saved.length - AUDIO.length, saved.length));
	}

	@Test
	public void version22FramesAreRead() throws Exception {
		byte[] frames = "TT2\0\0\4\0DalTP1\0\0\4\0ZoeTAL\0\0\6\0Lemez".getBytes();
		ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
		// Version 2 header with three zero size bytes; the next write adds the fourth, the frames'
		// length of 32.
		mp3.write("ID3\2\0\0\0\0\0".getBytes());
		mp3.write(frames.length);
		mp3.write(frames);
		mp3.write(AUDIO);
		write("/a/song.mp3", mp3.toByteArray());
		open("/a/");
		select("song.mp3");
		command("tagEditCommand");
		assertArrayEquals(new String[] { "", "", "", "Zoe", "Dal", "Lemez" }, fields());
	}
}
