package unnamed;

import android.content.Context;

/**
 * Builds a new ContextService on every get call. Both providers are queried each time.
 */
public final class ContextServiceFactory implements InstanceFactory<ContextService> {
  public final InstanceProvider<Context> contextProvider;
  public final InstanceProvider<ContextServiceDependency> dependencyProvider;

  public ContextServiceFactory(InstanceProvider<Context> contextProvider, InstanceProvider<ContextServiceDependency> dependencyProvider) {
    this.contextProvider = contextProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public ContextService get() {
    return new ContextService(contextProvider.get(), dependencyProvider.get());
  }

  /**
   * Static creator, equivalent to calling the constructor.
   */
  public static ContextServiceFactory create(InstanceProvider<Context> contextProvider, InstanceProvider<ContextServiceDependency> dependencyProvider) {
    return new ContextServiceFactory(contextProvider, dependencyProvider);
  }
}
