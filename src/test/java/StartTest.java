/*
 * Covers starting the program: an image built in memory and written to a file is loaded back and
 * runs one frame, and each bad argument makes a separate JVM exit with status 1 after one usage
 * line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/* Starting the program: RUN loads a memory image and runs a frame; a bad start prints its usage. */
public class StartTest extends Guest {

	@Test
	public void loadsAnImageAndRunsOneFrame() throws Exception {
		reset();
		putInt(6760, CODE);
		put(BASE + CODE, "c7 05" + le(0x2000) + "78563412 f4");
		Path image = Files.createTempFile("image", ".bin");
		// The image ends just past the hlt: the 10-byte mov (c7 05, disp32, imm32) plus one byte,
		// and it also holds the saved pc written at 6760.
		Files.write(image, Arrays.copyOf(RUN.memory, BASE + CODE + 11));
		// Clearing memory again means the checks pass only if load copied the image back.
		reset();
		RUN.load(image.toString());
		AudioDecoder.decode();
		assertEquals(0x12345678, RUN.readInt(BASE + 0x2000));
		// The hlt sits at offset 10, after the mov, and that offset is what the halt saves.
		assertEquals(CODE + 10, savedPc());
	}

	@Test
	public void refusesAMissingUnreadableOrTooLargeImage() throws Exception {
		Path large = Files.createTempFile("large", ".bin");
		Files.write(large, new byte[RUN.memory.length + 1]);
		// A null argument runs with no image, so args[0] throws; the missing path fails to read;
		// the large file is one byte over the memory.
		for (String arg : new String[] {null, "/nonexistent/image.bin", large.toString()}) {
			List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
					"-cp", System.getProperty("java.class.path"), "RUN"));
			if (arg != null) {
				command.add(arg);
			}
			Process process = new ProcessBuilder(command).start();
			String error = new String(process.getErrorStream().readAllBytes());
			assertEquals(1, process.waitFor());
			assertTrue(error, error.startsWith("usage: RUN <memory image>"));
			// One line means main printed only the usage message and no stack trace.
			assertEquals(error, 1, error.lines().count());
		}
	}
}
