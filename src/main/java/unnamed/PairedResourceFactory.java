/*
 * Each create call builds a new PairedResource from the first and second halves of the one stored
 * Pair.
 */
package unnamed;

import android.util.Pair;

public class PairedResourceFactory implements AsyncHelper.Factory<PairedResource<?>> {
    public final Pair<?, ?> pair;


    public PairedResourceFactory(Pair<?, ?> pair) {
        this.pair = pair;
    }

    @Override
    public PairedResource<?> create() {
        return new PairedResource<>(this.pair.first, this.pair.second);
    }
}
