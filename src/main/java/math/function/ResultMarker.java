/*
 * Declares an empty marker interface, with no members to implement.
 */
package math.function;

public interface ResultMarker {
}
