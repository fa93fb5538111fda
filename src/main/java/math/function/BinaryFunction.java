/*
 * Declares a function of two doubles; FunctionSampler.bind fixes its second argument.
 */
package math.function;

public interface BinaryFunction {

    double apply(double a, double b);
}
