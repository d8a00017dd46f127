/**
 * Holds public static lookup tables that all share six columns: six names and six-entry arrays for
 * air times, walk steps, jump odds, projectile offsets and damage, plus healths of 100 each. The
 * two damage tables add four rows of six. aiMoves holds 16 rows of eight small values. key14 to
 * key17 are mutable ints.
 */
public class Constants {
  public static final String[] names = { "yunlong", "yase", "kaitelinna", "",
      "samjente", "lingyin" };
  public static final String[] winnerNames = { "", "", "", "", "",
      "" };
  public static final byte[] airTimes = { 6, 6, 7, 6, 5, 7 };
  public static final byte[] projectileOffsetsX = { 30, 0, 30, 0, 30, 0 };
  public static final int[] healths = { 100, 100, 100, 100, 100, 100 };
  /**
   * Indexed as groundDamages[row][column], with row 0 to 3 and column 0 to 5. airDamages below
   * keeps the same shape.
   */
  public static final byte[][] groundDamages = { { 8, 8, 7, 9, 8, 7 },
      { 5, 5, 6, 5, 6, 5 }, { 7, 6, 7, 7, 6, 8 }, { 6, 7, 6, 6, 7, 6 } };
  public static final byte[][] airDamages = { { 6, 6, 5, 7, 6, 5 },
      { 4, 4, 5, 4, 5, 4 }, { 5, 5, 6, 5, 5, 6 }, { 5, 5, 5, 5, 5, 5 } };
  public static final byte[] projectileOffsetsY = { 30, 30, 30, 30, 30, 30 };
  public static final byte[] walkSteps = { 5, 5, 3, 4, 5, 5 };
  public static final byte[] projectileDamages = { 10, 10, 10, 10, 10, 10 };
  public static final byte[][] aiMoves = { { 3, 3, 3, 3, 3, 3, 4, 4 },
      { 3, 3, 3, 3, 4, 4, 4, 4 }, { 3, 3, 4, 4, 4, 4, 4, 4 },
      { 4, 4, 4, 4, 4, 4, 4, 4 }, { 5, 5, 5, 5, 5, 5, 5, 5 }, { 5, 5, 5, 5, 5, 5, 6, 6 },
      { 6, 6, 6, 6, 6, 6, 6, 5 }, { 6, 6, 6, 6, 6, 6, 7, 7 }, { 7, 7, 7, 7, 7, 7, 6, 6 },
      { 7, 7, 7, 7, 7, 7, 8, 8 }, { 8, 8, 8, 8, 8, 8, 7, 7 }, { 8, 8, 8, 8, 8, 8, 7, 7 },
      { 8, 8, 8, 8, 8, 8, 5, 5 }, { 7, 7, 8, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
      { 0, 0, 0, 0, 0, 0, 0, 0 } };
  public static final byte[] jumpOdds = { 4, 5, 5, 6, 6, 10 };
  public static int key14 = 31499;
  public static int key15 = 51364;
  public static int key16 = 14085;
  public static int key17 = 52202;

}
