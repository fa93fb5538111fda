/*
 * Holds a shared named zero constant for callers.
 */
package app.constants;

public class Constants {
    public static final int ZERO = 0;
}
