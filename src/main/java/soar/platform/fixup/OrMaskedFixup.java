/*
 * A fixup calling the visitor's OrMaskedFixup overload; the platform test maps type code 3 to it.
 */
package soar.platform.fixup;

import toolchain.objectfile.model.Instruction;

import soar.platform.RelocationVisitor;

public class OrMaskedFixup extends Fixup {

  public OrMaskedFixup(Instruction instruction) {
    super(instruction);
  }

  @Override
  public void apply(RelocationVisitor visitor) {
    visitor.visit(this);
  }

}
