/** Stand-in for the outside object-file toolkit, which no registry serves: only what this project calls. */
package toolchain.objectfile.model;

public class Symbol {

	public char[] name;

	public Symbol(String name) {
		this.name = name.toCharArray();
	}
}
