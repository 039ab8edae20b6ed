import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/* Each instruction family through AudioDecoder.decode() and the real RUN.opcodeTable. */
public class InstructionTest extends Guest {

	@Before
	public void clear() {
		reset();
	}

	@Test
	public void movForms() {
		setReg(EBX, 0x2000);
		setReg(ESI, 2);
		// mov eax,imm32; mov ah,imm8; mov ecx,eax; mov [ebx+esi*4+8],ecx; mov edx,[disp32];
		// mov byte [disp32],imm8; mov [moffs],al; mov eax,[moffs]; lea edi,[ebx+esi*4+8]
		assertEquals(CODE + 40, step("b8 78563412 b4 7f 89 c1 89 4c b3 08 8b 15" + le(0x2010) + "c6 05" + le(0x2020)
				+ "5a a2" + le(0x2021) + "a1" + le(0x2020) + "8d 7c b3 08 f4"));
		assertEquals(0x12347f78, reg(ECX));
		assertEquals(0x12347f78, RUN.readInt(BASE + 0x2010));
		assertEquals(0x12347f78, reg(EDX));
		assertEquals(0x785a, reg(EAX));
		assertEquals(0x2010, reg(EDI));
	}

	@Test
	public void aluGroupsSetFlags() {
		setReg(EAX, -1);
		step("05 01000000 f4");
		assertEquals(0, reg(EAX));
		assertEquals(1 | 64, flags());
		setReg(EAX, 1);
		step("83 f8 02 f4");
		assertEquals(1, reg(EAX));
		assertEquals(1 | 128, flags());
		setReg(EAX, 0x80000000);
		step("2d 01000000 f4");
		assertEquals(0x7fffffff, reg(EAX));
		assertEquals(2056, flags());
		setReg(ECX, 0xf0);
		step("81 e1 0f000000 f4");
		assertEquals(0, reg(ECX));
		assertEquals(64, flags());
		setReg(EAX, 0x80);
		setReg(EBX, 0x80000000);
		step("09 d8 f4");
		assertEquals(0x80000080, reg(EAX));
		assertEquals(128, flags());
		step("31 c0 f4");
		assertEquals(0, reg(EAX));
		assertEquals(64, flags());
		setReg(EAX, 0x80000001);
		step("a9 00000080 f4");
		assertEquals(0x80000001, reg(EAX));
		assertEquals(128, flags());
		// adc al,ah with carry in; sbb on the byte at 3909316 that the memory form always takes
		setReg(EAX, 0x01ff);
		RUN.memory[6764] = 1;
		step("10 e0 f4");
		assertEquals(0x0101, reg(EAX));
		assertEquals(1, flags());
		RUN.memory[3909316] = 5;
		RUN.memory[6764] = 0;
		setReg(EAX, 7);
		step("18 05" + le(3909316 - BASE) + "f4");
		assertEquals((byte) 0xfe, RUN.memory[3909316]);
		assertEquals(1 | 128, flags());
	}

	@Test
	public void incDecKeepCarry() {
		setReg(EAX, -1);
		RUN.memory[6764] = 1;
		step("40 f4");
		assertEquals(0, reg(EAX));
		assertEquals(1 | 64, flags());
		put(BASE + 0x2000, "00 11");
		step("fe 0d" + le(0x2000) + "f4");
		assertEquals(0x11ff, RUN.readInt(BASE + 0x2000));
		assertEquals(1 | 128, flags());
	}

	@Test
	public void shifts() {
		setReg(EAX, 0x80000001);
		step("c1 e0 01 f4");
		assertEquals(2, reg(EAX));
		assertEquals(1, flags());
		setReg(EAX, 0x80000018);
		step("c1 e8 04 f4");
		assertEquals(0x08000001, reg(EAX));
		assertEquals(1, flags());
		setReg(EAX, 0x80000000);
		setReg(ECX, 4);
		step("d3 f8 f4");
		assertEquals(0xf8000000, reg(EAX));
		assertEquals(128, flags());
		setReg(EBX, 0x81);
		step("c0 e3 01 f4");
		assertEquals(2, reg(EBX));
		assertEquals(1, flags());
	}

	@Test
	public void multiplyDivideNegateNot() {
		setReg(EAX, 0x10000);
		setReg(EBX, 0x10001);
		step("f7 e3 f4");
		assertEquals(0x10000, reg(EAX));
		assertEquals(1, reg(EDX));
		setReg(EAX, -3);
		setReg(ECX, 5);
		step("f7 e9 f4");
		assertEquals(-15, reg(EAX));
		assertEquals(-1, reg(EDX));
		setReg(EAX, 100);
		setReg(EDX, 0);
		setReg(ECX, 7);
		step("f7 f1 f4");
		assertEquals(14, reg(EAX));
		assertEquals(2, reg(EDX));
		setReg(EAX, -100);
		setReg(EDX, -1);
		step("f7 f9 f4");
		assertEquals(-14, reg(EAX));
		assertEquals(-2, reg(EDX));
		// neg ebx; not edx; imul eax,ebx,3; imul eax,ecx
		setReg(EBX, 5);
		setReg(EDX, 0x0f0f0f0f);
		setReg(ECX, 6);
		step("f7 db f7 d2 6b c3 03 0f af c1 f4");
		assertEquals(-5, reg(EBX));
		assertEquals(0xf0f0f0f0, reg(EDX));
		assertEquals(-90, reg(EAX));
	}

