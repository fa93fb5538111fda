/*
 * Divides a by b using IEEE double rules, never throwing.
 */
package app.math.operator;

import math.function.BinaryFunction;

public class DivideOperator implements BinaryFunction {

    @Override
    public double apply(double a, double b) {
        // Division by zero yields an infinity or NaN instead of an exception.
        return a / b;
    }
}
