package errors;

/**
 * Base of the unchecked exceptions of the di runtime.
 */
public class RuntimeBaseException extends RuntimeException {

  public RuntimeBaseException(String message) {
    super(message);
  }
}
