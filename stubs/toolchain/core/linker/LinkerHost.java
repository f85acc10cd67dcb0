/** Stand-in for the outside object-file toolkit, which no registry serves: only what this project calls. */
package toolchain.core.linker;

public interface LinkerHost {

	void reportError(RuntimeException error);
}
