/*
 * Checks how the relocation writer patches big-endian fields for each fixup type and how it finds
 * the base symbol by mangled boot class name and owner. It also checks which relocations are left
 * alone, which throw an overflow, and how an undefined base is reported. Each test fills the
 * shared symbol map first, then calls relocate.
 */
package com.fenreren.linker.loaders.soar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import toolchain.objectfile.model.Instruction;
import toolchain.objectfile.model.Section;
import toolchain.objectfile.model.Symbol;

import com.framework.util.Gui;

import soar.platform.SoarPlatform;

import com.fenreren.linker.LinkerContext;
import com.fenreren.linker.core.Region;
import com.fenreren.linker.loaders.relocation.CodeSymbol;
import com.fenreren.linker.loaders.relocation.LoadedSection;
import com.fenreren.linker.loaders.relocation.StringTable;
import com.fenreren.linker.model.Block;
import com.fenreren.linker.model.LinkerSymbol;
import com.fenreren.linker.thirdparty.ThirdPartySupport;

import java.nio.ByteBuffer;

import org.junit.Test;

public class SoarRelocationWriterTest {

	private static final String TYPES = "app_Main_java_header_types_start";
	private static final String BASE = "app_Main_java_SOAR_BASE_ADDRESS";

	private final LinkerContext linker = new LinkerContext();
	private final Block block = new Block(new Region(0x8000));

	public SoarRelocationWriterTest() {
		linker.getOptions().bootClassName = "app.Main";
		linker.regions.add(new Region(0));
		// Hi16 offsets in these tests are measured from the base at 0x8000.
		define(TYPES, new LinkerSymbol("app", new Region(0x7000), null));
		define(BASE, new LinkerSymbol("app", new Region(0x8000), null));
	}

	private Symbol define(String name, LinkerSymbol symbol) {
		linker.symbols.put(name, symbol);
		return new Symbol(name);
	}

	private Symbol code(String name, int address) {
		return define(name, new CodeSymbol("app", new Region(address), block));
	}

	/**
	 * Packs ints big-endian, so words(0x8104) is 00 00 81 04.
	 */
	private static byte[] words(int... words) {
		ByteBuffer buffer = ByteBuffer.allocate(words.length * 4);
		for (int word : words)
			buffer.putInt(word);
		return buffer.array();
	}

	/** Gives each instruction its operand as the toolkit's loader does, then relocates. */
	private byte[] relocate(byte[] bytes, Instruction... instructions) {
		SoarPlatform platform = new SoarPlatform(new Gui(), linker);
		for (Instruction instruction : instructions)
			instruction.operand = platform.createFixup(instruction);
		new SoarRelocationWriter().relocate(new LoadedSection(linker, bytes), new StringTable(),
				new Section(instructions));
		return bytes;
	}

	@Test
	public void relocatePatchesEachFixupKind() {
		Symbol main = code("main", 0x8100);
		Symbol high = code("high", 0x7040);
		// With main at 0x8100, 0x100 into the block, type 0 leaves 7 and type 1 writes 0x8100 + 4.
		// Types 7 and 8 put 0x8101 and 0x8100 >> 4 = 0x0810 in word 2. Type 4 gives 0x40 and type
		// 5 gives 0x41. Type 6 keeps 0xFC000003 around 0x100. Word 5 stays 0. On high, 0x40 past
		// the types start, types 3 and 2 give 0x43 and 0x40.
		byte[] bytes = relocate(words(7, 0, 0, 0, 0xFC000003, 0, 0xFFF0, 0),
				new Instruction(0, 0, main, 0),
				new Instruction(1, 4, main, 4),
				new Instruction(7, 8, main, 1),
				new Instruction(8, 10, main, 4),
				new Instruction(4, 12, main, 2),
				new Instruction(5, 14, main, 1),
				new Instruction(6, 16, main, 0),
				new Instruction(3, 24, high, 3),
				new Instruction(2, 28, high, 0xFFFC));
		assertArrayEquals(words(7, 0x8104, 0x81010810, 0x00400041, 0xFC000103, 0, 0x43, 0x40), bytes);
	}

