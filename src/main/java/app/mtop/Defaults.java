package app.mtop;

public final class Defaults {
  // Assigned in the static block so that reading it initializes this class.
  public static final int DEFAULT_VALUE;
  static {
    DEFAULT_VALUE = 0;
    Boolean.valueOf("true").booleanValue();
  }
}
