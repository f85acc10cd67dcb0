/*
 * Throws IllegalStateException with a fixed message when the condition is false.
 */
package com.fenreren.util;

public class Assert {

	public static void that(boolean condition) {
		if (!condition)
			throw new IllegalStateException("assertion failed");
	}
}
