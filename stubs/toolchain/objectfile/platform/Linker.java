/** Stand-in for the outside object-file toolkit, which no registry serves: only what this project calls. */
package toolchain.objectfile.platform;

public class Linker {

	public RuntimeException createUnknownFixupError(int type) {
		return new IllegalArgumentException("unknown fixup type " + type);
	}
}
