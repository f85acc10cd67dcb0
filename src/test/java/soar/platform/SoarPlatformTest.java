/*
 * Checks that createFixup maps type codes 0 to 8 to the nine fixup classes in order, keeping the
 * instruction, and that other codes give null with one reported error each. It then checks how
 * getValue reads its field from a byte reference.
 */
package soar.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import toolchain.objectfile.model.Instruction;
import toolchain.objectfile.model.Reference;

import com.framework.util.Gui;

import com.fenreren.linker.LinkerContext;

import org.junit.Test;

import soar.platform.fixup.*;

public class SoarPlatformTest {

  private final LinkerContext linker = new LinkerContext();
  private final SoarPlatform platform = new SoarPlatform(new Gui(), linker);

  private Fixup fixup(int type, int offset) {
    return (Fixup) platform.createFixup(new Instruction(type, offset, null, 0));
  }

  @Test
  public void createFixupMapsEachCodeAndReportsUnknownOnes() {
    assertEquals("SOAR", platform.getName());
    assertEquals(8448, platform.getFlags());
    Class<?>[] expected = { NoopFixup.class, Abs32Fixup.class, Abs32MaskedFixup.class,
        OrMaskedFixup.class, Lo16Fixup.class, Hi16Fixup.class, Mask18Fixup.class, Abs16Fixup.class,
        Abs16ShiftedFixup.class };
    for (int type = 0; type < expected.length; type++) {
      Instruction instruction = new Instruction(type, 0, null, 0);
      Fixup fixup = (Fixup) platform.createFixup(instruction);
      assertSame(expected[type], fixup.getClass());
      assertSame(instruction, fixup.instruction);
    }
    assertNull(fixup(9, 0));
    assertNull(fixup(-1, 0));
    // Codes 9 and -1 each add one error.
    assertEquals(2, linker.errorHandler.errors.size());
    assertEquals("unknown fixup type -1", linker.errorHandler.errors.get(1).getMessage());
  }

  @Test
  public void getValueReadsTheWordOrTheSixteenBitField() {
    Reference bytes = new Reference(new byte[] { 0x12, 0x34, 0x56, 0x78, (byte) 0x9A });
    // From 12 34 56 78 9A, type 1 at offset 1 reads the four bytes 34 56 78 9A, and the 16-bit
    // types at offset 3 read 78 9A.
    assertEquals(0x3456789A, fixup(1, 1).getValue(bytes, true));
    for (int type = 4; type <= 8; type++)
      if (type != 6)
        assertEquals(0x789A, fixup(type, 3).getValue(bytes, true));
    // Unchecked reads past the end fill with zeros: type 2 at 2 reads 56 78 9A 00, and type 7 at 4
    // reads 9A 00.
    assertEquals(0x56789A00, fixup(2, 2).getValue(bytes, false));
    assertEquals(0x9A00, fixup(7, 4).getValue(bytes, false));
    // Checked reads past the fifth byte throw; type 3 reads a whole word, so four bytes from
    // offset 2 do not fit.
    assertThrows(RuntimeException.class, () -> fixup(3, 2).getValue(bytes, true));
    assertThrows(RuntimeException.class, () -> fixup(5, 4).getValue(bytes, true));
    assertThrows(RuntimeException.class, () -> fixup(1, 0).setValue(bytes, false, 0));
  }

}
