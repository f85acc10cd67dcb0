/** Stand-in for the outside object-file toolkit, which no registry serves: only what this project calls. */
package toolchain.objectfile.model;

public class Section {

	public final Instruction[] instructions;

	public Section(Instruction... instructions) {
		this.instructions = instructions;
	}
}
