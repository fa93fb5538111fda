/*
 * Declares an empty marker interface with no methods of its own.
 */
package math.function;

public interface ParameterMarker {
}
