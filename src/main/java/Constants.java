public class Constants {
  public static final String[] names = { "yunlong", "yase", "kaitelinna", "",
      "samjente", "lingyin" };
  public static final String[] emptyNames = { "", "", "", "", "",
      "" };
  public static final byte[] airTimes = { 6, 6, 7, 6, 5, 7 };
  public static final byte[] projectileOffsetsX = { 30, 0, 30, 0, 30, 0 };
  public static final int[] ints = { 100, 100, 100, 100, 100, 100 };
  public static final byte[][] rowsA = { { 8, 8, 7, 9, 8, 7 },
      { 5, 5, 6, 5, 6, 5 }, { 7, 6, 7, 7, 6, 8 }, { 6, 7, 6, 6, 7, 6 } };
  public static final byte[][] rowsB = { { 6, 6, 5, 7, 6, 5 },
      { 4, 4, 5, 4, 5, 4 }, { 5, 5, 6, 5, 5, 6 }, { 5, 5, 5, 5, 5, 5 } };
  public static final byte[] projectileOffsetsY = { 30, 30, 30, 30, 30, 30 };
  public static final byte[] lengths = { 5, 5, 3, 4, 5, 5 };
  public static final byte[] projectileDamages = { 10, 10, 10, 10, 10, 10 };
  public static final byte[][] aiMoves = { { 3, 3, 3, 3, 3, 3, 4, 4 },
      { 3, 3, 3, 3, 4, 4, 4, 4 }, { 3, 3, 4, 4, 4, 4, 4, 4 },
      { 4, 4, 4, 4, 4, 4, 4, 4 }, { 5, 5, 5, 5, 5, 5, 5, 5 }, { 5, 5, 5, 5, 5, 5, 6, 6 },
      { 6, 6, 6, 6, 6, 6, 6, 5 }, { 6, 6, 6, 6, 6, 6, 7, 7 }, { 7, 7, 7, 7, 7, 7, 6, 6 },
      { 7, 7, 7, 7, 7, 7, 8, 8 }, { 8, 8, 8, 8, 8, 8, 7, 7 }, { 8, 8, 8, 8, 8, 8, 7, 7 },
      { 8, 8, 8, 8, 8, 8, 5, 5 }, { 7, 7, 8, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
      { 0, 0, 0, 0, 0, 0, 0, 0 } };
  public static final byte[] widths = { 4, 5, 5, 6, 6, 10 };
  public static int key14 = 31499;
  public static int key15 = 51364;
  public static int key16 = 14085;
  public static int key17 = 52202;

}
