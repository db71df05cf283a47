/*
 * Builds a sequence of small int symbols from two strings and a random salt character, in a fixed
 * order set by the constructor. The order is a 1-2-3-4 padding run, then a repeated header with
 * the combined length and a CRC-8 of the first string, then a repeated header with the second
 * string's length and its CRC-8. Last comes the payload, second string + salt + first string, cut
 * into CRC-tagged blocks and written nineteen times. toArray returns only the filled prefix of the
 * buffer.
 */
package unnamed;

import java.util.Arrays;
import java.util.Random;

public
class CrcEncoder {

  public int[] values;
  public int count;
  public char salt;

  public
  CrcEncoder(String magic, String hash) {
    // Fixed capacity; append has no bounds check, so output past 32768 symbols throws
    // ArrayIndexOutOfBoundsException.
    values = new int[32768];
    count = 0;
    // Salt lies in 0..126 and sits between the second and first strings in every payload.
    salt = (char) new Random().nextInt(127);

    writePadding();
    writeHeader(magic.getBytes(), hash.getBytes());
    writeLengthHeader(hash.getBytes());
    for (int b = 0; b < 19; b++) {
      byte[] full = (hash + salt + magic).getBytes();
      byte[] part = new byte[4];
      int i = 0;
      // Full four-byte chunks come first; i survives the loop so a short tail gets the next block
      // index.
      for (i = 0; i < full.length / 4; i++) {
        System.arraycopy(full, i * 4, part, 0, part.length);
        writeBlock(i, part);
      }
      if ((full.length % 4) != 0) {
        part = new byte[full.length % 4];
        System.arraycopy(full, i * 4, part, 0, part.length);
        writeBlock(i, part);
      }
    }
  }

  public
  int[] toArray() {
    return Arrays.copyOf(values, count);
  }

  public
  char getSalt() {
    return salt;
  }
  
  public final
  void writePadding() {
    // 46 rounds of four symbols give 184 padding values.
    for (int i = 0; i < 46; i++) {
      for (int b = 1; b < 5; b++) {
        append(b);
      }
    }
  }
  
  public final
  void append(int value) {
    values[count++] = value;
  }

  public final
  void writeLengthHeader(byte[] data) {
    int a = data.length;
    int[] arr = new int[4];
    // Each symbol carries a tag 0x4..0x7 in its high nibble and a data nibble in its low one; e.g.
    // length 20 (0x14) gives 0x41 then 0x54.
    arr[0] = 0x4 << 4 | (a & 0xF0) >>> 4;
    arr[1] = 0x5 << 4 | (a & 0x0F);
    int crc = crc8(new byte[] { (byte) a });
    arr[2] = 0x6 << 4 | (crc & 0xF0) >>> 4;
    arr[3] = 0x7 << 4 | (crc & 0x0F);
    for (int i = 0; i < 20; i++) {
      for (byte b = 0; b < arr.length; b++) {
        append(arr[b]);
      }
    }
  }

  // CRC-8 with reflected polynomial 0x8C
  public final
  int crc8(byte[] data)
  {
    int len = data.length;
    int i = 0;
    byte crc = 0x0;

    while (len-- > 0)
    {
      byte extract = data[i++];
      for (byte tempI = 8; tempI != 0; tempI--)
      {
        // The low bit of crc XOR data decides whether the shifted crc is XORed with the
        // polynomial, so data bits are consumed least significant first.
        byte sum = (byte) ((crc & 0xff) ^ (extract & 0xff));
        sum = (byte) ((sum & 0xff) & 0x01);
        crc = (byte) ((crc & 0xff) >>> 1);
        if (sum != 0)
        {
          crc = (byte) ((crc & 0xff) ^ 0x8c);
        }
        extract = (byte) ((extract & 0xff) >>> 1);
      }
    }
    return crc & 0xff;
  }

  public final
  void writeHeader(byte[] magic, byte[] hash) {
    int sum = magic.length + hash.length + 1;
    int[] arr = new int[4];
    arr[0] = 0x0 << 4 | (sum & 0xF0) >>> 4;
    // A zero high nibble would yield symbol 0, so it becomes 0x08; e.g. lengths 3 and 5 give sum
    // 9, hence 0x08 then 0x19.
    if (arr[0] == 0x00) {
      arr[0] = 0x08;
    }
    arr[1] = 0x1 << 4 | (sum & 0x0F);
    int crc = crc8(magic);
    arr[2] = 0x2 << 4 | (crc & 0xF0) >>> 4;
    arr[3] = 0x3 << 4 | (crc & 0x0F);
    for (int i = 0; i < 16; i++) {
      for (byte b = 0; b < arr.length; b++) {
        append(arr[b]);
      }
    }
  }

  public final
  void writeBlock(int index, byte[] data) {
    byte[] out = new byte[data.length + 1];
    out[0] = (byte) (index & 0xFF);
    System.arraycopy(data, 0, out, 1, data.length);
    // The CRC covers the index byte plus the data; data symbols get 0x100 so they sit above the
    // 0x80-tagged CRC and index symbols.
    append(0x80 | crc8(out));
    append(0x80 | index);
    for (int b : data) {
      append(0x100 | (b & 0xFF));
    }
  }

}
