/*
 * Builds an XB on each get() from five providers (an Executor plus IB, wC, AC and eD), fetching
 * each dependency only at that moment rather than when the factory is built. The static create
 * method and the constructor take the same five providers in the same order. That order must match
 * XB's constructor parameters.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class RepositoryFactory implements Bja<XB> {
    public final ama<Executor> executorProvider;
    public final ama<IB> storeProvider;
    public final ama<wC> clientProvider;
    public final ama<AC> cacheProvider;
    public final ama<eD> schedulerProvider;

    public RepositoryFactory(
            ama<Executor> executorProvider,
            ama<IB> storeProvider,
            ama<wC> clientProvider,
            ama<AC> cacheProvider,
            ama<eD> schedulerProvider) {
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.clientProvider = clientProvider;
        this.cacheProvider = cacheProvider;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * Only forwards to the constructor, so both ways of building the factory give the same result.
     */
    public static RepositoryFactory create(
            ama<Executor> executorProvider,
            ama<IB> storeProvider,
            ama<wC> clientProvider,
            ama<AC> cacheProvider,
            ama<eD> schedulerProvider) {
        return new RepositoryFactory(
                executorProvider,
                storeProvider,
                clientProvider,
                cacheProvider,
                schedulerProvider);
    }

    @Override
    public XB get() {
        return new XB(
                executorProvider.get(),
                storeProvider.get(),
                clientProvider.get(),
                cacheProvider.get(),
                schedulerProvider.get());
    }
}
