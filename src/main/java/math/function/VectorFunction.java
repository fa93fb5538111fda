/*
 * Declares a mapping from one double array to another double array.
 */
package math.function;

public interface VectorFunction {
    double[] transform(double[] input) throws IllegalArgumentException;
}
