import java.util.Arrays;

/* Test helper: puts hand-assembled x86 bytes into RUN.memory and runs the main stream until it halts. */
class Guest {

	static final int BASE = 983040;
	// guest offset where a test's code starts
	static final int CODE = 0x1000;
	static final int EAX = 0, ECX = 1, EDX = 2, EBX = 3, ESP = 4, EBP = 5, ESI = 6, EDI = 7;

	static void reset() {
		Arrays.fill(RUN.memory, (byte) 0);
	}

	// bytes as pairs of hex digits; spaces are ignored
	static void put(int index, String hex) {
		hex = hex.replace(" ", "");
		for (int i = 0; i < hex.length(); i += 2) {
			RUN.memory[index + i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
		}
	}

	static String le(int value) {
		return String.format("%02x%02x%02x%02x", value & 0xff, value >> 8 & 0xff, value >> 16 & 0xff, value >>> 24);
	}

	static void putInt(int index, int value) {
		put(index, le(value));
	}

	static int reg(int n) {
		return RUN.readInt(6768 + 8 * n);
	}

	static void setReg(int n, int value) {
		putInt(6768 + 8 * n, value);
	}

	static int flags() {
		return RUN.memory[6764] & 0xff | (RUN.memory[6765] & 0xff) << 8;
	}

	static int savedPc() {
		return RUN.readInt(6760) & 0xffffff;
	}

	// runs code placed at CODE until it halts and returns the saved pc offset
	static int step(String code) {
		put(BASE + CODE, code);
		RUN.opcodeTable[3] = BASE + CODE;
		AudioDecoder.decode();
		return savedPc();
	}
}
