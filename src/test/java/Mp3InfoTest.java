import static org.junit.Assert.*;

import org.junit.Test;

// The frame header rules that the properties, the cut view and the cutters rest on
public class Mp3InfoTest {
	@Test
	public void headersOfEachVersionAndLayer() {
		Mp3Info info = new Mp3Info();
		// MPEG 2 Layer III, 64 kbps, 22050 Hz, padded, mono
		assertTrue(info.decode(0xFFF382C0));
		assertEquals("MPEG 2 Layer III Mono", info.mpegType() + " " + info.codec() + " " + info.channels());
		// 209 bytes is 72 * 64000 / 22050 = 208, plus 1 for padding.
		assertArrayEquals(new int[] { 64, 22050, 576, 209 },
				new int[] { info.bitrate, info.sampleRate, info.frameSamples, info.frameBytes });
		// MPEG 1 Layer I, 384 kbps, 48000 Hz, padded: 4-byte slots
		assertTrue(info.decode(0xFFFFC600));
		// 48 * 384000 / 48000 / 4 = 96 slots, plus 1 for padding, times 4 gives 388.
		assertArrayEquals(new int[] { 384, 48000, 384, 388 },
				new int[] { info.bitrate, info.sampleRate, info.frameSamples, info.frameBytes });
		// MPEG 2.5 Layer II, 32 kbps, 8000 Hz
		assertTrue(info.decode(0xFFE54800));
		assertEquals("MPEG 2.5 Layer II", info.mpegType() + " " + info.codec());
		// 144 * 32000 / 8000 = 576 bytes with no padding.
		assertArrayEquals(new int[] { 32, 8000, 1152, 576 },
				new int[] { info.bitrate, info.sampleRate, info.frameSamples, info.frameBytes });
		// reserved version, bad bitrate, reserved sample rate, no sync: the fields stay
		assertFalse(info.decode(0xFFEB9000));
		assertFalse(info.decode(0xFFFBF000));
		assertFalse(info.decode(0xFFFB9C00));
		assertFalse(info.decode(0x7FFB9000));
		// The bitrate is still the one from the last valid header.
		assertEquals(32, info.bitrate);
	}
}
