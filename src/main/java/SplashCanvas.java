/*
 * Shows a black full-screen splash with a centered logo on its own thread for about two seconds of
 * counted frame time, then asks the MIDlet to drop and recreate its game screen. The logo resource
 * is read whole, then checked and decrypted by verifyAndDecrypt. That method runs the in-class
 * SHA-1 (resetHash, updateHash, digest) to derive an RC4 key for initKey and crypt, and again to
 * verify the plaintext. Each frame also rewrites one entry of the shared checksums array. The
 * Midlet's pause and resume methods compare their tokens against entries 18 and 19 before acting.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends Canvas implements Runnable {
  private int frameDelay;
  private long duration;
  /**
   * Counts milliseconds of frame time rather than wall time; see run.
   */
  private long elapsed;
  public static MIDlet midlet;
  private Image logoImage;
  private byte version = 2;
  private final byte[] rc4State = new byte[256];
  private int rc4I;
  private int rc4J;

  private int hash0;
  private int hash1;
  private int hash2;
  private int hash3;
  private int hash4;
  /**
   * Counts processed bits, not bytes: processBlock adds 512 for each 64-byte block.
   */
  private long byteCount;
  private int bufferLen;
  private byte[] buffer;
  private int[] schedule;
  private static String[] strings;
  /**
   * Shared with Midlet; decodeCodes rewrites entry k during the k-th shown frame.
   */
  public static int[] checksums = new int[20];
  private int codeIndex = 0;

  // RC4 key schedule
  private void initKey(byte key[]) {
    for (int i = 0; i < 256; i++)
      rc4State[i] = (byte) i;
    for (int i = 0, j = 0; i < 256; i++) {
      // Bytes are signed, but masking the sum with 0xff keeps j in 0..255, as in unsigned RC4. Key
      // bytes cycle, so a 20-byte digest key repeats from index 20.
      j = ((rc4State[i] + j + key[i % key.length]) & 0xff);
      byte t = rc4State[i];
      rc4State[i] = rc4State[j];
      rc4State[j] = t;
    }

    rc4I = rc4J = 0;
  }

  private void cryptInPlace(byte[] data, int offset, int len) {
    crypt(data, offset, data, offset, len);
  }

  // RC4 keystream applied to src, written to dest
  private void crypt(byte[] src, int srcOfs, byte[] dest, int destOfs, int len) {
    // Starting from the saved indices lets successive calls continue one keystream. dest may equal
    // src because each byte is read before it is written.
    int i = rc4I;
    int j = rc4J;
    for (int k = 0; k < len; k++) {
      i = (i + 1) & 0xff;
      j = (j + rc4State[i]) & 0xff;
      byte t = rc4State[i];
      rc4State[i] = rc4State[j];
      rc4State[j] = t;
      byte tm = rc4State[(rc4State[i] + rc4State[j]) & 0xff];
      dest[destOfs + k] = (byte) (src[srcOfs + k] ^ tm);
    }

    rc4I = i;
    rc4J = j;
  }

  // SHA-1 initial state
  private void resetHash() {
    hash0 = 0x67452301;
    hash1 = 0xefcdab89;
    hash2 = 0x98badcfe;
    hash3 = 0x10325476;
    hash4 = 0;
    byteCount = 0L;
    bufferLen = 0;
    hash4 = -1009589776;
    buffer = new byte[64];
    schedule = new int[80];
  }

  private void updateHash(byte[] buf, int ofs, int len) {
    // A partial block left by an earlier call is topped up first. For example, with 23 bytes
    // buffered and 50 arriving, 41 complete the block and the remaining 9 start a new buffer. With
    // fewer than 41 arriving, they are only appended.
    if (bufferLen > 0) {
      int missingLen = 64 - bufferLen;
      if (len >= missingLen) {
        System.arraycopy(buf, ofs, buffer, bufferLen, missingLen);
        processBlock(buffer, 0);
        bufferLen = 0;
        ofs += missingLen;
        len -= missingLen;
      }
    }

    for (; len >= 64; len -= 64) {
      processBlock(buf, ofs);
      ofs += 64;
    }

    System.arraycopy(buf, ofs, buffer, bufferLen, len);
    bufferLen += len;
  }

  private byte[] digest() {
    byte[] hash = new byte[20];
    writeDigest(hash, 0);
    return hash;
  }

  private void writeDigest(byte[] buf, int ofs) {
    // Padding runs only on the first call; it then drops buffer and schedule, so later calls just
    // rewrite the same hash, and resetHash must run before hashing again.
    if (buffer != null) {
      int i = bufferLen;
      // Message length in bits. For example, 7 header bytes plus a 16-byte key leave 23 buffered
      // bytes and no full block, giving 184.
      long size = byteCount + ((long) bufferLen << 3);

      buffer[i++] = -128;
      // There is no room for the 8-byte length after the 0x80 marker, so this block is zero-filled
      // and a second block carries the length.
      if (i > 56) {
        while (i < 64)
          buffer[i++] = 0;
        processBlock(buffer, 0);
        i = 0;
      }

      while (i < 56)
        buffer[i++] = 0;
      writeInt(buffer, 56, (int) (size >> 32));
      writeInt(buffer, 60, (int) size);
      processBlock(buffer, 0);
      buffer = null;
      schedule = null;
    }

    writeInt(buf, ofs, hash0);
    writeInt(buf, ofs + 4, hash1);
    writeInt(buf, ofs + 8, hash2);
    writeInt(buf, ofs + 12, hash3);
    writeInt(buf, ofs + 16, hash4);
  }

  // SHA-1 compression of one 64-byte block
  private void processBlock(byte[] buf, int ofs) {
    int[] w = schedule;

    int a;
    int b;
    int c;
    int d;
    int e;
    for (a = 0; a < 16; a++) {
      // The first byte needs no mask because shifting by 24 discards its sign-extended bits.
      w[a] = (buf[ofs] << 24) | ((buf[ofs + 1] & 0xff) << 16)
              | ((buf[ofs + 2] & 0xff) << 8) | (buf[ofs + 3] & 0xff);
      ofs += 4;
    }

    for (a = 16; a < 80; a++) {
      b = w[a - 3] ^ w[a - 8] ^ w[a - 14] ^ w[a - 16];
      w[a] = (b << 1) | (b >>> 31);
    }

    a = hash0;
    b = hash1;
    c = hash2;
    d = hash3;
    e = hash4;

    int t;
    // The four 20-round stages use the standard SHA-1 round constants, the last two written as
    // negative ints.
    for (t = 0; t < 20; t++) {
      int temp = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + w[t]
              + 1518500249;
      e = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = temp;
    }

    while (t < 40) {
      int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[t]
              + 1859775393;
      e = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = temp;
      ++t;
    }

    while (t < 60) {
      int temp = (a << 5 | a >>> 27)
              + (b & c | b & d | c & d) + e + w[t]
              - 1894007588;
      e = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = temp;
      ++t;
    }

    while (t < 80) {
      int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[t]
              - 899497514;
      e = d;
      d = c;
      c = b << 30 | b >>> 2;
      b = a;
      a = temp;
      ++t;
    }

    hash0 += a;
    hash1 += b;
    hash2 += c;
    hash3 += d;
    hash4 += e;
    byteCount += 512L;
  }

  private static void writeInt(byte[] buf, int ofs, int val) {
    buf[ofs] = (byte) (val >>> 24);
    buf[ofs + 1] = (byte) (val >>> 16);
    buf[ofs + 2] = (byte) (val >>> 8);
    buf[ofs + 3] = (byte) val;
  }

