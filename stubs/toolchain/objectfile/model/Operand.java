/** Stand-in for the outside object-file toolkit, which no registry serves: only what this project calls. */
package toolchain.objectfile.model;

public abstract class Operand {

	public final Instruction instruction;

	public Operand(Instruction instruction) {
		this.instruction = instruction;
	}
}
