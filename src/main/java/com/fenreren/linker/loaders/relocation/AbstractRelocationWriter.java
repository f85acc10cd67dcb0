/*
 * Walks a section's instructions and passes each one the subclass accepts as a symbol relocation
 * to applyRelocation, which patches the loaded bytes through these helpers. relocate stores the
 * loaded section first, since every helper reads it.
 */
package com.fenreren.linker.loaders.relocation;

import toolchain.objectfile.model.Instruction;
import toolchain.objectfile.model.Section;
import toolchain.objectfile.model.Symbol;

import com.framework.util.ByteArrays;

import com.fenreren.linker.LinkerContext;
import com.fenreren.linker.model.LinkerSymbol;

public abstract class AbstractRelocationWriter {

	private LoadedSection loaded;

	public void relocate(LoadedSection section, StringTable strings, Section objectSection) {
		loaded = section;
		for (Instruction instruction : objectSection.instructions)
			if (isSymbolRelocation(instruction, false))
				applyRelocation(instruction);
	}

	protected abstract boolean isSymbolRelocation(Instruction instruction, boolean postpone);

	public abstract void applyRelocation(Instruction instruction);

	protected LinkerContext linker() {
		return loaded.linker;
	}

	protected LinkerSymbol symbol(Symbol symbol) {
		return linker().findSymbol(symbol.name);
	}

	protected int getSymbolAddress(Symbol symbol) {
		// Throws NullPointerException if the name is not in the linker's map or the symbol has no
		// region.
		return symbol(symbol).getRegion().getAddress();
	}

	protected int u4(int offset) {
		return ByteArrays.readU4(loaded.bytes, offset, true);
	}

	/** Big-endian, as ByteArrays reads it. */
	protected void writeU4(int offset, int value) {
		// Writes the high half first, so 0x12345678 lands as 12 34 56 78.
		writeU2(offset, value >>> 16);
		writeU2(offset + 2, value);
	}

	protected void writeU2(int offset, int value) {
		loaded.bytes[offset] = (byte) (value >>> 8);
		loaded.bytes[offset + 1] = (byte) value;
	}
}
