package unnamed;

import java.security.MessageDigest;

/**
 * Holds how a value of an option is written into a cache key digest.
 */
public interface Key {
    /** Writes a value, with the option's key bytes, into the digest. */
    interface Updater<T> {
        void updateDigest(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
