/** Stand-in for the outside object-file toolkit, which no registry serves: only what this project calls. */
package toolchain.objectfile.model;

public class Instruction {

	public int offset;
	public int type;
	public Symbol symbol;
	public Operand operand;
	private final int bits;

	public Instruction(int type, int offset, Symbol symbol, int bits) {
		this.type = type;
		this.offset = offset;
		this.symbol = symbol;
		this.bits = bits;
	}

	public int getBits(int start, int count) {
		return (int) ((bits >>> start) & ((1L << count) - 1));
	}

	@Override
	public String toString() {
		return "type " + type + " at " + offset + " to " + (symbol == null ? null : new String(symbol.name));
	}
}
