/*
 * Fixup for a 16-bit absolute field. apply routes to the visitor's Abs16Fixup handler, and
 * getValue reads two bytes at the instruction offset instead of Fixup's default four.
 */
package soar.platform.fixup;

import toolchain.objectfile.model.Instruction;
import toolchain.objectfile.model.Reference;

import com.framework.util.ByteArrays;

import soar.platform.RelocationVisitor;

public class Abs16Fixup extends Fixup {

  public Abs16Fixup(Instruction instruction) {
    super(instruction);
  }

  @Override
  public void apply(RelocationVisitor visitor) {
    visitor.visit(this);
  }

  @Override
  public int getValue(Reference location, boolean checkOverflow) {
    return ByteArrays.readU2(location.base, instruction.offset, checkOverflow);
  }

}
