/*
 * Writes SOAR relocation values into a loaded section. relocate first builds the names of two
 * special symbols, then hands off to the base writer, and applyRelocation double-dispatches each
 * instruction's Fixup operand to the matching visit method. Each visit method derives an absolute,
 * base-relative or start-relative value from the target symbol's address and the instruction's bit
 * field, rejects values that do not fit, and writes two or four bytes at the instruction offset.
 * Symbol names and resolved candidates live in instance fields, so initSymbolNames must run before
 * any resolveTarget call.
 */
package com.fenreren.linker.loaders.soar;

import toolchain.objectfile.model.Instruction;
import toolchain.objectfile.model.Section;
import toolchain.objectfile.model.Symbol;

import soar.platform.RelocationVisitor;
import soar.platform.fixup.Abs16Fixup;
import soar.platform.fixup.Abs16ShiftedFixup;
import soar.platform.fixup.Abs32Fixup;
import soar.platform.fixup.Abs32MaskedFixup;
import soar.platform.fixup.Fixup;
import soar.platform.fixup.Hi16Fixup;
import soar.platform.fixup.Lo16Fixup;
import soar.platform.fixup.Mask18Fixup;
import soar.platform.fixup.NoopFixup;
import soar.platform.fixup.OrMaskedFixup;

import com.fenreren.linker.model.Block;
import com.fenreren.linker.model.LinkerSymbol;
import com.fenreren.linker.errors.ErrorFactory;
import com.fenreren.linker.core.Region;
import com.fenreren.linker.core.ThirdPartyVisitor;
import com.fenreren.linker.LinkerContext;
import com.fenreren.linker.loaders.relocation.AbstractRelocationWriter;
import com.fenreren.linker.loaders.relocation.CodeSymbol;
import com.fenreren.linker.loaders.relocation.StringTable;
import com.fenreren.linker.loaders.relocation.LoadedSection;
import com.fenreren.linker.thirdparty.ThirdPartySupport;
import com.fenreren.util.Assert;

import java.util.ArrayList;

public class SoarRelocationWriter extends AbstractRelocationWriter implements RelocationVisitor {

	/**
	 * Names of the special symbols, indexed by the SYMBOL_* constants; built once per writer.
	 */
	private String[] symbolNames;
	/**
	 * Candidate definitions per symbol type, filled lazily by resolveSymbols; a non-null array
	 * also marks that initialization has already happened.
	 */
	private LinkerSymbol[][] symbolCache;

	/**
	 * Indices into symbolNames and symbolCache; SYMBOL_COUNT sizes both arrays.
	 */
	private static final int SYMBOL_HEADER_TYPES = 0;
	private static final int SYMBOL_BASE_ADDRESS = 1;
	private static final int SYMBOL_COUNT = 2;

	@Override
	public void relocate(LoadedSection section, StringTable strings, Section objectSection) {
		// Must come before super.relocate, because resolveSymbols indexes symbolCache and would
		// fail on a null array.
		initSymbolNames(section.linker);
		super.relocate(section, strings, objectSection);
	}

	private void initSymbolNames(LinkerContext linker) {
		// Later calls keep the first names and cache, so the boot class name seen on the first
		// call stays in effect.
		if (symbolCache != null)
			return;
		symbolNames = new String[SYMBOL_COUNT];
		symbolCache = new LinkerSymbol[SYMBOL_COUNT][];
		String bootClassName = linker.getOptions().bootClassName;
		// With no boot class name, each symbol name is just its bare suffix.
		String namePrefix = bootClassName != null ? bootClassName : "";
		symbolNames[SYMBOL_HEADER_TYPES] = namePrefix
				+ "_java_header_types_start";
		symbolNames[SYMBOL_BASE_ADDRESS] = namePrefix
				+ "_java_SOAR_BASE_ADDRESS";
	}

	/**
	 * Returns the region of the chosen candidate, falling back to region 0 when there is no
	 * candidate or it has no region; the undefined-symbol error is reported only if no earlier
	 * error exists, so one missing symbol does not repeat per fixup.
	 */
	private Region resolveTarget(Symbol s, int symbolType) {
		LinkerSymbol symbol = resolveSymbols(s, symbolType);
		if (symbol == null)
			return linker().getRegion(0);
		Region region = symbol.getRegion();
		if (region == null) {
			LinkerContext linker = linker();
			if (!linker.errorHandler.hasErrors())
				linker.errorHandler.report(
						new ErrorFactory().undefinedSymbol(
								symbolNames[symbolType].toCharArray()));
			return linker.getRegion(0);
		}
		return region;
	}

