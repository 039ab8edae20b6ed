/*
 * Interprets a byte-coded instruction stream held in the shared RUN.memory array and draws tile
 * and sprite graphics into the same array. decodeStep reads an opcode byte and the byte after it,
 * looks up an int info word, and decodes prefixes, mod/reg/rm bytes, address arithmetic and
 * immediates before running an operation group. decode runs the main stream with registers at 6768
 * and RUN.opcodeTable. When a step halts at one fixed offset, it wakes an audio thread and, if its
 * table[28] counter was still zero, starts that thread. The audio thread runs its own stream from
 * audioTable with registers at 15616, waits for audioTable[0], then writes 1280 bytes of memory
 * to a 32 kHz 16-bit mono line. draw is called from inside the interpreter to decode tile
 * patterns, draw sprites or draw a row of map entries, keeping per-tile dirty and opacity bytes.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

class AudioDecoder {

	/**
	 * Shared by both threads: the audio thread fills indices 1 to 959 from RUN.opcodeTable and
	 * uses the array as its info table, index 0 is the wake-up flag, index 3 is the audio stream's
	 * resume pc, and the array is the monitor for wait and notify.
	 */
	static final int[] audioTable = new int[960];

	/**
	 * (byte) 6768 is 112, not zero, so decodeStep picks RUN.opcodeTable as its table and 6768 as
	 * the register base.
	 */
	public final static void decode() {
		decodeStep(6768);
	}

	/**
	 * A zero low byte in regs selects audioTable and starts at audioTable[3] unconditionally;
	 * any other value selects RUN.opcodeTable and runs only while mem[6774] equals mem[6798].
	 */
	final static void decodeStep(int regs) {
		byte[] mem = RUN.memory;
		int[] table;
		int pc;
		if ((byte) regs == 0) {
			pc = (table = audioTable)[3];
		} else {
			if (mem[6774] != mem[6798]) {
				return;
			}
			// The byte at 2072 is added to the saved resume pc and then cleared, so it shifts only
			// this entry.
			pc = mem[2072] + (table = RUN.opcodeTable)[3];
			mem[2072] = 0;
		}
		// Flags live in one int: bit 0 is carry, a zero result adds 64, a negative one adds 128,
		// and overflow adds 2056. They are written back only on the halt path that saves the
		// resume pc.
		int flags = mem[6764] & 0xff | mem[6765] << 8;
		// Holds a prefix byte for string instructions; the default 8 makes group + 13 positive, so
		// without a prefix a string instruction runs once.
		int group = 8;
		// Budget for the negative-operand escape: each costs 32, so 120, 88, 56, 24 and then -8 on
		// the fourth use in a step.
		int cycles = 120;
		// Register slots are 8 bytes apart, so this is slot 4, the stack pointer and the boundary
		// above which byte-register numbers alias the second byte of slots 0 to 3.
		int stackReg = regs + 32;
		while (true) {
			int opStart = pc;
			// Both bytes are signed, so opcodes from 0x80 appear as -128 to -1 and, after adding
			// 640, index table entries 512 to 767.
			int opcode = mem[pc];
			pc += 2;
			int operand = mem[pc - 1];
			int sizeMode = 1;
			int info;
			if ((info = table[opcode + 640]) < 0) {
				// conditional branch
				if ((opcode << 31) - (flags - ((byte) flags & info) & info >>> 16) < 0) {
					// The test is opcode << 31 minus X, where X is the flag bits chosen by info
					// and lies between 0 and 65535. An even opcode jumps when X is non-zero; for
					// an odd opcode the first term is Integer.MIN_VALUE, so X of zero stays
					// negative and jumps, while any positive X overflows positive and does not.
					pc += operand;
				}
				continue;
			}
			// Re-dispatches when a prefix or escape byte replaces opcode and info; every finished
			// instruction breaks out to the fetch loop.
			while (true) {
				int dest;
				int value;
				writeValue: {
					writeOperand32: {
						loadOperands: {
							readModrm: {
								// Info bit 0 means the byte in operand is a mod/reg/rm byte: rm
								// times 8 gives addr and the reg field gives dest, both as
								// register slots.
								if ((info & 1) != 0) {
									int addr = (operand << 3 & 0x38) + regs;
									computeAddress: {
										// Info words above 65535 describe an opcode group: the
										// high half selects a sub-table, the reg field picks the
										// real info word, and that word's high half is the fixed
										// destination.
										if (info > 65535) {
											dest = (info = table[opcode = operand & 0x38 | info >> 16]) >> 16;
											// operand is a signed byte, so shifting by 6 gives -1
											// exactly when mod is 3, a register operand; 0xC3 is
											// -61 and -61 >> 6 is -1.
											if (operand >> 6 == -1) {
												// Info bit 1 marks a byte operation: registers 4 to
												// 7 lie at or above stackReg, and subtracting 31
												// maps slot 4 to regs + 1, the second byte of
												// slot 0, and likewise for 5 to 7.
												if ((info & 2) != 0 && addr >= stackReg) {
													addr -= 31;
												}
												// Info bit 2 means an immediate follows: its first
												// byte is read now, the reg-side dest is kept in
												// opStart for three-operand forms, and the rm
												// location becomes the destination.
												if ((info & 4) != 0) {
													operand = mem[pc++];
													opStart = dest;
													dest = addr;
													break readModrm;
												}
												break computeAddress;
											}
										} else {
											dest = (operand & 0x38) + regs;
											if ((info & 2) == 0) {
												if (operand >> 6 == -1) {
													if ((info & 4) != 0) {
														operand = mem[pc++];
														opStart = dest;
														dest = addr;
														break readModrm;
													}
													break computeAddress;
												}
											} else {
												if (dest >= stackReg) {
													dest -= 31;
												}
												if (operand >> 6 == -1) {
													if (addr >= stackReg) {
														addr -= 31;
													}
													break computeAddress;
												}
											}
										}
										effectiveAddress: {
											indexedAddress: {
												// rm other than 4 uses a base register directly; rm
												// 4 reads a scale-index-base byte next.
												if (addr != stackReg) {
													// mod 0 with rm 5 takes a 32-bit absolute address;
													// since operand is a signed byte, the mask keeps the
													// mod bits and any other mod fails the compare.
													if ((operand & ~0x38) == 5) {
														value = mem[pc] & 0xff | (mem[pc + 1] & 0xff) << 8
																| (mem[pc + 2] & 0xff) << 16 | mem[pc + 3] << 24;
														pc += 4;
														break effectiveAddress;
													}
													value = mem[addr] & 0xff | (mem[addr + 1] & 0xff) << 8
															| (mem[addr + 2] & 0xff) << 16 | mem[addr + 3] << 24;
													// operand >= 0 means mod 0 or 1, and >= 64 means mod
													// 1 with a signed 8-bit displacement; mod 2 falls
													// through to add a 32-bit one.
													if (operand >= 0) {
														if (operand >= 64) {
															value += mem[pc++];
														}
														break effectiveAddress;
													}
												} else {
													int indexAddr;
													// group is reused for the scale-index-base byte;
													// index 4 means no index, otherwise the index
													// register is shifted left by the two scale bits.
													if (stackReg != (indexAddr = ((group = mem[pc++]) & 0x38) + regs)) {
														value = (mem[indexAddr] & 0xff | (mem[indexAddr + 1] & 0xff) << 8
																| (mem[indexAddr + 2] & 0xff) << 16 | mem[indexAddr + 3] << 24)
																<< (group >> 6 & 3);
														// Base 5 with mod 0 means no base register, so only
														// the 32-bit displacement is added.
														if ((group & 7) == 5 && operand >> 6 == 0) {
															break indexedAddress;
														}
													} else {
														value = 0;
													}
													int baseAddr;
													value += mem[baseAddr = (group << 3 & 0x38) + regs] & 0xff
															| (mem[baseAddr + 1] & 0xff) << 8 | (mem[baseAddr + 2] & 0xff) << 16
															| mem[baseAddr + 3] << 24;
													if (operand >= 64) {
														value += mem[pc++];
														break effectiveAddress;
													}
													if (operand >= 0) {
														break effectiveAddress;
													}
												}
											}
											// Reached for mod 2 with or without an index byte and
											// for the no-base case: adds a 32-bit little-endian
											// displacement.
											value += mem[pc] & 0xff | (mem[pc + 1] & 0xff) << 8 | (mem[pc + 2] & 0xff) << 16
													| mem[pc + 3] << 24;
											pc += 4;
										}
										// address only, no memory access; group, which may hold
										// a scale-index byte, is cleared as execute would.
										if (info == 25) {
											group = 0;
											break writeValue;
										}
										// With an immediate, the memory address becomes the
										// destination and the immediate's first byte is read, as
										// in the register case.
										if ((info & 4) != 0) {
											// Stored addresses are offsets; adding 983040 turns
											// one into a mem index, the same base used for pc and
											// every pointer written back in this file.
											addr = value + 983040;
											operand = mem[pc++];
											opStart = dest;
											dest = addr;
											break readModrm;
										}
										addr = value + 983040;
									}
									// Info bit 3 swaps the roles, so the memory operand becomes
									// the destination.
									if ((info & 8) != 0) {
										int swap = dest;
										dest = addr;
										addr = swap;
									}
									// Info bit 5 loads a sign-extended byte; otherwise four bytes
									// are read even for narrower operations, and the writes store
									// only the bytes the size needs.
									operand = (info & 0x20) == 0
											? mem[addr] & 0xff | (mem[addr + 1] & 0xff) << 8 | (mem[addr + 2] & 0xff) << 16
											| mem[addr + 3] << 24 : mem[addr];
									break loadOperands;
								}
								// Without a mod/reg/rm byte, info up to 1024 marks a prefix or
								// escape, and the info value is the base of the next lookup.
								if (info <= 1024) {
									if (opcode != 102) {
										// Opcode -16 hands the next byte to Java handlers:
										// negative runs the budget and counter checks, 1 does a
										// 16- or 8-bit arithmetic step, other non-zero values call
										// draw with that mode, and 0 resets pc.
										if (opcode == -16) {
											if (operand < 0) {
												cycles -= 32;
												if (cycles < 0) {
													int vector;
													// Reads a byte at the address in the 24-bit counter
													// at 6808, times 4 indexes a table of 3-byte
													// addresses, and jumps there.
													pc = ((char) (mem[vector = ((mem[((char) (mem[6808] & 0xff | mem[6809] << 8)
															| mem[6810] << 16) + 983040] & 0xff) << 2) + 4276668] & 0xff
															| mem[vector + 1] << 8) | mem[vector + 2] << 16) + 983040;
													// Lowers the byte at 6800 by 4 and clears three
													// bytes at the slot it selects; then the budget is
													// refilled and the counter advanced with carry
													// across its three bytes.
													int slot = (mem[6800] -= 4) & 0xff | 0x610200;
													mem[slot + 2] = 0;
													mem[slot + 1] = 0;
													mem[slot] = 0;
													cycles = 120;
													if (++mem[6808] == 0 && ++mem[6809] == 0) {
														mem[6810]++;
													}
													break;
												}
												int entry;
												// Subtracts a per-entry amount from the signed byte
												// at 6785 and compares old with new: 10 minus 3
												// gives 7 and jumps; -126 minus 5 wraps to 125 and
												// falls through to the reset.
												if (mem[6785] >= (mem[6785] -= mem[(entry = mem[(mem[6816] & 0xff
														| (mem[6817] & 0xff) << 8 | (mem[6818] & 0xff) << 16) + 983040]
														& 0xff) + 3912978])) {
													int vector;
													pc = ((char) (mem[vector = (entry << 2) + (mem[6825] << 8) + 4325564]
															& 0xff | mem[vector + 1] << 8) | mem[vector + 2] << 16) + 983040;
													if (++mem[6816] == 0 && ++mem[6817] == 0) {
														mem[6818]++;
													}
													break;
												}
											} else {
												// Combines the 16-bit values at 6768 and 3946592
												// with a borrow byte. An even byte at pc picks the
												// 16-bit form, an odd one the 8-bit form. pc skips
												// 35 or 41 bytes, plus a stored displacement when
												// the carry or borrow test holds.
												if (operand == 1) {
													int lhs = mem[6768] & 0xff | mem[6769] << 8;
													int rhs = mem[3946592] & 0xff | mem[3946593] << 8;
													byte borrow = mem[3946628];
													mem[3946624] = 0;
													mem[3946623] = 0;
													mem[3946622] = 0;
													byte kind;
													if (((kind = mem[pc]) & 1) == 0) {
														pc += 35;
														int sum;
														if (kind == 0) {
															if ((char) rhs + (char) lhs - borrow > 65535) {
																pc += mem[pc - 1];
															}
															sum = rhs + (lhs - borrow);
														} else {
															if ((char) rhs - (char) lhs - borrow <= 0) {
																pc += mem[pc];
															}
															sum = rhs - (lhs + borrow + 1);
															pc++;
														}
														// The sum goes to two places; the byte at 3946624 is
														// set when it does not fit in a signed 16-bit value.
														mem[3946592] = mem[3946620] = (byte) sum;
														mem[3946593] = mem[3946621] = (byte) (sum >> 8);
														if (sum != (short) sum) {
															mem[3946624] = 1;
														}
														break;
													}
													pc += 41;
													int sum;
													if (kind <= 0) {
														if ((char) (byte) rhs + (char) (byte) lhs - borrow > 65535) {
															pc += mem[pc - 1];
														}
														sum = (byte) rhs + (byte) lhs - borrow;
													} else {
														if ((char) (byte) rhs - (char) (byte) lhs - borrow <= 0) {
															pc += mem[pc];
														}
														sum = (byte) rhs - (byte) lhs - borrow - 1;
														pc++;
													}
													mem[3946620] = 0;
													byte low = (byte) sum;
													mem[3946621] = low;
													mem[3946592] = low;
													if (low != sum) {
														mem[3946624] = 1;
													}
													break;
												}
												// Other non-zero operands become a draw mode for
												// draw, with the 16-bit value at 6776 as index.
												if (operand != 0) {
													draw(operand, mem[6776] & 0xff | mem[6777] << 8);
													break;
												}
											}
											// Operand 0, or a negative operand when neither jump
											// was taken, restarts at a fixed pc and sets the byte
											// at 6800.
											pc = 1260889;
											mem[6800] = 88;
											break;
										}
										// Keeps the prefix byte for string instructions; -13 makes
										// group + 13 zero, which selects the counted repeat.
										group = opcode;
									} else {
										// operand-size prefix
										sizeMode = -1;
									}
									// The byte after the prefix or escape becomes the opcode and
									// picks the next info word, and a fresh byte is read as
									// operand.
									opcode = operand;
									info = table[info + operand];
									operand = mem[pc++];
									if (info < 0) {
										// Same condition as the short branch, but the displacement
										// is 24 bits from operand and the next two bytes; pc then
										// passes the whole 4-byte field.
										if ((opcode << 31) - (flags - ((byte) flags & info) & info >>> 16) < 0) {
											pc += (char) (operand & 0xff | mem[pc] << 8) | mem[pc + 1] << 16;
										}
										pc += 3;
										break;
									}
									continue;
								}
								dest = info >> 16;
								if ((info & 4) == 0) {
									// Info bit 2 clear means no immediate, so the byte read as
									// operand is given back.
									pc--;
									if (info <= 1058) {
										// block copy and fill
										operand = 1;
										group += 13;
										// In the repeat form the count is the 24-bit value in slot
										// 1; a zero count does nothing.
										if (group <= 0 && (operand = (char) (mem[regs + 8] & 0xff | mem[regs + 9] << 8)
												| mem[regs + 10] << 16) == 0) {
											break;
										}
										int target = regs;
										// Info 1034 keeps target at the register file itself;
										// other forms write through the 24-bit pointer in slot 7.
										if (info != 1034) {
											target += 56;
											target = ((char) (mem[target] & 0xff | mem[target + 1] << 8)
													| (mem[target + 2] & 0xff) << 16) + 983040;
										}
										if (info > 1028) {
											int source = ((char) (mem[regs + 48] & 0xff | mem[regs + 49] << 8)
													| (mem[regs + 50] & 0xff) << 16) + 983040;
											// Odd opcodes scale the count by 4, or by 2 after a
											// size prefix, and the copy then runs bytewise.
											if ((opcode & 1) != 0) {
												operand *= sizeMode + 3;
											}
											do {
												mem[target++] = mem[source++];
											} while (--operand > 0);
											int sourceOffset = source - 983040;
											mem[regs + 48] = (byte) sourceOffset;
											mem[regs + 49] = (byte) (sourceOffset >> 8);
											mem[regs + 50] = (byte) (sourceOffset >> 16);
											// For opcodes above -85 the slot-7 pointer is not
											// written back.
											if (opcode > -85) {
												break;
											}
										} else {
											byte fill0 = mem[regs];
											// Opcode -86 fills single bytes; others write two
											// bytes per element, or four when sizeMode is
											// positive.
											if (opcode != -86) {
												byte fill1 = mem[regs + 1];
												byte fill2 = mem[regs + 2];
												byte fill3 = mem[regs + 3];
												do {
													mem[target] = fill0;
													target += 2;
													mem[target - 1] = fill1;
													if (sizeMode > 0) {
														mem[target] = fill2;
														target += 2;
														mem[target - 1] = fill3;
													}
												} while (--operand > 0);
											} else {
												do {
													mem[target++] = fill0;
												} while (--operand > 0);
											}
										}
										int targetOffset = target - 983040;
										mem[regs + 56] = (byte) targetOffset;
										mem[regs + 57] = (byte) (targetOffset >> 8);
										mem[regs + 58] = (byte) (targetOffset >> 16);
										// The loop has counted operand down to zero, so storing it
										// to slot 1 clears the repeat count.
										if (group <= 0) {
											dest = regs + 8;
											break writeOperand32;
										}
										break;
									}
									break loadOperands;
								}
							}
							// Builds the immediate: 32-bit size passes 4 bytes in total, 16-bit
							// size only 2, though four bytes are always combined.
							if ((info & 0x20) == 0) {
								operand = (char) (operand & 0xff | mem[pc] << 8) | (mem[pc + 1] & 0xff) << 16 | mem[pc + 2] << 24;
								pc += sizeMode + 2;
							}
						}
						execute: {
							// Bits 8 to 15 of info pick the operation group; group 0 is a plain
							// store of operand to dest.
							if ((group = (char) info >> 8) != 0) {
								if (group < 18) {
									int result;
									setFlags32: {
										writeResult32: {
											setFlags8: {
												writeResult8: {
													setFlags16: {
														writeResult16: {
															writeBySize: {
																if (group > 8) {
																	if (group > 14) {
																		if (opcode == -11) {
																			flags++;
																			break;
																		}
																		pc++;
																		// Opcode -30 decrements the low 16 bits of slot 1,
																		// borrowing into the second byte, and jumps while
																		// they are non-zero.
																		if (opcode == -30) {
																			int counter = regs + 8;
																			byte countLow = (byte) (mem[counter] - 1);
																			mem[counter] = countLow;
																			if (countLow == -1) {
																				mem[regs + 9]--;
																			}
																			if ((countLow | mem[regs + 9]) != 0) {
																				pc += operand;
																			}
																			break;
																		}
																		// Every opcode here except 24 and 16 ends the step:
																		// it saves its own start as resume pc in table[3]
																		// and, for the main stream alone, at 6760 with its
																		// flags, and returns, so the next call starts from it.
																		if (opcode != 24 && opcode != 16) {
																			table[3] = opStart;
																			if (table == audioTable) {
																				return;
																			}
																			int pcOffset;
																			mem[6760] = (byte) (pcOffset = opStart - 983040);
																			mem[6761] = (byte) (pcOffset >> 8);
																			mem[6762] = (byte) (pcOffset >> 16);
																			mem[6764] = (byte) flags;
																			mem[6765] = (byte) (flags >> 8);
																			// Halting at offset 2006364 wakes the audio thread,
																			// and starts it when table[28] was zero.
																			if (pcOffset == 2006364) {
																				synchronized (audioTable) {
																					audioTable[0] = 1;
																					audioTable.notify();
																				}
																				if (table[28]++ == 0) {
																					try {
																						// audio output thread
																						new Thread() {
																							@Override
																							public final void run() {
																								try {
																									// 1280 bytes are 640 signed 16-bit little-endian
																									// samples, 20 ms at 32000 Hz.
																									byte[] buffer = new byte[1280];
																									SourceDataLine line = AudioSystem.getSourceDataLine(new AudioFormat(32000.0F,
																											16, 1, true, false));
																									line.open();
																									line.start();
																									// Copies info words 959 down to 1, leaving index 0
																									// as the wake-up flag; words whose top four bits are
																									// 0001 get a constant added.
																									int index = 960;
																									while (--index > 0) {
																										if ((AudioDecoder.audioTable[index] = RUN.opcodeTable[index]) >> 28 == 1) {
																											AudioDecoder.audioTable[index] += 579862528;
																										}
																									}
																									AudioDecoder.audioTable[3] = 1233978;
																									while (true) {
																										// 15616 has a zero low byte, so this step uses
																										// audioTable as its table; after it halts the
																										// thread blocks until audioTable[0] is set.
																										AudioDecoder.decodeStep(15616);
																										synchronized (AudioDecoder.audioTable) {
																											// Looping guards against wake-ups without the flag,
																											// and clearing it under the lock releases one buffer
																											// per signal.
																											while (AudioDecoder.audioTable[0] == 0) {
																												AudioDecoder.audioTable.wait();
																											}
																											AudioDecoder.audioTable[0] = 0;
																										}
																										System.arraycopy(RUN.memory, 4106724, buffer, 0, 1280);
																										line.write(buffer, 0, 1280);
																									}
																								} catch (Exception e) {
																									// Any exception, such as no audio line or an
																									// interrupted wait, ends the thread.
																									return;
																								}
																							}
																						}.start();
																					} catch (Exception e) {}
																				}
																			}
																			return;
																		}
																		dest = regs;
																		// Opcodes 24 and 16 work on bytes with carry: the
																		// source is regs, with bit 0 set when operand is
																		// negative; a non-negative operand makes 3909316 the
																		// destination and skips 4 bytes.
																		byte rhs = mem[regs | operand >>> 31];
																		if (operand >= 0) {
																			dest = 3909316;
																			pc += 4;
																		}
																		int carry = flags & 1;
																		byte lhs = mem[dest];
																		if (opcode == 24) {
																			// Opcode 24 subtracts, taking carry from the sign of
																			// the widened difference; the other adds, taking it
																			// from bit 16. A result outside a signed byte adds
																			// the overflow bits.
																			flags = (char) lhs - (char) rhs - carry >>> 31;
																			result = lhs - rhs - carry;
																		} else {
																			flags = (char) lhs + (char) rhs + carry >> 16;
																			result = carry + (lhs + rhs);
																		}
																		if (result != (byte) result) {
																			flags += 2056;
																		}
																		break writeBySize;
																	}
																	if (group == 14) {
																		// Opcodes from -32 up jump relative, and
																		// non-negative ones then jump to the absolute target
																		// instead.
																		int target = operand + 983040;
																		if (opcode >= -32) {
																			pc += operand;
																			if (opcode >= 0) {
																				pc = target;
																			}
																			break;
																		}
																		// Opcodes -94 to -33 store from the register file to
																		// the address; lower ones load from it into dest.
																		if (opcode >= -94) {
																			dest = target;
																			target = regs;
																		}
																		mem[dest] = mem[target];
																		if ((info & 2) == 0) {
																			mem[dest + 1] = mem[target + 1];
																			if (sizeMode >= 0) {
																				mem[dest + 2] = mem[target + 2];
																				mem[dest + 3] = mem[target + 3];
																				break;
																			}
																			// After a size prefix only 2 address bytes were
																			// passed, so 2 more are skipped to clear the 4-byte
																			// address.
																			pc += 2;
																		}
																		break;
																	}
																	int current = mem[dest] & 0xff | (mem[dest + 1] & 0xff) << 8
																			| (mem[dest + 2] & 0xff) << 16
																			| mem[dest + 3] << 24;
																	if (group <= 12) {
																		if (group < 12) {
																			// Group 11 adds one and group 9 subtracts one; flags
																			// keep only carry before zero and sign are added.
																			result = current + (group - 10);
																			flags &= 1;
																			if (sizeMode >= (info & 2)) {
																				break writeResult32;
																			}
																			break writeBySize;
																		}
																		// Opcodes from 872 shift right: carry is the last
																		// bit out, and a non-negative low info byte makes
																		// the shift logical, a negative one arithmetic.
																		if (opcode >= 872) {
																			flags = current >> operand - 1 & 1;
																			if ((info & 2) == 0) {
																				if (sizeMode >= 0) {
																					if ((byte) info >= 0) {
																						result = current >>> operand;
																						break writeResult32;
																					}
																					result = current >> operand;
																					break writeResult32;
																				}
																				result = (byte) info >= 0 ? (char) current >> operand
																						: (short) current >> operand;
																				break writeResult16;
																			}
																			result = (byte) info >= 0 ? (current & 0xff) >> operand
																					: (byte) current >> operand;
																			break writeResult8;
																		}
																		// Java takes shift counts mod 32, so current >>
																		// -operand is bit 32 - operand, the last bit out of
																		// 32 bits. Narrower sizes read carry from the result
																		// instead: bit 8 for bytes, bit 16 after a prefix,
																		// since sizeMode & 8 is 0 for 1 and 8 for -1.
																		flags = current >> -operand & 1;
																		result = current << operand;
																		if (sizeMode < (info & 2)) {
																			flags = result >> (sizeMode & 8) + 8 & 1;
																			break writeBySize;
																		}
																		break writeResult32;
																	}
																	int upper;
																	// Info bit 6 clear means division: the quotient goes
																	// to dest and the remainder to slot 2, which also
																	// supplies the dividend's upper part. A zero divisor
																	// throws ArithmeticException out of decodeStep.
																	if ((info & 0x40) == 0) {
																		int highWord = mem[regs + 16] & 0xff | mem[regs + 17] << 8;
																		if (sizeMode < 0) {
																			int dividend;
																			// Opcode 829 divides signed, others unsigned.
																			upper = (dividend = (char) current | highWord << 16) - operand
																					* (value = opcode == 829 ? dividend / (short) operand
																					: (int) ((dividend & 0xffffffffL)
																					/ (char) operand));
																		} else {
																			upper = current - operand * (value = (int) ((current
																					& 0xffffffffL | (long) highWord << 32) / operand));
																			mem[regs + 18] = (byte) (upper >> 16);
																			mem[regs + 19] = (byte) (upper >> 24);
																		}
																		mem[regs + 16] = (byte) upper;
																		mem[regs + 17] = (byte) (upper >> 8);
																		break writeValue;
																	}
																	// Info up to 3537 is a truncated multiply; below
																	// 3537 the result goes to opStart, the register kept
																	// when an immediate followed.
																	if (info <= 3537) {
																		if (info < 3537) {
																			dest = opStart;
																		}
																		value = current * operand;
																		break writeValue;
																	}
																	// From 805 the full product is kept, high part to
																	// slot 2. Above 812 is signed: 812 - opcode |
																	// 0xffffffffL is all ones for 813 and 0xffffffffL
																	// for 805 to 812.
																	if (opcode >= 805) {
																		if (sizeMode < 0) {
																			upper = (value = opcode > 812
																					? (short) current * (short) operand
																					: (char) current * (char) operand) >> 16;
																		} else {
																			long mask;
																			long product;
																			value = (int) (product = ((mask = 812 - opcode | 0xffffffffL)
																					& current) * (mask & operand));
																			upper = (int) (product >> 32);
																			mem[regs + 18] = (byte) (upper >> 16);
																			mem[regs + 19] = (byte) (upper >> 24);
																		}
																		mem[regs + 16] = (byte) upper;
																		mem[regs + 17] = (byte) (upper >> 8);
																		break writeValue;
																	}
																	// A negative low info byte turns negation into
																	// bitwise not, minus current minus 1, stored without
																	// flag changes.
																	result = -current;
																	if ((byte) info < 0) {
																		operand = result - 1;
																		break execute;
																	}
																	flags = 0;
																} else if (group <= 4) {
																	// Groups 1 to 3 subtract; a negative low info byte
																	// makes a compare that only sets flags. Carry comes
																	// from the sign bits, overflow from the long
																	// compare.
																	if (group != 4) {
																		if (sizeMode >= (info & 2)) {
																			int current;
																			flags = ((current = mem[dest] & 0xff
																					| (mem[dest + 1] & 0xff) << 8
																					| (mem[dest + 2] & 0xff) << 16
																					| mem[dest + 3] << 24) - operand >> 31)
																					+ (current >>> 1) - (operand >>> 1) >>> 31;
																			if ((long) current - operand != (result = current - operand)) {
																				flags += 2056;
																			}
																			if ((byte) info < 0) {
																				break setFlags32;
																			}
																			break writeResult32;
																		}
																		if (sizeMode >= 0) {
																			flags = (result = (char) mem[dest] - (char) operand) >>> 31;
																			if ((byte) info < 0) {
																				break setFlags8;
																			}
																			break writeResult8;
																		}
																		flags = (result = (char) (mem[dest] & 0xff
																				| mem[dest + 1] << 8) - (char) operand) >>> 31;
																		if ((byte) info < 0) {
																			break setFlags16;
																		}
																		break writeResult16;
																	}
																	// Group 4 ANDs and clears flags; a negative low info
																	// byte only sets zero and sign at the operation's
																	// width.
																	result = (mem[dest] & 0xff | (mem[dest + 1] & 0xff) << 8
																			| (mem[dest + 2] & 0xff) << 16
																			| mem[dest + 3] << 24) & operand;
																	flags = 0;
																	if ((byte) info < 0) {
																		if ((info & 2) == 0) {
																			if (sizeMode >= 0) {
																				break setFlags32;
																			}
																			break setFlags16;
																		}
																		break setFlags8;
																	}
																} else {
																	// Group 5 adds, taking carry from the sign bits of
																	// the sum and inputs at 32 bits and from bit 16 of
																	// the widened sum otherwise.
																	if (group == 5) {
																		if (sizeMode >= (info & 2)) {
																			int current;
																			flags = ((current = mem[dest] & 0xff
																					| (mem[dest + 1] & 0xff) << 8
																					| (mem[dest + 2] & 0xff) << 16
																					| mem[dest + 3] << 24) + operand >>> 31)
																					- (current >>> 31) - (operand >>> 31) >>> 31;
																			result = current + operand;
																			break writeResult32;
																		}
																		if (sizeMode < 0) {
																			flags = (result = (char) (mem[dest] & 0xff
																					| mem[dest + 1] << 8) + (char) operand) >> 16;
																			break writeResult16;
																		}
																		flags = (result = (char) mem[dest] + (char) operand) >> 16;
																		break writeResult8;
																	}
																	// With group 8 the masked term is operand & 0, plain
																	// exclusive or; with group 7 it is operand & -1, an
																	// inclusive or.
																	result = (mem[dest] & 0xff | (mem[dest + 1] & 0xff) << 8
																			| (mem[dest + 2] & 0xff) << 16
																			| mem[dest + 3] << 24) ^ operand | operand & group - 8;
																	flags = 0;
																}
																// sizeMode >= (info & 2) holds only at 32-bit size;
																// a positive sizeMode then means byte, otherwise
																// 16-bit.
																if (sizeMode >= (info & 2)) {
																	break writeResult32;
																}
															}
															if (sizeMode >= 0) {
																break writeResult8;
															}
														}
														mem[dest] = (byte) result;
														mem[dest + 1] = (byte) (result >> 8);
													}
													// Zero adds 64 and a negative value 128 at 16 bits;
													// the 8- and 32-bit checks follow the same pattern.
													if ((short) result <= 0) {
														if ((short) result < 0) {
															flags += 64;
														}
														flags += 64;
													}
													break;
												}
												mem[dest] = (byte) result;
											}
											if ((byte) result <= 0) {
												if ((byte) result < 0) {
													flags += 64;
												}
												flags += 64;
											}
											break;
										}
										mem[dest] = (byte) result;
										mem[dest + 1] = (byte) (result >> 8);
										mem[dest + 2] = (byte) (result >> 16);
										mem[dest + 3] = (byte) (result >> 24);
									}
									if (result <= 0) {
										if (result < 0) {
											flags += 128;
											break;
										}
										flags += 64;
									}
									break;
								}
								if (group < 22) {
									// stack operations
									int sp = ((char) (mem[stackReg] & 0xff | mem[stackReg + 1] << 8) | mem[stackReg + 2] << 16) + 983036;
									stackAccess: {
										if (group <= 19) {
											if (group == 19) {
												// Group 19 pushes dest; after a prefix its two low
												// bytes are pushed like an immediate.
												if (sizeMode >= 0) {
													mem[sp] = mem[dest];
													mem[sp + 1] = mem[dest + 1];
													mem[sp + 2] = mem[dest + 2];
													mem[sp + 3] = mem[dest + 3];
													break stackAccess;
												}
												operand = mem[dest] & 0xff | mem[dest + 1] << 8;
											}
											if (sizeMode >= 0) {
												mem[sp] = (byte) operand;
												mem[sp + 1] = (byte) (operand >> 8);
												mem[sp + 2] = (byte) (operand >> 16);
												mem[sp + 3] = (byte) (operand >> 24);
											} else {
												// A 16-bit push moves sp up by 2, leaving it 2 bytes
												// below the old top.
												sp += 2;
												mem[sp] = (byte) operand;
												mem[sp + 1] = (byte) (operand >> 8);
											}
										} else if (group > 20) {
											// A non-negative low info byte returns: three popped
											// bytes become pc and sp rises 4. Reaching mem index
											// 15616 ends decodeStep without writing sp, flags or
											// pc.
											if ((byte) info >= 0) {
												pc = ((char) (mem[sp + 4] & 0xff | mem[sp + 5] << 8) | mem[sp + 6] << 16)
														+ 983040;
												sp += 8;
												if (sp == 15616) {
													return;
												}
											} else {
												// A call pushes three bytes of the return offset;
												// the target is relative, or absolute for
												// non-negative opcodes.
												int returnOffset;
												mem[sp] = (byte) (returnOffset = pc - 983040);
												mem[sp + 1] = (byte) (returnOffset >> 8);
												mem[sp + 2] = (byte) (returnOffset >> 16);
												if (opcode >= 0) {
													pc = 983040;
												}
												pc += operand;
											}
										} else {
											// Group 20 pops two bytes with a net rise of 2, or
											// four bytes and 4 at 32-bit size.
											mem[dest] = mem[sp + 4];
											mem[dest + 1] = mem[sp + 5];
											sp += 6;
											if (sizeMode >= 0) {
												mem[dest + 2] = mem[sp];
												sp += 2;
												mem[dest + 3] = mem[sp - 1];
											}
										}
									}
									int spOffset = sp - 983040;
									mem[stackReg] = (byte) spOffset;
									mem[stackReg + 1] = (byte) (spOffset >> 8);
									mem[stackReg + 2] = (byte) (spOffset >> 16);
									break;
								}
								// Group 22 and up sign-extends operand's low 16 bits; a negative
								// low info byte masks it with 65535 shifted by bits 2 to 6 of
								// info.
								value = (short) operand;
								// Both register bases here are even, so an odd register dest comes
								// from the minus-31 byte mapping; adding 31 restores the full
								// slot.
								if ((dest & 1) != 0) {
									dest += 31;
								}
								if ((byte) info < 0) {
									value &= 65535 >> (info >> 2);
								}
								break writeValue;
							}
						}
						// For 16-bit size sizeMode >>> 31 is 1, so two bytes are written; for a
						// byte it is 0, so the high byte is overwritten by the low.
						if (sizeMode < (info & 2)) {
							mem[(sizeMode >>> 31) + dest] = (byte) (operand >> 8);
							mem[dest] = (byte) operand;
							break;
						}
					}
					mem[dest] = (byte) operand;
					mem[dest + 1] = (byte) (operand >> 8);
					mem[dest + 2] = (byte) (operand >> 16);
					mem[dest + 3] = (byte) (operand >> 24);
					break;
				}
				mem[dest] = (byte) value;
				mem[dest + 1] = (byte) (value >> 8);
				if (sizeMode >= 0) {
					mem[dest + 2] = (byte) (value >> 16);
					mem[dest + 3] = (byte) (value >> 24);
				}
				break;
			}
		}
	}

	// decodes tile patterns and draws tile layers and sprites
	static final void draw(int mode, int index) {
		byte[] mem = RUN.memory;
		// Below 18 decodes pattern index (17 as 2-bit planes, otherwise 4-bit), 18 draws sprites,
		// above 18 redecodes dirty tiles or draws one row of map entries.
		if (mode <= 18) {
			if (mode < 18) {
				int tile = index;
				int tileOffset = index << 6;
				int opacity = 3;
				int rows = 8;
				if (mode <= 16) {
					// 4-bit tiles take 32 source bytes and give 64 one-byte pixels; the tile's two
					// dirty bytes at index times 2 are cleared.
					int out = RUN.readInt(5341892) + tileOffset + 983040;
					int src = (tileOffset >> 1) + 5688340;
					// 4-bit opacity bytes lie 4096 above the 2-bit ones, at 4388188, where the row
					// drawer and the redecode read them.
					tile += 4096;
					int dirty = (tileOffset >> 5) + 4326844;
					mem[dirty + 1] = 0;
					mem[dirty] = 0;
					do {
						byte plane0 = mem[src];
						src += 2;
						byte plane1 = mem[src - 1];
						int bit = 0;
						// Each row reads planes 0 and 1 as a pair and planes 2 and 3 from the pair
						// 16 bytes on.
						byte plane2 = mem[src + 14];
						byte plane3 = mem[src + 15];
						do {
							// Pixel k takes bit 7 - k of each plane, worth 1, 2, 4 and 8 for
							// planes 0 to 3.
							byte pixel = (byte) ((byte) (plane0 << bit) >>> 31 | plane1 << bit >> 6 & 2 | plane2 << bit >> 5 & 4
									| plane3 << bit >> 4 & 8);
							mem[out++] = pixel;
							// ANDs with 2 for pixel 0, 1 for pixels 1 to 8, 0 for 9 to 15 (-9 >> 3
							// is -2), so ends 2 when empty, 1 when all in 1 to 8, else 0.
							opacity &= (-pixel >> 3) + 2;
						} while (bit++ < 7);
					} while (--rows != 0);
				} else {
					// Mode 17 takes 16 source bytes per tile and clears a single dirty byte.
					int out = RUN.readInt(5456740) + tileOffset + 983040;
					int src = (tileOffset >> 2) + 5688340;
					mem[tile + 4322748] = 0;
					do {
						byte plane0 = mem[src];
						src += 2;
						byte plane1 = mem[src - 1];
						int bit = 0;
						do {
							byte pixel = (byte) ((byte) (plane0 << bit) >>> 31 | plane1 << bit >> 6 & 2);
							mem[out++] = pixel;
							opacity &= (-pixel >> 3) + 2;
						} while (bit++ < 7);
					} while (--rows != 0);
				}
				// Opacity 2 makes the row drawer skip the tile, non-zero copies every pixel, 0
				// tests each pixel.
				mem[tile + 4384092] = (byte) opacity;
				return;
			}
			int count;
			// index's low byte is the count of 8-byte entries walked backward from the list chosen
			// by the value at 6792; at least one entry is drawn.
			int entry = RUN.readInt(4405596 + ((mem[6792] & 0xff | mem[6793] << 8) << 2)) + ((count = (byte) index) << 3) + 983040;
			int screen = RUN.readInt(6816) + 983040 - 1;
			do {
				byte palette = mem[entry - 2];
				int step;
				// Bit 5 of the entry's last byte picks step 1 or -1; step >>> 29 is 0 or 7, so
				// both cover pos - 7 to pos in opposite orders, mirroring the pattern.
				int rowStart = screen - ((step = (mem[entry - 1] >> 4 & 2) - 1) >>> 29);
				entry -= 8;
				int posLow = mem[entry] & 0xff;
				byte posHigh = mem[entry + 1];
				int pixels = 8;
				int pos = rowStart + (posLow | posHigh << 8);
				int pattern = RUN.readInt(entry + 2) + 983040;
				do {
					// Pattern value 0 is transparent; others are added to the entry's palette
					// byte.
					if (mem[pattern] != 0) {
						mem[pos] = (byte) (palette + mem[pattern]);
					}
					pattern++;
					pos -= step;
				} while (--pixels != 0);
			} while (--count > 0);
			return;
		}
		int tileBase = RUN.readInt(5341892) + 983040;
		byte paletteOffset = 0;
		int step = 0;
		int wide;
		int count;
		// With mode bit 4 set, 32 >> 16 or >> 17 is 0 and dirty 4-bit tiles are redecoded;
		// otherwise count 32 or 16 gives 33 or 17 entries, and wide 1 draws two tiles each.
		if ((count = 32 >> (wide = mode & 0x11)) == 0) {
			int mapPtr = 3909715;
			int planeA = RUN.readInt(mapPtr - 8);
			int planeB = RUN.readInt(mapPtr - 4);
			char threshold = (char) (mem[4431022] - 1);
			do {
				// count steps by 4 to 512, so a control byte is read every fourth pass and gives
				// two bits per pass.
				if ((count & 0xf) == 0) {
					mapPtr++;
					step = mem[mapPtr + 958];
				}
				int sizeAddr;
				int tilesLeft = mem[sizeAddr = (step >> 1 & 1) + 3909715];
				step >>= 2;
				int dims;
				int width;
				int column = width = (dims = RUN.readInt((sizeAddr | 2) + 2)) & 0xff;
				int skip = dims >> 3 & 0x7fe0;
				int slot;
				int slotOffset;
				// Once an offset above 8160 appears, planeB replaces planeA for this and later
				// passes.
				if ((slotOffset = (slot = RUN.readInt(count + 3910163)) >> 3 & 0x3fe0) > 8160) {
					planeA = planeB;
				}
				int tile = slotOffset + planeA;
				do {
					int flagAddr;
					// A tile is redecoded only when the slot's low byte reaches threshold and its
					// dirty entry has bit 0 or bit 8 set; a zero byte at 4431022 makes threshold
					// 65535.
					if ((char) (byte) slot >= threshold && (RUN.readInt(flagAddr = (tile >> 4) + 4326844) & 0x101) != 0) {
						mem[flagAddr + 1] = 0;
						mem[flagAddr] = 0;
						int src = tile + 5688340;
						int out = (tile << 1) + tileBase;
						int opacity = 3;
						int rows = 8;
						do {
							byte plane0 = mem[src];
							src += 2;
							byte plane1 = mem[src - 1];
							int bit = 0;
							byte plane2 = mem[src + 14];
							byte plane3 = mem[src + 15];
							do {
								byte pixel = (byte) ((byte) (plane0 << bit) >>> 31 | plane1 << bit >> 6 & 2 | plane2 << bit >> 5 & 4
										| plane3 << bit >> 4 & 8);
								mem[out++] = pixel;
								opacity &= (-pixel >> 3) + 2;
							} while (bit++ < 7);
						} while (--rows != 0);
						mem[(tile >> 5) + 4388188] = (byte) opacity;
					}
					// Each pass handles at least one 32-byte tile, adding skip after every width
					// tiles.
					tile += 32;
					if (--column == 0) {
						column = width;
						tile += skip;
					}
				} while (--tilesLeft > 0);
				count += 4;
			} while (count < 512);
			return;
		}
		// The byte at 3931548 selects counters: the one at counter counts entries, the one at
		// counter + 16 counts entries drawn.
		int counterBase = 3931548;
		int counter = 4144596 + (mem[counterBase] << 2);
		int mask = RUN.readInt(counterBase + 4);
		int nameBase = RUN.readInt(3947142);
		int scrollBase = 4144644;
		int tileOrigin = nameBase + RUN.readInt(scrollBase);
		short rowSkip = (short) RUN.readInt(scrollBase - 68);
		int tileMask = RUN.readInt(scrollBase + 4);
		int paletteTable = 4383836;
		int screen = RUN.readInt(6824) + 983040;
		int map = RUN.readInt(6768) + 5688340;
		int rows = mode & 8;
		int transparency;
		// transparency is 15, or 3 with mode bit 1, which switches to 2-bit tiles, a palette
		// offset and a table 128 bytes lower.
		if ((transparency = 15 >> (mode & 2)) == 3) {
			tileBase = RUN.readInt(5456740) + 983040;
			paletteOffset = mem[scrollBase - 4];
			paletteTable -= 128;
		}
		do {
			int entry;
			// Shifting left by 18 puts bit 13 of entry ^ mask in the sign, so a set bit skips the
			// entry.
			if (((entry = mem[map] & 0xff | mem[map + 1] << 8) ^ mask) << 18 >= 0) {
				// The low 10 bits are the tile number; the wide form adds bit 14 and, for negative
				// entries, tileMask to tileOrigin, otherwise nameBase.
				int tileNumber = (wide != 0 ? (entry >> 14 & 1) + (entry >> 31 & tileMask) + tileOrigin : nameBase) + (entry & 0x3ff);
				int attributes = entry;
				// Bits 8 to 12 pick a palette byte at a spacing of 4.
				int palette = mem[(entry >> 6 & 0x7c) + paletteTable] + paletteOffset;
				if (++mem[counter + 16] == 0) {
					mem[counter + 17]++;
				}
				while (true) {
					// The caches use the low 12 bits; a tile still marked dirty is decoded through
					// draw first.
					int cached = tileNumber & 0xfff;
					int opacityBase;
					if (transparency != 3) {
						opacityBase = 4388188;
						int dirty;
						if ((mem[dirty = (cached << 1) + 4326844] | mem[dirty + 1]) != 0) {
							draw(0, cached);
						}
					} else {
						opacityBase = 4384092;
						if (mem[cached + 4322748] != 0) {
							draw(17, cached);
						}
					}
					byte opacity;
					if ((opacity = mem[opacityBase + cached]) != 2) {
						int src = (cached << 6) + tileBase;
						// With 8 rows the tile is drawn whole at stride 288, bottom-up when the
						// entry is negative; with 0 rows one row is drawn, its offset read by
						// sign.
						if (rows > 0) {
							step = 288;
							if (attributes < 0) {
								screen += 2016;
								step = -288;
							}
						} else {
							src += RUN.readInt(attributes >> 31 & 4 | 0x3f3e10);
						}
						// Bit 14 set mirrors; opacity 0 skips a pixel when palette + value shares
						// no bits with transparency.
						if (attributes << 17 >= 0) {
							if (opacity != 0) {
								do {
									mem[screen] = (byte) (palette + mem[src]);
									mem[screen + 1] = (byte) (palette + mem[src + 1]);
									mem[screen + 2] = (byte) (palette + mem[src + 2]);
									mem[screen + 3] = (byte) (palette + mem[src + 3]);
									mem[screen + 4] = (byte) (palette + mem[src + 4]);
									mem[screen + 5] = (byte) (palette + mem[src + 5]);
									src += 8;
									mem[screen + 6] = (byte) (palette + mem[src - 2]);
									mem[screen + 7] = (byte) (palette + mem[src - 1]);
									screen += step;
								} while (--rows > 0);
							} else {
								do {
									// Columns go in pairs, c and c + 4 for c from 3 to 0.
									int column = 3;
									do {
										int left;
										if (((left = palette + mem[src + column]) & transparency) != 0) {
											mem[screen + column] = (byte) left;
										}
										int right;
										if (((right = palette + mem[src + column + 4]) & transparency) != 0) {
											mem[screen + column + 4] = (byte) right;
										}
									} while (--column >= 0);
									src += 8;
									screen += step;
								} while (--rows > 0);
							}
						} else if (opacity != 0) {
							// horizontally mirrored
							do {
								mem[screen] = (byte) (palette + mem[src + 7]);
								mem[screen + 1] = (byte) (palette + mem[src + 6]);
								mem[screen + 2] = (byte) (palette + mem[src + 5]);
								mem[screen + 3] = (byte) (palette + mem[src + 4]);
								mem[screen + 4] = (byte) (palette + mem[src + 3]);
								mem[screen + 5] = (byte) (palette + mem[src + 2]);
								mem[screen + 6] = (byte) (palette + mem[src + 1]);
								mem[screen + 7] = (byte) (palette + mem[src]);
								src += 8;
								screen += step;
							} while (--rows > 0);
						} else {
							do {
								int column = 3;
								do {
									int left;
									if (((left = palette + mem[src + column]) & transparency) != 0) {
										// Mirroring maps source column c to 7 - c: source 3 lands
										// at screen + 4, source 7 at screen.
										mem[screen + 7 - column] = (byte) left;
									}
									int right;
									if (((right = palette + mem[src + column + 4]) & transparency) != 0) {
										mem[screen + 3 - column] = (byte) right;
									}
								} while (--column >= 0);
								src += 8;
								screen += step;
							} while (--rows > 0);
						}
						// Eight steps moved screen 2304, undone here; flipped tiles also cancel
						// the starting 2016: 2016 - 2304 + 2592 - 2304 = 0. rows returns from 0 to
						// 8.
						if (step != 0) {
							screen += (attributes >> 31 & 0xa20) - 2304;
							rows += 8;
						}
					}
					screen += 8;
					// wide flips sign per tile: 1 becomes -1 and draws a second tile, then 1 and
					// stops; 0 stops after one.
					if ((wide = -wide) >= 0) {
						break;
					}
					// Unmirrored draws base then base + 1; mirrored starts at base + 1 from bit 14
					// and then steps back to base.
					tileNumber += 1 - (attributes >> 13 & 2);
				}
			} else {
				// A skipped entry still advances 8 pixels, or 16 when wide.
				screen += 8 << wide;
			}
			map += 2;
			if ((map & 0x3f) == 20) {
				map += rowSkip;
			}
			// Advances the 16-bit entry counter with carry into its high byte.
			if (++mem[counter] == 0) {
				mem[counter + 1]++;
			}
		} while (--count >= 0);
	}
}
