/*
 * A Verifier whose verify always returns false, shared as one instance; its factory returns that
 * same instance for every data source and first-resource flag.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

public class NoneTransition<R> implements Verifier<R> {

  public static final NoneTransition<?> NONE = new NoneTransition<>();

  public static final VerifierFactory<?> NONE_FACTORY = new NoneTransitionFactory<>();

  /**
   * The unchecked casts work for any R because neither shared instance keeps any state of that
   * type.
   */
  @SuppressWarnings("unchecked")
  public static <R> VerifierFactory<R> getNoneFactory() {
    return (VerifierFactory<R>) NONE_FACTORY;
  }

  @Override
  public boolean verify(R toTranscode, Verifier.Hint viewAnimator) {
    return false;
  }

  public static class NoneTransitionFactory<R> implements VerifierFactory<R> {
    @SuppressWarnings("unchecked")
    @Override
    public Verifier<R> build(DataSource dataSource, boolean isFirstResource) {
      return (Verifier<R>) NONE;
    }
  }
}
