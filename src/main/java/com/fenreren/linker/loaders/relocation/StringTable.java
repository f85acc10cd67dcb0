/*
 * An empty type, passed to relocate but holding no state.
 */
package com.fenreren.linker.loaders.relocation;

public class StringTable {
}
