/*
 * Holds the state that relocation reads: options, a symbol map keyed by name, regions by index,
 * and an ordered list of third-party symbol sources. Its error handler collects reported errors
 * instead of throwing them, so a run goes on and callers inspect the list afterwards.
 */
package com.fenreren.linker;

import toolchain.core.linker.LinkerHost;

import com.fenreren.linker.core.Region;
import com.fenreren.linker.core.ThirdPartyVisitor;
import com.fenreren.linker.model.LinkerSymbol;
import com.fenreren.linker.thirdparty.ThirdPartySupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkerContext implements LinkerHost {

	public static class Options {
		public String bootClassName;
	}

	public static class ErrorHandler {
		public final List<RuntimeException> errors = new ArrayList<>();

		public void report(RuntimeException error) {
			errors.add(error);
		}

		public boolean hasErrors() {
			return !errors.isEmpty();
		}
	}

	public static class NameMangler {
		/** A Java class name made a linkable symbol name. */
		public char[] mangle(char[] name) {
			// Dots and slashes both become underscores, so "a.b/C" mangles to "a_b_C".
			return new String(name).replace('.', '_').replace('/', '_').toCharArray();
		}
	}

	private final Options options = new Options();
	public final ErrorHandler errorHandler = new ErrorHandler();
	public final NameMangler nameMangler = new NameMangler();
	public final Map<String, LinkerSymbol> symbols = new HashMap<>();
	public final List<Region> regions = new ArrayList<>();
	public final List<ThirdPartySupport> thirdParties = new ArrayList<>();

	public Options getOptions() {
		return options;
	}

	public LinkerSymbol findSymbol(char[] name) {
		// Looks the name up as a String, so an absent name gives null.
		return symbols.get(new String(name));
	}

	public Region getRegion(int index) {
		// Reads the list directly, so an index with no region throws IndexOutOfBoundsException.
		return regions.get(index);
	}

	/** Visits in order and stops at the first visit that returns true. */
	public void forEachThirdParty(ThirdPartyVisitor visitor) {
		for (ThirdPartySupport support : thirdParties)
			if (visitor.visit(support))
				return;
	}

	@Override
	public void reportError(RuntimeException error) {
		errorHandler.report(error);
	}
}
