/*
 * A block placed at a region; the writer test measures code symbols' Lo16 offsets from this
 * region.
 */
package com.fenreren.linker.model;

import com.fenreren.linker.core.Region;

public class Block {

	private final Region region;

	public Block(Region region) {
		this.region = region;
	}

	public Region getRegion() {
		return region;
	}
}
