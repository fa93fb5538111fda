/*
 * Declares an empty final class with no members or behavior.
 */
package app.placeholder2;

public final class EmptyUtils {}
