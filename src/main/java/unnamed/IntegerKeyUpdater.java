/*
 * Feeds a digest with the key bytes followed by the Integer's four bytes in ByteBuffer's default
 * big-endian order; a null key adds nothing.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class IntegerKeyUpdater implements Key.Updater<Integer> {
  public final ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / 8);

  @Override
  public void updateDigest(byte[] keyBytes,
                           Integer key, MessageDigest messageDigest) {
    if (key == null) return;
    messageDigest.update(keyBytes);

    // One buffer is shared by all calls on this instance, so it is locked, and the position is
    // reset so putInt rewrites the same four bytes.
    synchronized (buffer) {
      buffer.position(0);
      messageDigest.update(buffer.putInt(key).array());
    }
  }
}
