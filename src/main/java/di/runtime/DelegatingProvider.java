/*
 * Provider whose get forwards to a replaceable delegate. Until another delegate is assigned, the
 * delegate is the shared NullProvider, so get returns null.
 */
package di.runtime;

import builders.SetBuilder;
import providers.Provider;

public final class DelegatingProvider<T> implements Provider<T> {
  public static final SetBuilder DEFAULT_BUILDER = new SetBuilder(8);
  public static final NullProvider NULL_PROVIDER = new NullProvider();
  public SetBuilder builder;
  /**
   * Volatile so that a delegate assigned on one thread is seen by get on another.
   */
  public volatile Provider<T> delegate;

  public DelegatingProvider() {
     builder = DEFAULT_BUILDER;
     delegate = NULL_PROVIDER;
  }

  @Override
  public T get() {
    return delegate.get();
  }
}
