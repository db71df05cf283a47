/*
 * Reads a whole InputStream into one byte array by filling a chain of growing chunks and then
 * copying them together in concatBytes; the other members pass through to Guava's ByteStreams.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.math.IntMath;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

public final class ByteStreams {

  private static final int BUF_SIZE = 8192;

  private static final int MAX_ARRAY_LEN = Integer.MAX_VALUE - 8;

  private static final int TO_BYTE_ARRAY_DEQUE_SIZE = 20;

  public static byte[] toByteArray(InputStream in) throws IOException {
    Preconditions.checkNotNull(in);
    ArrayDeque<byte[]> bufs = new ArrayDeque<byte[]>(TO_BYTE_ARRAY_DEQUE_SIZE);
    int capacity = BUF_SIZE;
    int size = 0;

    while (size < MAX_ARRAY_LEN) {
      // Chunks double from 8192 bytes, so a 20000-byte stream fills an 8192-byte chunk, then puts
      // 11808 bytes into a 16384-byte chunk before read returns -1 and concatBytes copies 20000
      // bytes. The min keeps the total from passing MAX_ARRAY_LEN.
      int bufSize = Math.min(capacity, MAX_ARRAY_LEN - size);
      byte[] buf = new byte[bufSize];
      bufs.add(buf);
      int remaining = bufSize;
      while (remaining > 0) {
        int r = in.read(buf, bufSize - remaining, remaining);
        if (r == -1) {
          return concatBytes(bufs, size);
        }
        remaining -= r;
        size += r;
      }
      // double the buffer size
      capacity = IntMath.saturatedMultiply(capacity, 2);
    }

    // read MAX_ARRAY_LEN bytes without seeing end of stream
    if (in.read() == -1) {
      // oh, there's the end of the stream
      return concatBytes(bufs, MAX_ARRAY_LEN);
    } else {
      throw new OutOfMemoryError("input is too large to fit in a byte array");
    }
  }

  public static byte[] concatBytes(Deque<byte[]> bufs, int totalLen) {
    byte[] result = new byte[totalLen];
    int remaining = totalLen;
    while (remaining > 0) {
      byte[] buf = bufs.removeFirst();
      // Only the last chunk can be partly filled; min takes just the bytes read into it.
      int bytesToCopy = Math.min(remaining, buf.length);
      int resultOffset = totalLen - remaining;
      System.arraycopy(buf, 0, result, resultOffset, bytesToCopy);
      remaining -= bytesToCopy;
    }
    return result;
  }

    /**
     * Returns a view of the specified input stream that reads at most {@code limit} bytes.
     */
    public static InputStream limit(InputStream in, long limit) {
        return com.google.common.io.ByteStreams.limit(in, limit);
    }

    /**
     * An OutputStream that discards all data.
     */
    public static final OutputStream NULL_OUTPUT_STREAM = com.google.common.io.ByteStreams.nullOutputStream();
}
