/*
 * Declares a function of one double, which FunctionSampler samples and bind produces.
 */
package math.function;

public interface UnivariateFunction {

    double value(double x);
}
