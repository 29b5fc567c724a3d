/*
 * Error whose message lists the dependencies that form the cycle, in list order, each shown by its
 * own toString.
 */
package di.runtime;

import java.util.ArrayList;
import java.util.Arrays;

import errors.RuntimeBaseException;

public final class DependencyCycleException extends RuntimeBaseException {

  public DependencyCycleException(ArrayList<Dependency> arrayList) {
    super("Dependency cycle detected: " + Arrays.toString(arrayList.toArray()));
  }
}
