/*
 * Describes the SOAR target to the toolchain: its name, its flags, and how each instruction's
 * numeric relocation type becomes a Fixup operand that SoarRelocationWriter later dispatches
 * through its visit methods.
 */
package soar.platform;

import toolchain.core.linker.LinkerHost;
import toolchain.objectfile.model.Instruction;
import toolchain.objectfile.model.Operand;
import toolchain.objectfile.platform.Linker;
import toolchain.objectfile.platform.Platform;

import com.framework.util.Gui;

import soar.platform.fixup.Abs16Fixup;
import soar.platform.fixup.Abs16ShiftedFixup;
import soar.platform.fixup.Abs32Fixup;
import soar.platform.fixup.Abs32MaskedFixup;
import soar.platform.fixup.Hi16Fixup;
import soar.platform.fixup.Lo16Fixup;
import soar.platform.fixup.Mask18Fixup;
import soar.platform.fixup.NoopFixup;
import soar.platform.fixup.OrMaskedFixup;

public class SoarPlatform extends Platform implements SoarConstants {

  public SoarPlatform(Gui jafGui, LinkerHost linker) {
    super(jafGui, linker);
  }

  public int getFlags() {
    return 8448;
  }

  public String getName() {
    return "SOAR";
  }

  public Operand createFixup(Instruction instruction) {
    // Types 0 to 8 each map to one fixup class, and SoarRelocationWriter.isSymbolRelocation relies
    // on types 0 and 1 keeping this mapping.
    switch (instruction.type) {
    case 0:
      return new NoopFixup(instruction);
    case 1:
      return new Abs32Fixup(instruction);
    case 2:
      return new Abs32MaskedFixup(instruction);
    case 3:
      return new OrMaskedFixup(instruction);
    case 4:
      return new Lo16Fixup(instruction);
    case 5:
      return new Hi16Fixup(instruction);
    case 6:
      return new Mask18Fixup(instruction);
    case 7:
      return new Abs16Fixup(instruction);
    case 8:
      return new Abs16ShiftedFixup(instruction);
    default:
      // Unknown types are reported through fail; if fail returns, the caller receives null.
      fail(new Linker().createUnknownFixupError(instruction.type));
      return null;
    }
  }

}
