/*
 * Declares an empty final class with no fields or methods.
 */
package teltemex;

public final class TelteMexKeys {
}
