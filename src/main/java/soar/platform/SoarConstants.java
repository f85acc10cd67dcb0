package soar.platform;

/**
 * The operand field of an instruction's bits: the addend, mask, shift or extra of its fixup.
 */
public interface SoarConstants {

  int BIT_START = 0;
  int BIT_COUNT = 16;

}
