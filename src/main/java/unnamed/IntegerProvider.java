package unnamed;

import dagger.internal.Factory;

/**
 * A {@link ValueProvider} that supplies the value of {@link IntegerSource#getValue()}.
 */
public final class IntegerProvider implements Factory<Integer> {

    /**
     * One shared instance. Nothing is cached, so each get() reads IntegerSource again.
     */
    public static final IntegerProvider INSTANCE = new IntegerProvider();

    public static IntegerProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Integer get() {
        return fetchValue();
    }

    public static int fetchValue() {
        return IntegerSource.getValue();
    }
}
