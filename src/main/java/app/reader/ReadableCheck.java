/*
 * Single-method contract that reports whether something is currently available.
 */
package app.reader;

public interface ReadableCheck {
    boolean isAvailable();
}
