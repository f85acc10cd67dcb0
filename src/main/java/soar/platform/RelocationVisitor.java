/*
 * Double dispatch over the nine fixup kinds: the fixups' apply methods call back the visit
 * overload for their own class, so an implementation gets one method per kind with no instanceof
 * tests. Extending SoarConstants gives implementations the operand bit field's start and count.
 */
package soar.platform;

import soar.platform.fixup.Abs16Fixup;
import soar.platform.fixup.Abs16ShiftedFixup;
import soar.platform.fixup.Abs32Fixup;
import soar.platform.fixup.Abs32MaskedFixup;
import soar.platform.fixup.Hi16Fixup;
import soar.platform.fixup.Lo16Fixup;
import soar.platform.fixup.Mask18Fixup;
import soar.platform.fixup.NoopFixup;
import soar.platform.fixup.OrMaskedFixup;

public interface RelocationVisitor extends SoarConstants {

  void visit(NoopFixup fixup);

  void visit(Abs32Fixup fixup);

  void visit(Abs32MaskedFixup fixup);

  void visit(OrMaskedFixup fixup);

  void visit(Lo16Fixup fixup);

  void visit(Hi16Fixup fixup);

  void visit(Mask18Fixup fixup);

  void visit(Abs16Fixup fixup);

  void visit(Abs16ShiftedFixup fixup);

}
