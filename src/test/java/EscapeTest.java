import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

/* The 0xF0 escape through AudioDecoder.decode(): tile decoding, sprites, map rows and the dispatches. */
public class EscapeTest extends Guest {

	static final byte[] mem = RUN.memory;

	@Before
	public void clear() {
		reset();
	}

	@Test
	public void fourBitTile() {
		putInt(5341892, 0x40000);
		int src = 5688340 + 3 * 32;
		// row 0: pixel 0 set in all four planes; row 1: pixel 7 in plane 0
		put(src, "8080 01");
		put(src + 16, "8080");
		put(4326844 + 6, "0101");
		mem[4388188 + 3] = 7;
		mem[4384092 + 3] = 7;
		step("b9 03000000 f0 02 f4");
		int out = BASE + 0x40000 + 3 * 64;
		assertEquals(15, mem[out]);
		assertEquals(0, mem[out + 1]);
		assertEquals(1, mem[out + 15]);
		assertEquals(0, RUN.readInt(4326844 + 6) & 0xffff);
		assertEquals(0, mem[4388188 + 3]);
		assertEquals(7, mem[4384092 + 3]);
	}

	@Test
	public void twoBitTile() {
		putInt(5456740, 0x50000);
		put(5688340 + 5 * 16, "c080");
		mem[4322748 + 5] = 1;
		mem[4384092 + 5] = 7;
		step("b9 05000000 f0 11 f4");
		int out = BASE + 0x50000 + 5 * 64;
		assertEquals(3, mem[out]);
		assertEquals(1, mem[out + 1]);
		assertEquals(0, mem[out + 2]);
		assertEquals(0, mem[4322748 + 5]);
		assertEquals(0, mem[4384092 + 5]);
	}

	@Test
	public void sprites() {
		setReg(EBX, 1);
		putInt(4405596 + 4, 0x6000);
		setReg(ESI, 0x7000);
		// x, pattern, palette, attributes: one plain entry and one mirrored (bit 5)
		put(BASE + 0x6000, "1000" + le(0x6100) + "10 00 2800" + le(0x6100) + "20 20");
		put(BASE + 0x6100, "0102000405060708");
		int screen = BASE + 0x7000;
		mem[screen + 10] = 0x77;
		step("b9 02000000 f0 12 f4");
		assertEquals(0x11, mem[screen + 8]);
		assertEquals(0x77, mem[screen + 10]);
		assertEquals(0x18, mem[screen + 15]);
		assertEquals(0x21, mem[screen + 39]);
		assertEquals(0x28, mem[screen + 32]);
	}

	@Test
	public void dirtyTileRedecode() {
		putInt(5341892, 0x40000);
		// plane A at tile byte offset 0x100, first slot with low byte 0xff, its tile marked dirty
		putInt(3909707, 0x100);
		putInt(3910163, 0xff);
		mem[4326844 + 16] = 1;
		for (int row = 0; row < 8; row++) {
			mem[5688340 + 0x100 + 2 * row] = -1;
		}
		mem[4388188 + 8] = 7;
		step("f0 13 f4");
		int out = BASE + 0x40000 + 0x200;
		assertEquals(1, mem[out]);
		assertEquals(1, mem[out + 63]);
		assertEquals(0, mem[4326844 + 16]);
		assertEquals(1, mem[4388188 + 8]);
	}

	@Test
	public void mapRowPlainMirroredAndDirty() {
		// entries with bit 13 clear are skipped under this mask
		putInt(3931552, 0x2000);
		putInt(5341892, 0x40000);
		setReg(EAX, 0x1000);
		setReg(EDI, 0x8000);
		put(5688340 + 0x1000, "0120 0160 0220");
		mem[4383836] = 0x30;
		int tiles = BASE + 0x40000;
		put(tiles + 64, "0102030405060708");
		Arrays.fill(mem, tiles + 72, tiles + 128, (byte) 1);
		mem[4388188 + 1] = 1;
		// tile 2 is dirty with a stale opacity of 2 (skip); its pattern has plane 0 set throughout
		mem[4326844 + 4] = 1;
		mem[4388188 + 2] = 2;
		for (int row = 0; row < 8; row++) {
			mem[5688340 + 64 + 2 * row] = -1;
		}
		step("f0 28 f4");
		int screen = BASE + 0x8000;
		assertEquals(0x31, mem[screen]);
		assertEquals(0x38, mem[screen + 7]);
		assertEquals(0x31, mem[screen + 288 + 7]);
		assertEquals(0x38, mem[screen + 8]);
		assertEquals(0x31, mem[screen + 15]);
		assertEquals(0x31, mem[screen + 16]);
		assertEquals(0x31, mem[screen + 16 + 7 * 288 + 7]);
		assertEquals(1, mem[4388188 + 2]);
		assertEquals(0, mem[4326844 + 4]);
		assertEquals(0, mem[screen + 24]);
		assertEquals(33, mem[4144596]);
		assertEquals(3, mem[4144612]);
	}

	@Test
	public void negativeOperandDispatch() {
		// Entry 2 lowers dh by 3 and jumps back to the escape; the fourth use runs out of budget
		// and jumps through the table at 4276668 to the halt.
		setReg(ESI, 0x2000);
		put(BASE + 0x2000, "020202");
		mem[3912978 + 2] = 3;
		mem[6785] = 10;
		put(4325564 + 8, le(CODE).substring(0, 6));
		setReg(EBP, 0x2100);
		mem[BASE + 0x2100] = 1;
		put(4276668 + 4, le(CODE + 2).substring(0, 6));
		mem[6800] = 0x58;
		put(0x610254, "555555");
		assertEquals(CODE + 2, step("f0 80 f4"));
		assertEquals(1, mem[6785]);
		assertEquals(0x2003, reg(ESI));
		assertEquals(0x2101, reg(EBP));
		assertEquals(0x54, mem[6800]);
		assertEquals(0, RUN.readInt(0x610254) & 0xffffff);
		// a subtraction that wraps falls through to the fixed restart
		setReg(ESI, 0x2000);
		mem[6785] = -126;
		mem[3912978 + 2] = 5;
		put(1260889, "f4");
		assertEquals(1260889 - BASE, step("f0 80 f4"));
		assertEquals(88, mem[6800]);
	}

	@Test
	public void operandOneAddsWithCarry() {
		setReg(EAX, 0xffff);
		putInt(3946592, 2);
		mem[3946624] = 9;
		put(BASE + CODE + 36, "05");
		put(BASE + CODE + 42, "f4");
		assertEquals(CODE + 42, step("f0 01 00"));
		assertEquals(1, RUN.readInt(3946592) & 0xffff);
		assertEquals(1, RUN.readInt(3946620) & 0xffff);
		assertEquals(0, mem[3946624]);
	}

	@Test
	public void operandZeroRestarts() {
		put(1260889, "f4");
		assertEquals(1260889 - BASE, step("f0 00"));
		assertEquals(88, mem[6800]);
	}
}
