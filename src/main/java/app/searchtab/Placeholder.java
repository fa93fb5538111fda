/*
 * Declares an empty final class in this package, with no fields, methods or behavior.
 */
package app.searchtab;

public final class Placeholder {
}
