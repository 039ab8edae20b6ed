import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

/* The audio thread, woken by halts at 2006364, plays its buffers on the stand-in device in stubs/. */
public class SoundTest extends Guest {

	@Test
	public void eachHaltAtTheWakeOffsetPlaysOneBuffer() throws Exception {
		reset();
		Path sound = Files.createTempFile("sound", ".raw");
		System.setProperty("sound.file", sound.toString());
		// audio stack: its outermost return lands at 15616, which ends the audio step
		putInt(15616 + 32, 15612 - BASE);
		// counter += 1; fill the 1280-byte buffer with it; ret
		put(1233978, "a1" + le(0x5000) + "40 a3" + le(0x5000) + "bf" + le(4106724 - BASE) + "b9 40010000 f3 ab c3");
		put(BASE + 2006364, "f4");
		RUN.opcodeTable[3] = BASE + 2006364;
		AudioDecoder.decode();
		waitFor(sound, 1280);
		AudioDecoder.decode();
		waitFor(sound, 2560);
		Thread.sleep(200);
		byte[] expected = new byte[2560];
		for (int i = 0; i < 2560; i += 4) {
			expected[i] = (byte) (i < 1280 ? 1 : 2);
		}
		assertArrayEquals(expected, Files.readAllBytes(sound));
		assertEquals(2, RUN.opcodeTable[28]);
	}

	static void waitFor(Path file, long size) throws Exception {
		for (int i = 0; i < 500 && Files.size(file) < size; i++) {
			Thread.sleep(10);
		}
	}
}
