/*
 * Caches the first value from a wrapped provider, so every later get returns that same object.
 */
package di.runtime;

import providers.Provider;

public final class DoubleCheck<T> implements Provider<T> {
  public static final Object UNINITIALIZED = new Object();

  public volatile Provider<T> provider;
  public volatile Object instance = UNINITIALIZED;

  public DoubleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  @Override
  public T get() {
    // The lock is taken only while nothing is cached. The second check stops two threads that both
    // saw the marker from calling the provider twice.
    Object result = this.instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = this.instance;
        if (result == UNINITIALIZED) {
          result = this.provider.get();
          this.instance = result;
          // The provider is released once it is used. If it throws, the marker and the provider
          // stay in place, so the next get retries. A null result is cached like any other value.
          this.provider = null;
        }
      }
    }
    return (T) result;
  }
}
