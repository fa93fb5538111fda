/*
 * Declares a mapping from one double array to a two-dimensional double array.
 */
package math.function;

public interface MatrixFunction {
    double[][] expand(double[] values) throws IllegalArgumentException;
}
