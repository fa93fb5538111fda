/*
 * Declares an empty final class with no members of its own.
 */
package belvidor;

public final class PaperPlaceholder {}
