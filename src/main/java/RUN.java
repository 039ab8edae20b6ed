/*
 * Holds the memory and the info table that AudioDecoder runs on, and starts the program: main loads a
 * memory image and runs the main stream one step every 20 ms.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

class RUN {

	/**
	 * Register slots from 6768 (main) and 15616 (audio), the saved pc and flags at 6760 to 6765 and
	 * the guest's memory at guest address + 983040. The highest fixed index is the three bytes
	 * cleared at 0x610200 + 255 by the budget escape, so 0x620000 bytes hold every one.
	 */
	static byte[] memory = new byte[0x620000];

	/**
	 * The info word for each instruction decodeStep runs, at x86 opcode (signed byte) + 640, with
	 * 0x0F's second bytes at 192 + the signed byte and mod/reg/rm groups at base | reg * 8. Bits:
	 * 1 mod/reg/rm byte, 2 byte operation, 4 immediate, 8 the rm operand is the destination, 0x20
	 * the immediate or load is one signed byte, 0x40 multiply rather than divide, 0x80 the variant
	 * (compare, test, not, sar, call, zero-extend); bits 8 to 15 the group; the high half a fixed
	 * destination register or a group's base. Entry 3 is the resume pc, entry 28 counts the halts
	 * that wake the audio thread.
	 */
	static int[] opcodeTable = new int[960];

	static {
		int[] table = opcodeTable;
		int eax = 6768 << 16;
		int ecx = 6776 << 16;
		// Prefixes (words up to 1024 without bit 0): 0x0F picks the second-byte table at 192, 0x66
		// and 0xF3 go on in the first-byte table, and 0xF0 only needs such a word to reach the
		// escape into the Java handlers.
		table[640 + 0x0F] = 192;
		table[640 + 0x66] = 640;
		table[640 + (byte) 0xF3] = 640;
		table[640 + (byte) 0xF0] = 640;
		// ALU rows with their group: add 5, or 7, and 4, sub 1, xor 8, cmp 3 with the compare bit.
		// Each row has r/m8,r8, r/m32,r32, r8,r/m8, r32,r/m32, al,imm8 and eax,imm32, and the same
		// x86 reg field in the groups 0x81 (at 768), 0x80 (769) and 0x83 (771).
		int[] alu = {0x00, 0x500, 0x08, 0x700, 0x20, 0x400, 0x28, 0x100, 0x30, 0x800, 0x38, 0x380};
		for (int i = 0; i < alu.length; i += 2) {
			int row = alu[i];
			int group = alu[i + 1];
			table[640 + row] = group | 0x0b;
			table[641 + row] = group | 0x09;
			table[642 + row] = group | 0x03;
			table[643 + row] = group | 0x01;
			table[644 + row] = eax | group | 0x26;
			table[645 + row] = eax | group | 0x04;
			table[768 | row] = group | 0x04;
			table[769 | row] = group | 0x26;
			table[771 | row] = group | 0x24;
		}
		table[640 + (byte) 0x81] = 768 << 16 | 1;
		table[640 + (byte) 0x80] = 769 << 16 | 1;
		table[640 + (byte) 0x83] = 771 << 16 | 1;
		// test: group 4 with the compare bit
		table[640 + (byte) 0x84] = 0x483;
		table[640 + (byte) 0x85] = 0x481;
		table[640 + (byte) 0xa8] = eax | 0x4a6;
		table[640 + (byte) 0xa9] = eax | 0x484;
		// adc and sbb on bytes: 0x10 and 0x18 in a step group, handled by opcode
		table[640 + 0x10] = 0x1000;
		table[640 + 0x18] = 0x1000;
		// One register in the opcode: inc 11, dec 9, push 19, pop 20, mov r32,imm32 and r8,imm8;
		// ah to bh are the second bytes of eax to ebx.
		for (int r = 0; r < 8; r++) {
			int reg = 6768 + 8 * r << 16;
			table[640 + 0x40 + r] = reg | 0xb00;
			table[640 + 0x48 + r] = reg | 0x900;
			table[640 + 0x50 + r] = reg | 0x1300;
			table[640 + 0x58 + r] = reg | 0x1400;
			table[640 + (byte) (0xb8 + r)] = reg | 0x04;
			table[640 + (byte) (0xb0 + r)] = 6768 + 8 * (r & 3) + (r >> 2) << 16 | 0x26;
		}
		// push imm32 and imm8 (group 18), imul with an immediate (group 13, below 3537)
		table[640 + 0x68] = 0x1204;
		table[640 + 0x6a] = 0x1224;
		table[640 + 0x69] = 0xd45;
		table[640 + 0x6b] = 0xd65;
		// Conditional branches, short and (0x0F 0x80 to 0x8F) near: the high half masks carry 1,
		// zero 64, sign 128 and overflow 2056 under bit 15; for less and less-or-equal the low bytes
		// 0x0888 take sign and overflow off flags so a sign without overflow borrows into the mask.
		// Parity is not kept, so 0x7A and 0x7B stay empty.
		int[] conditions = {0x88080000, 0x80010000, 0x80400000, 0x80410000, 0x80800000, 0, 0x88080888, 0x88480888};
		for (int cc = 0; cc < 16; cc++) {
			if (conditions[cc >> 1] != 0) {
				table[640 + 0x70 + cc] = conditions[cc >> 1];
				table[192 + (byte) (0x80 + cc)] = conditions[cc >> 1];
			}
		}
		// mov: r/m8,r8, r/m32,r32, r8,r/m8, r32,r/m32, r/m32,imm32, lea (25, address only), and
		// r/m8,imm8 as the group at 838
		table[640 + (byte) 0x88] = 0x0b;
		table[640 + (byte) 0x89] = 0x09;
		table[640 + (byte) 0x8a] = 0x03;
		table[640 + (byte) 0x8b] = 0x01;
		table[640 + (byte) 0xc7] = 0x05;
		table[640 + (byte) 0x8d] = 25;
		table[640 + (byte) 0xc6] = 838 << 16 | 1;
		table[838] = 0x26;
		// moffs loads and stores (group 14 by opcode), the jumps and call, ret, loop, hlt and cmc
		table[640 + (byte) 0xa0] = eax | 0xe06;
		table[640 + (byte) 0xa1] = eax | 0xe04;
		table[640 + (byte) 0xa2] = eax | 0xe06;
		table[640 + (byte) 0xa3] = eax | 0xe04;
		table[640 + (byte) 0xe9] = 0xe04;
		table[640 + (byte) 0xeb] = 0xe24;
		table[640 + (byte) 0xe8] = 0x1584;
		table[640 + (byte) 0xc3] = 0x1500;
		table[640 + (byte) 0xe2] = 0x1100;
		table[640 + (byte) 0xf4] = 0xf00;
		table[640 + (byte) 0xf5] = 0xf00;
		// String instructions: movs copies (1058), stos fills (1026), lods loads eax (1034).
		table[640 + (byte) 0xa4] = 1058;
		table[640 + (byte) 0xa5] = 1058;
		table[640 + (byte) 0xaa] = 1026;
		table[640 + (byte) 0xab] = 1026;
		table[640 + (byte) 0xac] = 1034;
		table[640 + (byte) 0xad] = 1034;
		// Shifts (group 12) by imm8 in 0xC1 (832) and 0xC0 (833), by cl in 0xD3 (834) and 0xD2
		// (835), where ecx is loaded as the count: shl at /4, shr at /5, sar with the variant at /7.
		table[640 + (byte) 0xc1] = 832 << 16 | 1;
		table[640 + (byte) 0xc0] = 833 << 16 | 1;
		table[640 + (byte) 0xd3] = 834 << 16 | 1;
		table[640 + (byte) 0xd2] = 835 << 16 | 1;
		int[] shifts = {0xc24, 0xc26, ecx | 0xc08, ecx | 0xc0a};
		for (int i = 0; i < 4; i++) {
			table[832 + i | 32] = shifts[i];
			table[832 + i | 40] = shifts[i];
			table[832 + i | 56] = shifts[i] | 0x80;
		}
		// 0xF7 (773) and 0xF6 (772): test imm, not, neg, mul, imul, div, idiv on eax and edx
		table[640 + (byte) 0xf7] = 773 << 16 | 1;
		table[640 + (byte) 0xf6] = 772 << 16 | 1;
		table[773] = 0x484;
		table[772] = 0x4a6;
		table[789] = eax | 0xdc8;
		table[788] = eax | 0xdca;
		table[797] = eax | 0xd48;
		table[796] = eax | 0xd4a;
		table[805] = eax | 0xd40;
		table[813] = eax | 0xd40;
		table[821] = eax | 0xd00;
		table[829] = eax | 0xd00;
		table[192 + (byte) 0xaf] = 3537;
		// 0xFF (836): inc, dec, call, jmp and push r/m32; 0xFE (837): inc and dec r/m8
		table[640 + (byte) 0xff] = 836 << 16 | 1;
		table[640 + (byte) 0xfe] = 837 << 16 | 1;
		table[836] = 0xb08;
		table[844] = 0x908;
		table[852] = 0x1580;
		table[868] = 0xe00;
		table[884] = 0x1200;
		table[837] = 0xb0a;
		table[845] = 0x90a;
		// movzx and movsx (group 22), byte and word; the zero-extending byte form masks with
		// 65535 >> 8, the shift taken from bits 2 to 6.
		table[192 + (byte) 0xb6] = 0x16a3;
		table[192 + (byte) 0xb7] = 0x1681;
		table[192 + (byte) 0xbe] = 0x1623;
		table[192 + (byte) 0xbf] = 0x1601;
	}

	static int readInt(int index) {
		return memory[index] & 0xff | (memory[index + 1] & 0xff) << 8 | (memory[index + 2] & 0xff) << 16
				| memory[index + 3] << 24;
	}

	/**
	 * Copies a memory image into memory from index 0 and resumes at the 24-bit offset that the
	 * last halt saved at 6760.
	 */
	static void load(String image) throws IOException {
		byte[] data = Files.readAllBytes(Path.of(image));
		if (data.length > memory.length) {
			throw new IOException(image + " is larger than the memory's " + memory.length + " bytes");
		}
		System.arraycopy(data, 0, memory, 0, data.length);
		opcodeTable[3] = (readInt(6760) & 0xffffff) + 983040;
	}

	public static void main(String[] args) throws InterruptedException {
		try {
			load(args[0]);
		} catch (IOException | ArrayIndexOutOfBoundsException e) {
			System.err.println("usage: RUN <memory image> (" + (args.length == 0 ? "no image given" : e) + ")");
			System.exit(1);
		}
		// One step a frame: the audio thread plays 640 samples, 20 ms, per halt.
		while (true) {
			AudioDecoder.decode();
			Thread.sleep(20);
		}
	}
}
