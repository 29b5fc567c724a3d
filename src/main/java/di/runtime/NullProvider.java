/*
 * Provider that returns null on every get call.
 */
package di.runtime;

import providers.Provider;

public final class NullProvider implements Provider {

  @Override
  public Object get() {
    return null;
  }
}
