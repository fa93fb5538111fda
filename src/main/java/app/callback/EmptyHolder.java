/*
 * An empty final class with no fields, methods or explicit constructor.
 */
package app.callback;

public final class EmptyHolder {
}
