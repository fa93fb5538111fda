/*
 * Adds two doubles for use as a BinaryFunction operator.
 */
package app.math.operator;

import math.function.BinaryFunction;

public class AddOperator implements BinaryFunction {

    @Override
    public double apply(double a, double b) {
        return a + b;
    }
}