	private LinkerSymbol resolveSymbols(Symbol s, int symbolType) {
		// Candidates are resolved once per symbol type and reused for every later fixup.
		if (symbolCache[symbolType] == null) {
			// Collect the linker's own definition first, then any from third-party supports
			LinkerContext linker = linker();
			// Lookups use the mangled name, while resolveTarget reports the unmangled one.
			final char[] name = linker.nameMangler.mangle(symbolNames[symbolType].toCharArray());
			final ArrayList<LinkerSymbol> candidates = new ArrayList<LinkerSymbol>();
			LinkerSymbol symbol = linker.findSymbol(name);
			// A missing linker definition is reported, but third-party supports are still asked.
			if (symbol == null)
				linker.errorHandler.report(new ErrorFactory().undefinedSymbol(name));
			else
				candidates.add(symbol);
			linker.forEachThirdParty(new ThirdPartyVisitor() {
				public boolean visit(ThirdPartySupport support) {
					LinkerSymbol candidate = support.resolveSymbol(name);
					if (candidate != null) {
						candidates.add(candidate);
						return true;
					}
					return false;
				}
			});
			// An empty array here makes every later call return null.
			symbolCache[symbolType] = candidates.toArray(new LinkerSymbol[candidates.size()]);
		}
		LinkerSymbol[] candidates = symbolCache[symbolType];
		// Otherwise the first candidate wins, so with one candidate, or with three or more, the
		// referencing symbol's owner is never compared.
		LinkerSymbol symbol = symbol(s);
		// Use the second candidate when it shares the referencing symbol's owner
		if (candidates.length == 2
				&& symbol.getOwner() == candidates[1].getOwner())
			return candidates[1];
		else
			return candidates.length > 0 ? candidates[0] : null;
	}

	/**
	 * Operands are assumed to be Fixup instances, as SoarPlatform.createFixup builds them.
	 */
	public void applyRelocation(Instruction instruction) {
		((Fixup) instruction.operand).apply(this);
	}

	@Override
	public void visit(Abs32Fixup fixup) {
		Instruction instruction = fixup.instruction;
		int offset = instruction.offset;
		// The bit field is an addend; the 32-bit sum is written with no range check.
		int absoluteValue = getRelocatedValue(instruction);
		writeU4(offset, absoluteValue);
	}

	@Override
	public void visit(Abs16Fixup fixup) {
		Instruction instruction = fixup.instruction;
		int offset = instruction.offset;
		int absoluteValue = getRelocatedValue(instruction);
		// Masking also clears the sign bits, so negative values overflow as well; 0x12345 masks to
		// 0x2345 and fails.
		int value = absoluteValue & 0xFFFF;
		if (value != absoluteValue)
			throw new ErrorFactory().relocationOverflow(fixup.instruction.toString());
		writeU2(offset, value);
	}

	@Override
	public void visit(Abs16ShiftedFixup fixup) {
		Instruction instruction = fixup.instruction;
		int offset = instruction.offset;
		// Here the bit field is a right-shift count, not an addend: 0x3FFFC >> 2 gives 0xFFFF and
		// fits, while 0x40000 >> 2 gives 0x10000 and overflows.
		int bits = instruction.getBits(BIT_START, BIT_COUNT);
		int absoluteValue = getSymbolAddress(instruction.symbol);
		absoluteValue >>= bits;
		int value = absoluteValue & 0xFFFF;
		if (value != absoluteValue)
			throw new ErrorFactory().relocationOverflow(fixup.instruction.toString());
		writeU2(offset, value);
	}

	private int getRelocatedValue(Instruction instruction) {
		int bits = instruction.getBits(BIT_START, BIT_COUNT);
		int addr = getSymbolAddress(instruction.symbol);
		return addr + bits;
	}

	private int getPcRelativeValue(Instruction instruction) {
		int target = getSymbolAddress(instruction.symbol);
		// The subtracted base is the address of the header-types symbol's region, not the
		// instruction's own address.
		int pc = resolveTarget(instruction.symbol, SYMBOL_HEADER_TYPES).getAddress();
		return target - pc;
	}

	@Override
	public void visit(Abs32MaskedFixup fixup) {
		Instruction instruction = fixup.instruction;
		int offset = instruction.offset;
		// The bit field is a mask; the value may set no bit outside it. With mask 0xFFFC, 0x1004
		// is written unchanged and 0x1006 overflows.
		int operand = instruction.getBits(BIT_START, BIT_COUNT);
		int relocatedValue = getPcRelativeValue(instruction);
		if (relocatedValue == (relocatedValue & operand))
			writeU4(offset, relocatedValue);
		else
			throw new ErrorFactory().relocationOverflow(fixup.instruction.toString());

	}