	@Test
	public void runtimeSymbolsAreMangledAndTheOwnersThirdPartyIsUsed() {
		// The boot class a.b/C mangles to a_b_C, so the base is looked up as
		// a_b_C_java_SOAR_BASE_ADDRESS.
		linker.getOptions().bootClassName = "a.b/C";
		define("a_b_C_java_SOAR_BASE_ADDRESS", new LinkerSymbol("app", new Region(0x8000), null));
		ThirdPartySupport none = new ThirdPartySupport();
		ThirdPartySupport first = new ThirdPartySupport();
		ThirdPartySupport second = new ThirdPartySupport();
		first.symbols.put("a_b_C_java_SOAR_BASE_ADDRESS", new LinkerSymbol("lib", new Region(0x8100), null));
		second.symbols.put("a_b_C_java_SOAR_BASE_ADDRESS", new LinkerSymbol("lib", new Region(0x8200), null));
		linker.thirdParties.add(none);
		linker.thirdParties.add(first);
		linker.thirdParties.add(second);
		Symbol app = code("app", 0x8400);
		Symbol lib = define("lib", new CodeSymbol("lib", new Region(0x8400), block));
		// app uses the linker's base: (0x8400 - 0x8000) / 4 = 0x100. lib, owned by "lib", passes
		// over the empty third party and takes first's 0x8100: (0x8400 - 0x8100) / 4 = 0xC0.
		byte[] bytes = relocate(new byte[4], new Instruction(5, 0, app, 0), new Instruction(5, 2, lib, 0));
		assertArrayEquals(words(0x010000C0), bytes);
		assertEquals(0, linker.errorHandler.errors.size());

		linker.getOptions().bootClassName = null;
		// With no boot class name the base is looked up with no class prefix: (0x8400 - 0x8300) /
		// 4 = 0x40.
		define("_java_SOAR_BASE_ADDRESS", new LinkerSymbol("app", new Region(0x8300), null));
		assertArrayEquals(words(0x00400000), relocate(new byte[4], new Instruction(5, 0, app, 0)));
	}

	@Test
	public void types0And1NeedAPlacedCodeSymbol() {
		Symbol data = define("data", new LinkerSymbol("app", new Region(0x8040), block));
		Symbol unplaced = define("unplaced", new CodeSymbol("app", null, block));
		// Type 1 leaves the data word at 1 and the unplaced word at 2, while type 7 still writes
		// data's 0x8040 into the top half of word 2.
		byte[] bytes = relocate(words(1, 2, 0),
				new Instruction(1, 0, data, 0),
				new Instruction(1, 4, unplaced, 0),
				new Instruction(7, 8, data, 0));
		assertArrayEquals(words(1, 2, 0x80400000), bytes);
	}

	private void assertOverflow(int type, int address, int bits, int word) {
		// The error is thrown rather than reported, and its message carries the instruction's
		// toString.
		Instruction instruction = new Instruction(type, 0, code("s" + address, address), bits);
		RuntimeException error = assertThrows(RuntimeException.class,
				() -> relocate(words(word), instruction));
		assertEquals("relocation overflow: " + instruction, error.getMessage());
	}

	@Test
	public void outOfRangeValuesOverflow() {
		// For example, 0x12345 exceeds type 7's 16 bits, 0x23456 >> 1 = 0x11A2B exceeds type 8's,
		// and type 5 throws both for an offset of 0x102 and for a zero offset from the base.
		assertOverflow(7, 0x12345, 0, 0);
		assertOverflow(8, 0x23456, 1, 0);
		assertOverflow(2, 0x8003, 0xFFFC, 0);
		assertOverflow(3, 0x7040, 0, 0xFF0F);
		assertOverflow(3, 0x7040, 0x40, 0xFFFF);
		assertOverflow(4, 0x28000, 0, 0);
		assertOverflow(5, 0x8102, 0, 0);
		assertOverflow(5, 0x8000, 0, 0);
		assertOverflow(6, 0x8102, 0, 0);
	}

	@Test
	public void anUndefinedRuntimeSymbolIsReportedOnceAndRegionZeroStandsIn() {
		linker.symbols.remove(BASE);
		Symbol main = code("main", 0x100);
		// With the base removed, region 0 at address 0 stands in: 0x100 / 4 = 0x40, then 0x41 with
		// addend 1. Only one error is logged across both lookups.
		byte[] bytes = relocate(new byte[4], new Instruction(5, 0, main, 0), new Instruction(5, 2, main, 1));
		assertArrayEquals(words(0x00400041), bytes);
		assertEquals(1, linker.errorHandler.errors.size());
		assertEquals("undefined symbol " + BASE, linker.errorHandler.errors.get(0).getMessage());

		linker.errorHandler.errors.clear();
		// A base symbol with no region is reported as undefined too.
		define(BASE, new LinkerSymbol("app", null, null));
		relocate(new byte[4], new Instruction(5, 0, main, 0));
		assertEquals("undefined symbol app.Main_java_SOAR_BASE_ADDRESS",
				linker.errorHandler.errors.get(0).getMessage());
	}

}
