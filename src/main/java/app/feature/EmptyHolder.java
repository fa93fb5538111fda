/*
 * Declares an empty final class with no fields or methods.
 */
package app.feature;

public final class EmptyHolder {
    }
