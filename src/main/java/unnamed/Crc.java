/*
 * Computes the CRC-32 that PNG chunks carry over data[offset, offset + length), building the
 * 256-entry table on the first call and reusing it afterwards.
 */
package unnamed;

/**
 * CRC-32 de los bloques PNG (CLDC no tiene java.util.zip).
 */
public final class Crc {
  private static int[] table;

  public static int calculate(byte[] data, int offset, int length) {
    if (table == null) {
      int[] t = new int[256];

      for (int n = 0; n < 256; n++) {
        int c = n;

        for (int k = 0; k < 8; k++) {
          c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
        }
        t[n] = c;
      }
      table = t;
    }

    int crc = 0xffffffff;

    // The & 0xff keeps the table index within 0..255 even when a byte is negative.
    for (int i = offset, end = offset + length; i < end; i++) {
      crc = table[(crc ^ data[i]) & 0xff] ^ (crc >>> 8);
    }
    return crc ^ 0xffffffff;
  }
}
