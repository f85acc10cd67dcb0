/*
 * A fixup that calls the visitor's Mask18Fixup overload; the platform creates it for type code 6.
 */
package soar.platform.fixup;

import toolchain.objectfile.model.Instruction;

import soar.platform.RelocationVisitor;

public class Mask18Fixup extends Fixup {

  public Mask18Fixup(Instruction instruction) {
    super(instruction);
  }

  @Override
  public void apply(RelocationVisitor visitor) {
    visitor.visit(this);
  }

}
