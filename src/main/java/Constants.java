public class Constants {
  public static final String[] names = { "yunlong", "yase", "kaitelinna", "",
      "samjente", "lingyin" };
  public static final String[] emptyNames = { "", "", "", "", "",
      "" };
  public static final byte[] airTimes = {};
  public static final byte[] projectileOffsetsX = {};
  public static final int[] ints = {};
  public static final byte[][] rowsA = {};
  public static final byte[][] rowsB = {};
  public static final byte[] projectileOffsetsY = {};
  public static final byte[] lengths = { 5, 5, 3, 4, 5, 5 };
  public static final byte[] projectileDamages = {};
  public static final byte[][] aiMoves = { { 3, 3, 3, 3, 3, 3, 4, 4 },
      { 3, 3, 3, 3, 4, 4, 4, 4 }, { 3, 3, 4, 4, 4, 4, 4, 4 },
      { 4, 4, 4, 4, 4, 4, 4, 4 }, { 5, 5, 5, 5, 5, 5, 5, 5 }, {},
      { 6, 6, 6, 6, 6, 6, 6, 5 }, {}, { 7, 7, 7, 7, 7, 7, 6, 6 },
      {}, { 8, 8, 8, 8, 8, 8, 7, 7 }, { 8, 8, 8, 8, 8, 8, 7, 7 },
      {}, { 7, 7, 8, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
      { 0, 0, 0, 0, 0, 0, 0, 0 } };
  public static final byte[] widths = { 4, 5, 5, 6, 6, 10 };
  public static int key14 = 31499;
  public static int key15 = 51364;
  public static int key16 = 14085;
  public static int key17 = 52202;

}
