/*
 * Adapts and samples functions of doubles. bind turns a two-argument function into a one-argument
 * one by fixing y, and sample evaluates a one-argument function at n evenly spaced points starting
 * at min.
 */
package math.function;

import org.apache.commons.math3.exception.NotStrictlyPositiveException;
import org.apache.commons.math3.exception.NumberIsTooLargeException;
import org.apache.commons.math3.exception.util.LocalizedFormats;

public class FunctionSampler {
    public static UnivariateFunction bind(final BinaryFunction fn, final double y) {
        return new UnivariateFunction() {
            @Override
            public double value(double x) {
                return fn.apply(x, y);
            }
        };
    }

    public static double[] sample(UnivariateFunction fn, double min, double max, int n) throws NumberIsTooLargeException, NotStrictlyPositiveException {
        // Both checks run before allocation: n must be at least 1, and min must be strictly below
        // max, so equal bounds are rejected.
        if (n <= 0) {
            throw new NotStrictlyPositiveException(LocalizedFormats.NOT_POSITIVE_NUMBER_OF_SAMPLES, Integer.valueOf(n));
        }
        if (min >= max) {
            throw new NumberIsTooLargeException(Double.valueOf(min), Double.valueOf(max), false);
        }
        double[] x = new double[n];
        // Points are min + i*h for i from 0 to n-1, so max itself is never sampled; min 0, max 1,
        // n 4 gives h 0.25 and points 0, 0.25, 0.5 and 0.75.
        double h = (max - min) / n;
        for (int i = 0; i < n; i++) {
            x[i] = fn.value((i * h) + min);
        }
        return x;
    }
}
