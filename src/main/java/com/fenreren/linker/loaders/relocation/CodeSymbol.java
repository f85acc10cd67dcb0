/*
 * Marks a linker symbol as code; the writer test leaves a type 1 relocation to a plain symbol, or
 * to an unplaced one, untouched.
 */
package com.fenreren.linker.loaders.relocation;

import com.fenreren.linker.core.Region;
import com.fenreren.linker.model.Block;
import com.fenreren.linker.model.LinkerSymbol;

public class CodeSymbol extends LinkerSymbol {

	public CodeSymbol(Object owner, Region region, Block block) {
		super(owner, region, block);
	}
}
