import java.io.IOException;
import java.io.InputStream;

// Az MPEG audio keretfejlécek értelmezése egy helyen: a tulajdonságok, a vágási
// űrlap, a vágónézet, a vágók, a tag szerkesztő és az összeillesztő is ezt használja.
public class Mp3Info {
	// Az utoljára értelmezett keret bitrátája kbps-ben (load után az elsőé; 0, ha nem MP3)
	public int bitrate;
	// Verzió (0: MPEG 2.5, 2: MPEG 2, 3: MPEG 1), réteg (1: III, 2: II, 3: I), csatorna mód;
	// a fenntartott 1-es verzió és 0-s réteg: nincs keret
	int version = 1, layer, mode;
	// Mintavételi frekvencia (Hz), a keret hossza bájtban és mintában
	int sampleRate, frameBytes, frameSamples;
	// Az első keret helye és a hang vége (egy ID3v1 tag előtt)
	long audioStart, audioEnd;
	// A bejárás állása: a következő keret helye és kezdő ideje ms-ban
	long position;
	double time;

	private static final int[] SAMPLE_RATES = { 44100, 48000, 32000 };
	// kbps: MPEG 1 Layer I, II, III; MPEG 2/2.5 Layer I; MPEG 2/2.5 Layer II és III
	private static final short[][] BITRATES = {
			{ 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
	private static final String[] VERSIONS = { "MPEG 2.5", "", "MPEG 2", "MPEG 1" };
	private static final String[] LAYERS = { "", "Layer III", "Layer II", "Layer I" };
	private static final String[] MODES = { "Sztereó", "Joint sztereó", "Két csatorna", "Mono" };

	// Az első keret megkeresése (egy ID3v2 tag után); hiba esetén a bitráta 0 marad
	public void load(String path) {
		try {
			Mp3File file = new Mp3File(path);
			audioEnd = file.sizeBytes();
			// An ID3v1 tag is the last 128 bytes, starting with TAG. The audio ends before it.
			if (new String(file.read(audioEnd - 128, 3)).equals("TAG"))
				audioEnd -= 128;
			// With no ID3v2 tag the search starts at byte 0.
			audioStart = tagSize(file.read(0, 10));
			InputStream in = file.openInput(audioStart);
			int b, header = 0, count = 0;
			// The header is a sliding 4-byte window, so stray bytes after the tag are scanned past
			// until a valid header appears. count is the number of bytes read before the byte that
			// completed the header.
			while ((b = in.read()) >= 0 && !decode(header = header << 8 | b))
				count++;
			in.close();
			// A fejléc 4 bájtja közül az utolsót olvasta be utoljára
			if (b >= 0)
				audioStart += count - 3;
		} catch (Exception e) {
		}
		// position starts at audioStart even when the load failed.
		position = audioStart;
	}

	// Egy 4 bájtos keretfejléc értelmezése; érvénytelen fejlécnél false, a mezők maradnak
	boolean decode(int header) {
		int v = header >> 19 & 3, l = header >> 17 & 3, b = header >> 12 & 15, s = header >> 10 & 3;
		// Rejected: a missing sync, reserved version 1, layer 0, bitrate index 0 or 15, and sample
		// rate index 3. The fields are only set after this check.
		if ((header & 0xFFE00000) != 0xFFE00000 || v == 1 || l == 0 || b == 0 || b == 15 || s == 3)
			return false;
		version = v;
		layer = l;
		mode = header >> 6 & 3;
		bitrate = BITRATES[v == 3 ? 3 - l : (l == 3 ? 3 : 4)][b];
		// MPEG 2 halves and MPEG 2.5 quarters the MPEG 1 rate, so 44100 becomes 22050 or 11025.
		sampleRate = SAMPLE_RATES[s] >> (v == 3 ? 0 : v == 2 ? 1 : 2);
		frameSamples = l == 3 ? 384 : (l == 1 && v != 3 ? 576 : 1152);
		// Layer I kerete 4 bájtos egységekből áll
		int slot = l == 3 ? 4 : 1;
		// For example, MPEG 1 Layer III at 128 kbps and 44100 Hz gives 144 * 128000 / 44100 = 417
		// bytes, or 418 with the padding bit.
		frameBytes = (frameSamples / 8 * bitrate * 1000 / sampleRate / slot + (header >> 9 & 1)) * slot;
		return true;
	}

	// A keretek bejárása a position helytől, amíg a következő keret ms előtt kezdődik; az in
	// folyam a position helyen áll. Az első nem értelmezhető keretnél a hang véget ér.
	void walk(InputStream in, long ms) throws IOException {
		byte[] h = new byte[4];
		// time holds the start of the next frame. The walk therefore stops at the first frame
		// starting at or after ms, and a second call continues from there.
		while (time < ms && position < audioEnd) {
			// A short read or a bad header moves audioEnd here, so later walks stop at this frame.
			if (in.read(h) < 4 || !decode(number(h, 0, 4, 8))) {
				audioEnd = position;
				break;
			}
			// Kept as a double so the fractional frame times, such as 26.12 ms at 44100 Hz, do not
			// lose rounding across frames.
			time += 1000.0 * frameSamples / sampleRate;
			position += frameBytes;
			// decode consumed the 4 header bytes, so only the rest of the frame is skipped.
			in.skip(frameBytes - 4);
		}
	}

	// Az ID3v2 tag teljes mérete a 10 bájtos fejlécből (0, ha nincs tag)
	static int tagSize(byte[] header) {
		if (!new String(header, 0, 3).equals("ID3"))
			return 0;
		// Flag bit 0x10 adds a 10-byte footer. The size in bytes 6 to 9 is synchsafe and excludes
		// the 10-byte header.
		return 10 + ((header[5] & 0x10) != 0 ? 10 : 0) + number(header, 6, 4, 7);
	}

	// Nagy végű szám count bájtból, bájtonként bits bitet használva (szinkronbiztos: 7)
	static int number(byte[] bytes, int offset, int count, int bits) {
		int n = 0;
		for (int i = 0; i < count; i++)
			n = n << bits | bytes[offset + i] & 0xFF;
		return n;
	}

	public String mpegType() {
		return VERSIONS[version];
	}

	public String codec() {
		return LAYERS[layer];
	}

	public String channels() {
		// Without a decoded frame the mode field means nothing, so an empty string is returned.
		return bitrate == 0 ? "" : MODES[mode];
	}
}
