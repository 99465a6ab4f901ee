import java.io.OutputStream;

// Összeillesztő: a lista fájljainak hangját (ID3v2 és ID3v1 tagek nélkül) a lista
// sorrendjében egy fájlba írja.
public class GlueWriter extends Mp3Writer {
	private String[] paths;

	public void glue(String outPath, String[] paths, int pieceSize) {
		this.paths = paths;
		// Only the name is kept, because the temporary file is renamed within the folder of
		// outPath.
		outputPath = outPath.substring(outPath.lastIndexOf('/') + 1);
		start(outPath, pieceSize);
	}

	protected void write(OutputStream out) throws Exception {
		Mp3Info[] infos = new Mp3Info[paths.length];
		long total = 0;
		for (int i = 0; i < paths.length; i++) {
			infos[i] = new Mp3Info();
			infos[i].load(paths[i]);
			total += infos[i].audioEnd - infos[i].audioStart;
		}
		// The maximum is the sum of every audio range, since the progress count keeps growing
		// across all the copy calls.
		MP3Tools.progressForm.setMaximum(total);
		for (int i = 0; i < paths.length; i++)
			copy(new Mp3File(paths[i]).openInput(infos[i].audioStart), out,
					infos[i].audioEnd - infos[i].audioStart);
	}
}
