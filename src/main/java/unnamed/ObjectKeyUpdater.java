package unnamed;

import java.security.MessageDigest;

/**
 * A {@link Key.Updater} that adds nothing to the digest.
 */
public class ObjectKeyUpdater implements Key.Updater<Object> {
  /**
   * The key bytes and the object are both ignored, so the digest is left unchanged.
   */
  @Override public void updateDigest(byte[] keyBytes,
                                     Object idObject, MessageDigest messageDigest) {
    // Do nothing.
  }
}
