/*
 * Declares an empty final class with no members or behavior.
 */
package app.aec;

public final class AecPlaceholder {

}
