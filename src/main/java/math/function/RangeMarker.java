/*
 * Declares an empty marker interface that adds no methods or constants.
 */
package math.function;

public interface RangeMarker {
}
