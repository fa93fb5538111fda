/*
 * Offers one static method whose body is empty, so calling it has no effect.
 */
package app.ui;

public final class NoOpHelper {

    public static void doNothing() {
    }
}
