import java.io.OutputStream;

// CBR vágó: a hang elejétől (az ID3v2 tag utántól) számolt bájttartományt másolja ki.
public class CbrCutter extends Mp3Writer {
	private long startByte, lengthBytes;

	// A profil nem változtat a vágáson: a bájtok minden készüléken ugyanazok
	public void cut(String path, int startByte, int lengthBytes, int pieceSize, byte profile) {
		this.startByte = startByte;
		this.lengthBytes = lengthBytes;
		start(path, pieceSize);
	}

	protected void write(OutputStream out) throws Exception {
		Mp3Info info = new Mp3Info();
		info.load(path);
		// startByte counts from the first frame, so the ID3v2 tag is skipped. The copy never runs
		// past the audio end, which is before any ID3v1 tag.
		long from = info.audioStart + startByte;
		copy(new Mp3File(path).openInput(from), out, Math.min(lengthBytes, info.audioEnd - from));
	}
}
