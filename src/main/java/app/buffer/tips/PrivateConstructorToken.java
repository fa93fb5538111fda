package app.buffer.tips;

/**
 * Parameter type of the package-private singleton constructor.
 */
public final class PrivateConstructorToken {
}
