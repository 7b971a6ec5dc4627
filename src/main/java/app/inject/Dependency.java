package app.inject;

/**
 * Describes an injectable dependency.
 */
public final class Dependency {

  public final ReceiverCompat key;

  /**
   * 1 means required, 0 optional, any other value set.
   */
  public final int type;

  /**
   * 0 means direct, 1 provider, 2 deferred. Other values make toString throw AssertionError.
   */
  public final int injection;

  /**
   * Creates a Dependency from the given data.
   *
   * @param expectationType dependency type.
   * @param injection injection type.
   * @param anInterface dependency interface
   */
  public Dependency(
      int expectationType,
      int injection,
      Class<?> anInterface) {
    this(ReceiverCompat.keyOf(anInterface), expectationType, injection);
  }

  /**
   * Dependency for direct injection of interface.
   *
   * @param anInterface dependency interface
   */
  public static Dependency of(Class<?> anInterface) {
    // Required and direct.
    return new Dependency(1, 0, anInterface);
  }

  public Dependency(ReceiverCompat key, int type, int injection) {
    this.key = key;
    this.type = type;
    this.injection = injection;
  }

  @Override
  public boolean equals(Object o) {
    // Generic equality contract.
    return o instanceof Dependency
        && key.equals(((Dependency) o).key)
        && type == ((Dependency) o).type
        && injection == ((Dependency) o).injection;
  }

  @Override
  public int hashCode() {
    // Generic hash code contract.
    return ((key.hashCode() ^ 1000003) * 1000003 ^ type) * 1000003 ^ injection;
  }

  @Override
  public String toString() {
    // For debugging.
    return "Dependency{"
        + "anInterface="
        + key
        + ", type="
        + (type == 1 ? "required" : type == 0 ? "optional" : "set")
        + ", injection="
        + switch (injection) {
          case 0 -> "direct";
          case 1 -> "provider";
          case 2 -> "deferred";
          default -> throw new AssertionError(
              "Unsupported injection: " + injection);
        }
        + "}";
  }
}