	@Override
	public void visit(OrMaskedFixup fixup) {
		Instruction instruction = fixup.instruction;
		int offset = instruction.offset;
		int operand = instruction.getBits(BIT_START, BIT_COUNT);
		int relocatedValue = getPcRelativeValue(instruction);
		// The word already at the offset also acts as a mask. The value must lie inside it and
		// must not overlap the operand. Example: existing word 0xFFF0, operand 0x3 and value 0x120
		// write 0x123.
		int target = u4(offset);
		if (relocatedValue != (relocatedValue & target))
			throw new ErrorFactory().relocationOverflow(fixup.instruction.toString());
		if ((relocatedValue & operand) != 0)
			throw new ErrorFactory().relocationOverflow(fixup.instruction.toString());
		writeU4(offset, relocatedValue | operand);
	}

	@Override
	public void visit(NoopFixup fixup) {
	}

	@Override
	public void visit(Lo16Fixup fixup) {
		Instruction instruction = fixup.instruction;
		int offset = instruction.offset;
		Block block = getSymbolBlock(instruction.symbol);
		int address = getSymbolAddress(instruction.symbol);
		int startAddress = block.getRegion().getAddress();
		// The bit field is a shift count from 0 to 3. Example: address 0x10480 in a block whose
		// region starts at 0x10000, with shift 2, writes 0x120.
		int value = instruction.getBits(BIT_START, BIT_COUNT);
		Assert.that(value >= 0 && value <= 3);
		int relValue = (address - startAddress);
		value = relValue >> value;
		if ((value & 0xffff) != value)
			throw new ErrorFactory().relocationOverflow(fixup.instruction.toString());
		writeU2(offset, value);
	}

	public Block getSymbolBlock(Symbol symbol) {
		// Looks up the symbol's raw name, not a mangled one; a missing symbol or block fails the
		// assertion.
		LinkerSymbol linkerSymbol = linker().findSymbol(symbol.name);
		Assert.that(linkerSymbol != null);
		Block block = linkerSymbol.getBlock();
		Assert.that(block != null);
		return block;
	}

	@Override
	public void visit(Hi16Fixup fixup) {
		Instruction instruction = fixup.instruction;

		int extra = instruction.getBits(BIT_START, BIT_COUNT);
		int addr = getSymbolAddress(instruction.symbol);
		addr -= resolveTarget(instruction.symbol, SYMBOL_BASE_ADDRESS).getAddress();

		// The cast to char truncates to 16 unsigned bits, and the check rebuilds the address to
		// catch truncation or low bits. With base-relative address 0x100 and extra 1, the value is
		// 0x41 and passes; 0x102 gives the same 0x41, but 0x104 differs from 0x106, so it
		// overflows. A zero result is rejected too.
		char value = (char)((addr >> 2) + extra);

		if ((value << 2) != (addr + (extra << 2)) || value == 0)
			throw new ErrorFactory().relocationOverflow(fixup.instruction.toString());

		int offset = instruction.offset;
		writeU2(offset, value);
	}

	@Override
	public void visit(Mask18Fixup fixup) {
		Instruction instruction = fixup.instruction;
		int addr = getSymbolAddress(instruction.symbol);
		addr -= resolveTarget(instruction.symbol, SYMBOL_BASE_ADDRESS).getAddress();
		// The base-relative address must be word-aligned and below 0x40000. Only bits 2 to 17 of
		// the existing word are replaced. For example, 0x1234 passes, and 0x1236 overflows.
		int mask = 0x3FFFC;

		int relocatedAddr = addr & mask;
		if (relocatedAddr != addr)
			throw new ErrorFactory().relocationOverflow(fixup.instruction.toString());

		int offset = instruction.offset;
		int target = u4(offset);
		target = target & ~mask;
		target = target | relocatedAddr;
		writeU4(offset, target);
	}

	protected boolean isSymbolRelocation(Instruction instruction,
			boolean postpone) {
		// Types 0 and 1, which createFixup maps to NoopFixup and Abs32Fixup, count only when they
		// target a placed CodeSymbol; every other type always counts.
		switch (instruction.type) {
		case 0:
		case 1:
			return hasCodeSymbol(instruction.symbol);
		default:
			return true;
		}
	}

	/**
	 * True only for a non-null symbol whose linker symbol has a region and is a CodeSymbol.
	 */
	private boolean hasCodeSymbol(Symbol symbol) {
		if (symbol != null) {
			LinkerSymbol linkerSymbol = symbol(symbol);
			if ((linkerSymbol != null) && (linkerSymbol.getRegion() != null)) {
				if (linkerSymbol instanceof CodeSymbol)
					return true;
			}
		}
		return false;
	}

}
