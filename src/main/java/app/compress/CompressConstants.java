/*
 * Declares an empty final class with no fields or methods.
 */
package app.compress;

public final class CompressConstants {
}
