import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// Tag szerkesztő: az ID3v1 és ID3v2 előadó, dalcím és album olvasása és írása.
// Kódolás: MP3Tools.codecBytes [0] olvasás, [1] írás; 0 "Alap (UTF)", 1 bájtonként egy karakter.
public class TagEditor extends Mp3Writer {
	public String v1Artist, v1Title, v1Album, v2Artist, v2Title, v2Album;
	// Az ID3v2 tag fő verziója (2, 3 vagy 4); tag nélkül 3-as íródik
	private int version = 3;

	// Az ID3v1 tag (a fájl utolsó 128 bájtja, "TAG") beolvasása
	public void load(String path) {
		try {
			Mp3File file = new Mp3File(path);
			byte[] tag = file.read(file.sizeBytes() - 128, 128);
			if (new String(tag, 0, 3).equals("TAG")) {
				// ID3v1 layout: title at 3, artist at 33 and album at 63, each 30 bytes.
				v1Title = text(tag, 3, 30, 0);
				v1Artist = text(tag, 33, 30, 0);
				v1Album = text(tag, 63, 30, 0);
			}
		} catch (Exception e) {
		}
	}

	// Az ID3v2 tag (a fájl elején) szöveges kereteinek beolvasása
	public void loadV2(String path) {
		try {
			frames(path, null);
		} catch (Exception e) {
		}
	}

	// A tagek írása: új ID3v2 tag, a hang, új ID3v1 tag; a fájl helyére kerül
	public void save(String path, int pieceSize) {
		// The output keeps the source name, so after the rename it replaces the source.
		outputPath = path.substring(path.lastIndexOf('/') + 1);
		start(path, pieceSize);
	}

	protected void write(OutputStream out) throws Exception {
		Mp3File file = new Mp3File(path);
		Mp3Info info = new Mp3Info();
		info.load(path);

		ByteArrayOutputStream tag = new ByteArrayOutputStream();
		// Also takes the version from the old tag. Frames other than artist, title and album are
		// copied first, unchanged.
		frames(path, tag);
		String[] ids = ids();
		String[] texts = { v2Artist, v2Title, v2Album };
		for (int i = 0; i < 3; i++) {
			// An empty field writes no frame, so clearing a field drops that frame.
			if (texts[i].length() > 0) {
				byte[] body = encode(texts[i], true);
				tag.write(ids[i].getBytes());
				// The frame size is 3 bytes in v2.2 and 4 bytes later, synchsafe only in v2.4.
				// v2.2 frames have no 2 flag bytes.
				putNumber(tag, body.length, ids[i].length(), version == 4 ? 7 : 8);
				if (version != 2)
					tag.write(new byte[2]);
				tag.write(body);
			}
		}
		if ((v2Artist + v2Title + v2Album).length() > 0) {
			// Version, then revision 0 and flags 0. The size that follows is synchsafe and
			// excludes this header.
			out.write(new byte[] { 'I', 'D', '3', (byte) version, 0, 0 });
			putNumber(out, tag.size(), 4, 7);
			tag.writeTo(out);
		}

		// Only the audio between the old tags is copied, so the old tags never end up doubled.
		copy(file.openInput(info.audioStart), out, info.audioEnd - info.audioStart);

		// Az ID3v1 tag évszáma, megjegyzése és műfaja a régiből marad
		if ((v1Artist + v1Title + v1Album).length() > 0) {
			// The source is still in place, because the output goes to the temporary file.
			byte[] v1 = file.read(file.sizeBytes() - 128, 128);
			if (!new String(v1, 0, 3).equals("TAG")) {
				v1 = new byte[128];
				// A new tag gets genre 255, which stands for none in ID3v1.
				v1[127] = (byte) 0xFF;
			}
			System.arraycopy("TAG".getBytes(), 0, v1, 0, 3);
			texts = new String[] { v1Title, v1Artist, v1Album };
			for (int i = 0; i < 3; i++) {
				byte[] b = encode(texts[i], false);
				// Longer texts are cut at 30 bytes, and shorter ones are padded with zeros.
				for (int j = 0; j < 30; j++)
					v1[3 + 30 * i + j] = j < b.length ? b[j] : 0;
			}
			out.write(v1);
		}
	}

	private String[] ids() {
		return version == 2 ? new String[] { "TP1", "TT2", "TAL" }
				: new String[] { "TPE1", "TIT2", "TALB" };
	}

