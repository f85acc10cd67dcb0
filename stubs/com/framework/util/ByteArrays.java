/** Stand-in for the outside framework, which no registry serves: only what this project calls. */
package com.framework.util;

public class ByteArrays {

	public static int readU2(byte[] base, int offset, boolean checkOverflow) {
		return read(base, offset, 2, checkOverflow);
	}

	public static int readU4(byte[] base, int offset, boolean checkOverflow) {
		return read(base, offset, 4, checkOverflow);
	}

	/** Big-endian; without checkOverflow the bytes past the array's end read as 0. */
	private static int read(byte[] base, int offset, int size, boolean checkOverflow) {
		if (checkOverflow && offset + size > base.length)
			throw new ArrayIndexOutOfBoundsException(offset + size - 1);
		int value = 0;
		for (int i = offset; i < offset + size; i++)
			value = (value << 8) | (i < base.length ? base[i] & 0xFF : 0);
		return value;
	}
}
