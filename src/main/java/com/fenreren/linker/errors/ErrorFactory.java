/*
 * Builds, but does not throw, the undefined-symbol and relocation-overflow errors, putting the
 * name or the instruction's text in the message.
 */
package com.fenreren.linker.errors;

public class ErrorFactory {

	public RuntimeException undefinedSymbol(char[] name) {
		return new IllegalStateException("undefined symbol " + new String(name));
	}

	public RuntimeException relocationOverflow(String instruction) {
		return new IllegalStateException("relocation overflow: " + instruction);
	}
}
