/*
 * Value describing one dependency by its interface class, type code and injection code. Equality,
 * hashing and the readable form are all built from these three fields.
 */
package di.runtime;

public final class Dependency {
  public final Class<?> anInterface;
  public final int type;
  public final int injection;

  /**
   * Parameters come in the order type, injection, interface, which differs from the field order.
   */
  public Dependency(int type, int injection, Class<?> anInterface) {
    this.anInterface = anInterface;
    this.type = type;
    this.injection = injection;
  }

  @Override
  public boolean equals(Object obj) {
    // Interfaces are compared by reference, which works because each loaded class has a single
    // Class object.
    return obj instanceof Dependency
        && anInterface == ((Dependency) obj).anInterface
        && type == ((Dependency) obj).type
        && injection == ((Dependency) obj).injection;
  }

  @Override
  public int hashCode() {
    // Mixes the fields by XOR and then multiplication by 1000003 in turn, so equal dependencies
    // always hash alike.
    int result = 1000003;
    result ^= anInterface.hashCode();
    result *= 1000003;
    result ^= type;
    result *= 1000003;
    result ^= injection;
    return result;
  }

  @Override
  public String toString() {
    final String type;
    // Type 1 reads "required", 0 reads "optional" and any other value reads "set". Injection 0, 1
    // and 2 read "direct", "provider" and "deferred"; any other injection makes toString throw
    // AssertionError. For example, type 1 with injection 2 prints type=required,
    // injection=deferred.
    switch (this.type) {
      case 1: type = "required"; break;
      case 0: type = "optional"; break;
      default: type = "set"; break;
    }
    final String injection;
    switch (this.injection) {
      case 0: injection = "direct"; break;
      case 1: injection = "provider"; break;
      case 2: injection = "deferred"; break;
      default: throw new AssertionError("Unsupported injection: " + this.injection);
    }
    return "Dependency{"
        + "anInterface=" + anInterface
        + ", type=" + type
        + ", injection=" + injection
        + '}';
  }
}
