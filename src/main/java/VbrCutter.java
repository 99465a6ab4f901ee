import java.io.InputStream;
import java.io.OutputStream;

// VBR vágó: a keretek idejét összeadva a startMs és endMs között kezdődő egész kereteket másolja.
public class VbrCutter extends Mp3Writer {
	private int startMs, endMs;

	public void cut(String path, int startMs, int endMs, int pieceSize) {
		this.startMs = startMs;
		this.endMs = endMs;
		start(path, pieceSize);
	}

	protected void write(OutputStream out) throws Exception {
		Mp3Info info = new Mp3Info();
		info.load(path);
		InputStream in = new Mp3File(path).openInput(info.audioStart);
		// The first walk stops at the first frame starting at or after startMs. The second
		// continues on the same stream up to endMs.
		info.walk(in, startMs);
		long from = info.position;
		info.walk(in, endMs);
		in.close();
		// Only this range is copied, so it also serves as the progress maximum.
		MP3Tools.progressForm.setMaximum(info.position - from);
		copy(new Mp3File(path).openInput(from), out, info.position - from);
	}
}
