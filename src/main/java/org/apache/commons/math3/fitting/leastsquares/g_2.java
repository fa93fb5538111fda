/*
 * Adapts a VectorFunction and a MatrixFunction into m_2. a() wraps the result of transform and c()
 * wraps the result of expand, both without copying, so the vector or matrix shares storage with
 * the arrays those functions return. b() converts the point to an array once and evaluates both at
 * it, paired in an n_2.
 */
package org.apache.commons.math3.fitting.leastsquares;

import math.function.MatrixFunction;
import math.function.VectorFunction;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.v_2;
import org.apache.commons.math3.linear.z_2;
import org.apache.commons.math3.util.n_2;

class g_2 implements m_2 {
    private final VectorFunction a;
    private final MatrixFunction b;

    g_2(VectorFunction vectorFunction, MatrixFunction matrixFunction) {
        this.a = vectorFunction;
        this.b = matrixFunction;
    }

    @Override
    public z_2 a(double[] point) {
        return new ArrayRealVector(this.a.transform(point), false);
    }

    @Override
    public n_2<z_2, v_2> b(z_2 point) {
        double[] array = point.toArray();
        return new n_2<>(a(array), c(array));
    }

    @Override
    public v_2 c(double[] point) {
        return new Array2DRowRealMatrix(this.b.expand(point), false);
    }
}
