/** Stand-in for the outside object-file toolkit, which no registry serves: only what this project calls. */
package toolchain.objectfile.platform;

import com.framework.util.Gui;
import toolchain.core.linker.LinkerHost;

public abstract class Platform {

	protected final Gui gui;
	protected final LinkerHost linker;

	public Platform(Gui gui, LinkerHost linker) {
		this.gui = gui;
		this.linker = linker;
	}

	/** Hands the error to the linker and returns, so the caller goes on. */
	protected void fail(RuntimeException error) {
		linker.reportError(error);
	}
}
