package unnamed;

import com.bumptech.glide.load.DataSource;

/**
 * Picks the transition for a resource by where it came from.
 */
public interface VerifierFactory<R> {
    Verifier<R> build(DataSource dataSource, boolean isFirstResource);
}
