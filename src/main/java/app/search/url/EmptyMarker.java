/*
 * Declares a final class that has no fields, constructors or methods.
 */
package app.search.url;

public final class EmptyMarker {
}
