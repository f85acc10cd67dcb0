/*
 * Dispatches to the Abs32MaskedFixup overload of the visitor; the platform test maps type code 2
 * to this class.
 */
package soar.platform.fixup;

import toolchain.objectfile.model.Instruction;

import soar.platform.RelocationVisitor;

public class Abs32MaskedFixup extends Fixup {

  public Abs32MaskedFixup(Instruction instruction) {
    super(instruction);
  }

  @Override
  public void apply(RelocationVisitor visitor) {
    visitor.visit(this);
  }

}
