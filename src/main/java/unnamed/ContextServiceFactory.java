/*
 * Dagger factory that builds a new ContextService on every get() call, from a Context and a
 * ContextServiceDependency taken from its two providers. create is a static shortcut for the
 * constructor.
 */
package unnamed;

import javax.inject.Provider;
import dagger.internal.Factory;
import android.content.Context;

public final class ContextServiceFactory implements Factory<ContextService> {
  public final Provider<Context> contextProvider;
  public final Provider<ContextServiceDependency> dependencyProvider;

  public ContextServiceFactory(Provider<Context> contextProvider, Provider<ContextServiceDependency> dependencyProvider) {
    this.contextProvider = contextProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public ContextService get() {
    // The providers are queried only here, so each call resolves both dependencies again rather
    // than once when the factory is built.
    return new ContextService(contextProvider.get(), dependencyProvider.get());
  }

  public static ContextServiceFactory create(Provider<Context> contextProvider, Provider<ContextServiceDependency> dependencyProvider) {
    return new ContextServiceFactory(contextProvider, dependencyProvider);
  }
}
