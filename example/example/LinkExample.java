/*
 * Sets up a linker with regions, a block, four symbols and a third-party library, gives each
 * object-file instruction its fixup operand through the platform, then relocates a 24-byte section
 * and prints the patched bytes and any reported errors. The fixups must be created before relocate
 * runs, because relocation works from each instruction's operand.
 */
package example;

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
import com.fenreren.linker.loaders.soar.SoarRelocationWriter;
import com.fenreren.linker.model.Block;
import com.fenreren.linker.model.LinkerSymbol;
import com.fenreren.linker.thirdparty.ThirdPartySupport;

/** Does the caller's part: the linker's tables, the toolkit loader's operands, then one relocation. */
public class LinkExample {

	public static void main(String[] args) {
		LinkerContext linker = new LinkerContext();
		linker.getOptions().bootClassName = "app.Main";
		Region base = new Region(0x8000);
		// The address-0 region goes in first so it sits at index 0. The writer test expects it to
		// stand in when the base symbol is undefined.
		linker.regions.add(new Region(0));
		linker.regions.add(base);
		Block block = new Block(base);
		linker.symbols.put("app_Main_java_header_types_start", new LinkerSymbol("app", base, block));
		linker.symbols.put("app_Main_java_SOAR_BASE_ADDRESS", new LinkerSymbol("app", base, block));
		// main is a CodeSymbol 0x100 into the block at 0x8000. So Abs32 with addend 4 gives
		// 0x8104, Lo16 gives 0x100 >> 2 = 0x40, and Hi16 gives 0x100 / 4 + 1 = 0x41.
		linker.symbols.put("main", new CodeSymbol("app", new Region(0x8100), block));
		linker.symbols.put("table", new LinkerSymbol("app", new Region(0x8040), block));
		ThirdPartySupport library = new ThirdPartySupport();
		// The library's copy of the base, at 0x4000, is owned by "lib". main belongs to "app", so,
		// as the writer test for owners shows, its Hi16 measures from the linker's own base at
		// 0x8000.
		library.symbols.put("app_Main_java_SOAR_BASE_ADDRESS", new LinkerSymbol("lib", new Region(0x4000), null));
		linker.thirdParties.add(library);

		Symbol main = new Symbol("main");
		Symbol table = new Symbol("table");
		Instruction[] instructions = {
				new Instruction(1, 0, main, 4), // Abs32: address + 4
				new Instruction(7, 4, table, 0), // Abs16
				new Instruction(4, 6, main, 2), // Lo16: offset in block >> 2
				new Instruction(5, 8, main, 1), // Hi16: word offset from the base + 1
				new Instruction(6, 12, table, 0), // Mask18: keeps the word's other bits
				new Instruction(2, 16, table, 0xFFFC), // Abs32Masked
				new Instruction(1, 20, table, 0) }; // Abs32 to data: left alone
		SoarPlatform platform = new SoarPlatform(new Gui(), linker);
		for (Instruction instruction : instructions)
			instruction.operand = platform.createFixup(instruction);

		// Bytes 12 and 15 hold the Mask18 word's bits that it must keep. Byte 23 is the data
		// word's 7, which the last Abs32 leaves as it is.
		byte[] bytes = new byte[24];
		bytes[12] = (byte) 0xFC;
		bytes[15] = 3;
		bytes[23] = 7;
		new SoarRelocationWriter().relocate(new LoadedSection(linker, bytes), new StringTable(),
				new Section(instructions));
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
			hex.append(String.format(i % 4 == 0 && i > 0 ? " %02x" : "%02x", bytes[i]));
		System.out.println("bytes:  " + hex);
		System.out.println("errors: " + linker.errorHandler.errors);
	}
}
