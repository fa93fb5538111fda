/*
 * Builder for an i_2 problem. The setters store a model, target, start, weight and two counts and
 * return this for chaining, and a() assembles them. a() makes a non-lazy f_2; when a weight is
 * set, it wraps that problem in e_2 with the weight's square root, so every evaluation is
 * multiplied by it.
 */
package org.apache.commons.math3.fitting.leastsquares;

import math.function.MatrixFunction;
import math.function.VectorFunction;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DiagonalMatrix;
import org.apache.commons.math3.linear.v_2;
import org.apache.commons.math3.linear.z_2;

public class d_2 {
    private int a;
    private int b;
    private m_2 c;
    private z_2 d;
    private z_2 e;
    private v_2 f;

    public i_2 a() {
        m_2 model = this.c;
        z_2 target = this.d;
        z_2 start = this.e;
        v_2 weight = this.f;
        // Non-lazy: each evaluation computes its values and matrix once, when it is created. The
        // two counts from b and c go to f_2's base class unchanged.
        i_2 problem = new f_2(model, target, start, null, this.a, this.b, false, null);
        if (weight != null) {
            v_2 weightSquareRoot;
            if (weight instanceof DiagonalMatrix) {
                int rowDimension = weight.getRowDimension();
                weightSquareRoot = new DiagonalMatrix(rowDimension);
                for (int i = 0; i < rowDimension; i++) {
                    double entry = weight.getEntry(i, i);
                    int n = org.apache.commons.math3.util.f_2.n;
                    // A diagonal weight is rooted entry by entry, so diag(4, 9) becomes diag(2,
                    // 3); entries off the diagonal stay zero in the new DiagonalMatrix.
                    weightSquareRoot.setEntry(i, i, Math.sqrt(entry));
                }
            } else {
                weightSquareRoot = new org.apache.commons.math3.linear.j_2(weight).b();
            }
            problem = new e_2(problem, weightSquareRoot);
        }
        return problem;
    }

    public d_2 b(int i) {
        this.a = i;
        return this;
    }

    public d_2 c(int i) {
        this.b = i;
        return this;
    }

    public d_2 d(VectorFunction vectorFunction, MatrixFunction matrixFunction) {
        this.c = new g_2(vectorFunction, matrixFunction);
        return this;
    }

    public d_2 e(double[] values) {
        // The array is wrapped, not copied, so later changes to values show in the start vector.
        this.e = new ArrayRealVector(values, false);
        return this;
    }

    public d_2 f(double[] values) {
        // The target likewise shares the caller's array.
        this.d = new ArrayRealVector(values, false);
        return this;
    }

    public d_2 g(v_2 weight) {
        this.f = weight;
        return this;
    }
}
