/** Stand-in for the outside object-file toolkit, which no registry serves: only what this project calls. */
package toolchain.objectfile.model;

public class Reference {

	public byte[] base;

	public Reference(byte[] base) {
		this.base = base;
	}
}
