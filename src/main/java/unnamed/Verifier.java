/*
 * verify checks a reference of type R, given a Hint that declares no members.
 */
package unnamed;

public interface Verifier<R> {
    interface Hint {
    }

    boolean verify(R reference, Hint hint);
}
