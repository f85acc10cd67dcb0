/*
 * Pairs the byte array that relocation patches in place with the linker whose symbols give the
 * addresses.
 */
package com.fenreren.linker.loaders.relocation;

import com.fenreren.linker.LinkerContext;

public class LoadedSection {

	public final LinkerContext linker;
	public final byte[] bytes;

	public LoadedSection(LinkerContext linker, byte[] bytes) {
		this.linker = linker;
		this.bytes = bytes;
	}
}
