package builders;

/**
 * Holder kept by DelegatingProvider; it carries only the code it was built with.
 */
public final class SetBuilder {
  public final int code;

  public SetBuilder(int code) {
    this.code = code;
  }
}
