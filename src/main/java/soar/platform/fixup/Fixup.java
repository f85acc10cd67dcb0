/*
 * Base operand for SOAR relocations. Each subclass implements apply to call the visitor overload
 * for its own type, which gives double dispatch from a generic operand. getValue reads four bytes
 * at the instruction offset by default, and setValue always throws, so values are written only
 * through the visitor.
 */
package soar.platform.fixup;

import toolchain.objectfile.model.Instruction;
import toolchain.objectfile.model.Operand;
import toolchain.objectfile.model.Reference;

import com.framework.util.ByteArrays;

import soar.platform.RelocationVisitor;

public abstract class Fixup extends Operand {

    public Fixup(Instruction instruction) {
        super(instruction);
    }

    public int getValue(Reference location, boolean checkOverflow) {
        return ByteArrays.readU4(location.base, instruction.offset, checkOverflow);
    }

    public void setValue(Reference location, boolean checkOverflow, int value) {
        throw new RuntimeException();
    }

    @Override
    public String toString() {
        return "";
    }

    public abstract void apply(RelocationVisitor visitor);

}
