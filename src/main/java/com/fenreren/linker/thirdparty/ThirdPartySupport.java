/*
 * A third party's own symbols by name. The writer test expects an empty one to be passed over and
 * the first one holding the name to win.
 */
package com.fenreren.linker.thirdparty;

import com.fenreren.linker.model.LinkerSymbol;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartySupport {

	public final Map<String, LinkerSymbol> symbols = new HashMap<>();

	public LinkerSymbol resolveSymbol(char[] name) {
		return symbols.get(new String(name));
	}
}