	@Test
	public void conditionalBranches() {
		setReg(EAX, 1);
		// cmp eax,2; jb taken over mov bl,1; jge not taken; mov cl,2; jl near taken over hlt;
		// je not taken
		assertEquals(CODE + 20, step("83 f8 02 72 02 b3 01 7d 02 b1 02 0f 8c 01000000 f4 74 01 f4"));
		assertEquals(0, reg(EBX));
		assertEquals(2, reg(ECX));
	}

	@Test
	public void callReturnPushPop() {
		setReg(ESP, 0x8000);
		setReg(EDX, CODE + 17);
		// push imm32; pop ebx; push ebx; push imm8; pop ecx; call +2; jmp +3; (17) inc eax; ret;
		// hlt; (20) call edx; pop esi
		assertEquals(CODE + 23, step("68 44332211 5b 53 6a fe 59 e8 02000000 eb 03 40 c3 f4 ff d2 5e f4"));
		assertEquals(2, reg(EAX));
		assertEquals(0x11223344, reg(EBX));
		assertEquals(-2, reg(ECX));
		assertEquals(0x11223344, reg(ESI));
		assertEquals(0x8000, reg(ESP));
	}

	@Test
	public void movzxMovsx() {
		put(BASE + 0x2000, "80 ff");
		// movzx eax,byte; movsx ecx,byte; movzx edx,word; movsx ebx,word; movzx esi,ch
		step("0f b6 05" + le(0x2000) + "0f be 0d" + le(0x2000) + "0f b7 15" + le(0x2000) + "0f bf 1d" + le(0x2000)
				+ "0f b6 f5 f4");
		assertEquals(0x80, reg(EAX));
		assertEquals(-128, reg(ECX));
		assertEquals(0xff80, reg(EDX));
		assertEquals(-128, reg(EBX));
		assertEquals(0xff, reg(ESI));
	}

	@Test
	public void repMovsAndStos() {
		put(BASE + 0x2000, "0102030405060708");
		setReg(ESI, 0x2000);
		setReg(EDI, 0x3000);
		setReg(ECX, 2);
		// rep movsd; mov eax,imm32; mov ecx,3; rep stosd; stosb
		step("f3 a5 b8 ddccbbaa b9 03000000 f3 ab aa f4");
		assertEquals(0x04030201, RUN.readInt(BASE + 0x3000));
		assertEquals(0x08070605, RUN.readInt(BASE + 0x3004));
		assertEquals(0xaabbccdd, RUN.readInt(BASE + 0x3010));
		assertEquals(0xdd, RUN.readInt(BASE + 0x3014));
		assertEquals(0, reg(ECX));
		assertEquals(0x2008, reg(ESI));
		assertEquals(0x3015, reg(EDI));
		// lea edx,[ebx+esi*4+8] reads a scale-index byte of scale 4; a plain stosb after it runs once
		setReg(ECX, 3);
		step("8d 54 b3 08 aa f4");
		assertEquals(0x3016, reg(EDI));
		assertEquals(3, reg(ECX));
	}

	@Test
	public void operandSizePrefix() {
		setReg(EAX, 0x12345678);
		setReg(EBX, 0xaaaa0000);
		setReg(ECX, -1);
		// add ax,0xffff; mov bx,ax; mov cx,0x1234
		assertEquals(CODE + 11, step("66 05 ffff 66 89 c3 66 b9 3412 f4"));
		assertEquals(0x12345677, reg(EAX));
		assertEquals(1, flags());
		assertEquals(0xaaaa5677, reg(EBX));
		assertEquals(0xffff1234, reg(ECX));
	}

	@Test
	public void loop() {
		setReg(ECX, 3);
		assertEquals(CODE + 3, step("40 e2 fd f4"));
		assertEquals(3, reg(EAX));
		assertEquals(0, reg(ECX));
	}

	@Test
	public void haltSavesPcAndFlagsAndTheNextStepGoesOn() {
		// xor eax,eax; mov byte [2072],1 (the step past the halt); hlt; mov al,7; hlt
		assertEquals(CODE + 9, step("31 c0 c6 05" + le(2072 - BASE) + "01 f4 b0 07 f4"));
		assertEquals(64, flags());
		AudioDecoder.decode();
		assertEquals(CODE + 12, savedPc());
		assertEquals(7, reg(EAX));
		assertEquals(64, flags());
		assertEquals(0, RUN.memory[2072]);
	}
}
