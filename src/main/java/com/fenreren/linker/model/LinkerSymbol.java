/*
 * A symbol record of owner, region and block. The writer test uses the owner to choose where the
 * base symbol is looked up, and a null block is allowed.
 */
package com.fenreren.linker.model;

import com.fenreren.linker.core.Region;

public class LinkerSymbol {

	private final Object owner;
	private final Region region;
	private final Block block;

	/** A null region marks a symbol not yet placed. */
	public LinkerSymbol(Object owner, Region region, Block block) {
		this.owner = owner;
		this.region = region;
		this.block = block;
	}

	public Object getOwner() {
		return owner;
	}

	public Region getRegion() {
		return region;
	}

	public Block getBlock() {
		return block;
	}
}