public SplashCanvas() {
}

public SplashCanvas(MIDlet midlet) {
    frameDelay = 50;
    duration = 2000L;
    elapsed = 0L;
    SplashCanvas.midlet = midlet;
    loadLogo();
    setFullScreenMode(true);
    Display.getDisplay(SplashCanvas.midlet).setCurrent(this);
}

/**
 * Returns whatever the display currently shows, or null when nothing is shown or it is a
 * SplashCanvas.
 */
public static Displayable getForeignDisplayable() {
    if (Display.getDisplay(SplashCanvas.midlet).getCurrent() == null) {
        return null;
    } else if (Display.getDisplay(SplashCanvas.midlet).getCurrent() instanceof SplashCanvas) {
        return null;
    } else {
        return Display.getDisplay(SplashCanvas.midlet).getCurrent();
    }
}

public final void start() {
    Thread thread = new Thread(this);
    thread.start();
}

public final void run() {
    // elapsed advances only while the canvas is shown, so a hidden splash keeps looping without
    // counting. A 20 ms frame sleeps 30 ms and adds 30; a 70 ms frame adds 50. The loop ends once
    // the total passes 2000.
    while (elapsed <= duration) {
        if (isShown()) {
            long startTime = System.currentTimeMillis();
            decodeCodes();
            repaint();
            serviceRepaints();
            int sleepTime = (int) (System.currentTimeMillis() - startTime);
            if (sleepTime < frameDelay) {
                try {
                    Thread.sleep(frameDelay - sleepTime);
                } catch (Exception e) {
                }
                elapsed += frameDelay - sleepTime;
            } else {
                elapsed += frameDelay;
            }
        }
    }
    onExit();
    try {
        // Any exception from the Midlet hand-off is swallowed.
        finishLoad();
    } catch (Exception e) {
    }
}

private final void onExit() {
}

