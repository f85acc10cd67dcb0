/*
 * An immutable absolute address that symbols and blocks point to.
 */
package com.fenreren.linker.core;

public class Region {

	private final int address;

	public Region(int address) {
		this.address = address;
	}

	public int getAddress() {
		return address;
	}
}
