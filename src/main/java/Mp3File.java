import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

// Egy fájl vagy mappa a telefon memóriájában (JSR-75 FileConnection).
// Az útvonal "/"-rel kezdődik, a mappáké "/"-re végződik: "/a/music/dal.mp3";
// az üres útvonal a gyökér, a meghajtók listája.
public class Mp3File {
	// A fájl útvonala
	private String path;

	public Mp3File(String path) {
		this.path = path;
	}

	// A kapcsolat megnyitása (a gyökérre nem hívható)
	private FileConnection open() throws IOException {
		return (FileConnection) Connector.open("file://" + path);
	}

	// A meghajtók listája "/a/" alakban
	public static String[] rootListing() {
		// The roots are listed as names like a/, so the prefix yields /a/.
		return toArray(FileSystemRegistry.listRoots(), "/");
	}

	// A mappa tartalma; a mappák neve "/"-re végződik
	public String[] listing() {
		try {
			FileConnection fc = open();
			// The names stay relative to this folder, and folder names keep their trailing slash.
			String[] names = toArray(fc.list(), "");
			fc.close();
			return names;
		} catch (Exception e) {
			// Any failure, including a missing folder, gives an empty listing instead of an error.
			return new String[0];
		}
	}

	/**
	 * Copies an Enumeration into a String array, putting prefix before every element.
	 */
	private static String[] toArray(Enumeration names, String prefix) {
		Vector list = new Vector();
		while (names.hasMoreElements())
			list.addElement(prefix + names.nextElement());
		String[] result = new String[list.size()];
		list.copyInto(result);
		return result;
	}

	// A fájl mérete bájtban (hiba esetén 0)
	public long sizeBytes() {
		try {
			FileConnection fc = open();
			long size = fc.fileSize();
			fc.close();
			return size;
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean delete() {
		try {
			FileConnection fc = open();
			fc.delete();
			fc.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Átnevezés: newPath utolsó "/" utáni része az új név, a mappa marad
	public boolean rename(String newPath) {
		try {
			FileConnection fc = open();
			// FileConnection.rename takes a bare name, so any folder part of newPath is ignored.
			fc.rename(newPath.substring(newPath.lastIndexOf('/') + 1));
			fc.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Másolás newPath-ra pieceSize bájtos darabokban; az eredetit a hívó törli
	public boolean moveTo(String newPath, int pieceSize) {
		try {
			InputStream in = openInput(0);
			OutputStream out = new Mp3File(newPath).openOutput();
			byte[] piece = new byte[pieceSize];
			for (int n; (n = in.read(piece)) > 0;)
				out.write(piece, 0, n);
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Olvasás az offset bájttól; a folyam a kapcsolat bezárása után is nyitva marad
	InputStream openInput(long offset) throws IOException {
		FileConnection fc = open();
		InputStream in = fc.openInputStream();
		fc.close();
		in.skip(offset);
		return in;
	}

	// Írás a fájlba elölről: létrehozza, vagy a meglévőt kiüríti
	OutputStream openOutput() throws IOException {
		FileConnection fc = open();
		// Truncating first means no old bytes can remain past the end of the new content.
		if (fc.exists())
			fc.truncate(0);
		else
			fc.create();
		OutputStream out = fc.openOutputStream();
		fc.close();
		return out;
	}

	// length bájt az offset helyről (a fájl végén túl nullák)
	byte[] read(long offset, int length) throws IOException {
		InputStream in = openInput(offset);
		byte[] bytes = new byte[length];
		// A single read may return fewer bytes than asked, so this loops until length bytes or the
		// end of the stream. Bytes past the end stay zero.
		for (int n = 0, r; n < length && (r = in.read(bytes, n, length - n)) > 0; n += r)
			;
		in.close();
		return bytes;
	}
}