	// Az ID3v2 tag kereteinek bejárása: kept nélkül az előadó, dalcím és album a v2 mezőkbe
	// kerül, kept-be pedig a többi keret változatlanul
	private void frames(String path, ByteArrayOutputStream kept) throws IOException {
		Mp3File file = new Mp3File(path);
		byte[] header = file.read(0, 10);
		int size = Mp3Info.tagSize(header);
		if (size == 0)
			return;
		version = header[3];
		String[] ids = ids();
		// v2.2 frame headers are 6 bytes (3 id, 3 size). Later versions use 10 bytes (4 id, 4
		// size, 2 flags).
		int idLength = ids[0].length(), head = idLength == 3 ? 6 : 10;
		// The tag body after its 10-byte header.
		byte[] tag = file.read(10, size - 10);
		// A zero byte where an id would start is padding, which ends the frames.
		for (int p = 0, length; p + head <= tag.length && tag[p] != 0; p += head + length) {
			length = Mp3Info.number(tag, p + idLength, idLength, version == 4 ? 7 : 8);
			String id = new String(tag, p, idLength);
			int which = 0;
			while (which < 3 && !ids[which].equals(id))
				which++;
			if (which == 3) {
				if (kept != null)
					kept.write(tag, p, head + length);
			} else if (kept == null) {
				// The first body byte is the text encoding.
				String text = text(tag, p + head + 1, length - 1, tag[p + head]);
				if (which == 0)
					v2Artist = text;
				else if (which == 1)
					v2Title = text;
				else
					v2Album = text;
			}
		}
	}

	// ID3 szöveg a záró nullák és szóközök nélkül; enc 0: az olvasási kódolás szerint
	// (UTF-8 vagy bájtonként egy karakter), 1: UTF-16 BOM-mal, 2: UTF-16BE, 3: UTF-8
	private static String text(byte[] b, int offset, int length, int enc) throws IOException {
		int end = offset + length;
		StringBuffer s = new StringBuffer();
		if (enc == 1 || enc == 2) {
			// Encoding 1 begins with a BOM, and a leading FF means little-endian. Encoding 2 is
			// always big-endian.
			boolean little = enc == 1 && (b[offset] & 0xFF) == 0xFF;
			// Skips the 2-byte BOM of encoding 1.
			for (offset += enc == 1 ? 2 : 0; offset + 1 < end; offset += 2) {
				int c = little ? (b[offset + 1] & 0xFF) << 8 | b[offset] & 0xFF
						: (b[offset] & 0xFF) << 8 | b[offset + 1] & 0xFF;
				if (c == 0)
					break;
				s.append((char) c);
			}
		} else {
			int n = offset;
			while (n < end && b[n] != 0)
				n++;
			if (enc == 0 && MP3Tools.codecBytes[0] == 1)
				for (; offset < n; offset++)
					s.append((char) (b[offset] & 0xFF));
			else
				s.append(new String(b, offset, n - offset, "UTF-8"));
		}
		return s.toString().trim();
	}

	// A szöveg bájtjai az írási kódolással: 1 bájtonként egy karakter (ID3v2-ben 0-s kódolás),
	// 0 Unicode: ID3v2-ben UTF-16 BOM-mal (1-es kódolás), ID3v1-ben UTF-8
	private static byte[] encode(String text, boolean v2) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (MP3Tools.codecBytes[1] == 1) {
			if (v2)
				out.write(0);
			for (int i = 0; i < text.length(); i++)
				out.write(text.charAt(i));
		} else if (v2) {
			// Encoding byte 1 and the FE FF BOM, followed by each char high byte first.
			out.write(new byte[] { 1, (byte) 0xFE, (byte) 0xFF });
			for (int i = 0; i < text.length(); i++) {
				out.write(text.charAt(i) >> 8);
				out.write(text.charAt(i));
			}
		} else
			out.write(text.getBytes("UTF-8"));
		return out.toByteArray();
	}

	// A szám count bájton, bájtonként bits biten (szinkronbiztos: 7)
	private static void putNumber(OutputStream out, int value, int count, int bits) throws IOException {
		// Example: 257 on 4 bytes with 7 bits gives 0, 0, 2, 1.
		for (int i = count - 1; i >= 0; i--)
			out.write(value >> i * bits & (1 << bits) - 1);
	}
}
