/*
 * Error type that passes its message straight to RuntimeBaseException.
 */
package di.runtime;

import errors.RuntimeBaseException;

public final class DependencyException extends RuntimeBaseException {
  public DependencyException(String s) {
    super(s);
  }
}