private final void loadLogo() {
    try {
        // Any failure, including a null returned by loadEncrypted, is caught and leaves logoImage
        // null, so paint shows only the black fill.
        InputStream temp = SplashCanvas.decodeString("").getClass().getResourceAsStream(SplashCanvas.decodeString(strings[0]));
        byte[] compressed = loadEncrypted(temp);
        logoImage = Image.createImage(compressed, 0, compressed.length);
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

public final byte[] loadEncrypted(InputStream jad) {
    byte[] buf = new byte[1024];
    int count = -1;
    try {
        ByteArrayOutputStream temp = new ByteArrayOutputStream();
        while ((count = jad.read(buf)) > 0)
            temp.write(buf, 0, count);

        byte[] key = new byte[16];
        // The 16-byte key joins the first 8 bytes of two decoded strings. A shorter string makes
        // arraycopy throw, which is caught and yields null.
        System.arraycopy(SplashCanvas.decodeString(strings[2]).getBytes(), 0, key, 0, 8);
        System.arraycopy(SplashCanvas.decodeString(strings[1]).getBytes(), 0, key, 8, 8);
        byte[] org = verifyAndDecrypt(key, temp.toByteArray());
        return org;
    } catch (Exception ex) {
    }
    return null;
}

// Decodes one checksum entry per frame
private final void decodeCodes() {
    // Casting to char keeps the low 16 bits, and a one-character decodeString subtracts 1 and XORs
    // with 0, so low bits 5 become 4. codeIndex keeps growing past 20 without further writes.
    if (codeIndex < 20) {
        checksums[codeIndex] = SplashCanvas.decodeString("" + (char) checksums[codeIndex]).charAt(0);
    }
    codeIndex++;
}

/**
 * Releases the Midlet's screen and then shows it again, which creates and starts a new
 * FightCanvas. Each step acts only when the Midlet's token matches checksums entry 18 or 19.
 */
public final void finishLoad() throws Exception {
    ((Midlet) midlet). handlePause();
    ((Midlet) midlet). handleResume();
}

protected final void paint(Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0xFFFFFF);
    if (logoImage != null) {
        g.drawImage(logoImage, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
    }
}

/*
 * Layout: version byte, 7 header bytes, RC4 body. The RC4 key is the SHA-1 of
 * the header bytes and the given key; the decrypted body ends with a SHA-1 over
 * the first 8 bytes and the body, and starts with the size and a -1 marker.
 */
private final byte[] verifyAndDecrypt(byte[] key, byte[] buf) {
    byte[] data;
    int checksum;
    int dataSize;
    int i;
    int origSize = buf.length;
    // 36 is the smallest input: 8 outer header bytes, 8 inner bytes for size and marker, and a
    // 20-byte digest. For example, 136 bytes give 128 decrypted bytes, a hash over 8 plus 108
    // bytes, a digest at data[108..127] and a 100-byte payload.
    if (origSize < 36) {
        throw new IllegalArgumentException();
    } else if (buf[0] != version) {
        throw new IllegalArgumentException();
    }
    resetHash();
    updateHash(buf, 1, 7);
    updateHash(key, 0, key.length);
    // The full 20-byte SHA-1 result serves as the RC4 key.
    initKey(digest());
    data = new byte[origSize - 8];
    crypt(buf, 8, data, 0, origSize - 8);
    resetHash();
    updateHash(buf, 0, 8);
    updateHash(data, 0, origSize - 28);
    byte[] digest = digest();
    for (i = 0; i < 20; i++)
        if (digest[i] != data[origSize - 28 + i]) {
            throw new IllegalArgumentException();
        }

    dataSize = readInt(data, 0);
    checksum = readInt(data, 4);
    // dataSize alone sets the result length. If it is below origSize - 36 the copy throws; if
    // above, the tail stays zero.
    byte[] org = new byte[dataSize];

    if (checksum == -1) {
        System.arraycopy(data, 8, org, 0, origSize - 36);
        return org;
    } else {
        throw new IllegalArgumentException();
    }
}

private static int readInt(byte[] buf, int ofs) {
    return (buf[ofs] & 0xff) << 24 | (buf[ofs + 1] & 0xff) << 16
            | (buf[ofs + 2] & 0xff) << 8 | buf[ofs + 3] & 0xff;
}

/**
 * Reverses a per-character scramble: character c at index i becomes (c - 1) XOR i, so "Bc" yields
 * "Ac".
 */
public static String decodeString(String arg) {
    char temp = (char) 0;
    char[] buf = new char[arg.length()];
    arg.getChars(0, arg.length(), buf, 0);
    for (int i = 0; i < buf.length; i++) {
        buf[i] = (char) ((buf[i] - 1) ^ temp++);
    }
    return new String(buf);
}

static {
    // Initial values only; decodeCodes replaces each with its low 16 bits minus one, modulo 65536,
    // during the first 20 shown frames.
    checksums[0] = -1638692164;
    checksums[1] = -1535439824;
    checksums[2] = -1116091413;
    checksums[3] = -1795551544;
    checksums[4] = 1174972413;
    checksums[5] = -1747987875;
    checksums[6] = 206502593;
    checksums[7] = -1017110537;
    checksums[8] = -356294625;
    checksums[9] = -683779682;
    checksums[10] = -873733050;
    checksums[11] = -1116091413;
    checksums[12] = -6828078;
    checksums[13] = -300821044;
    checksums[14] = -1784382708;
    checksums[15] = -99694427;
    checksums[16] = -1791412474;
    checksums[17] = -1116091413;
    checksums[18] = 1046060690;
    checksums[19] = 1174972413;

    String[] tempStr = new String[3];
    
    tempStr[0] = "";
    System.out.println("good");
    tempStr[1] = "";
    System.out.println("good");
    tempStr[2] = "";
    System.out.println("good");

    strings = tempStr;
}
}
