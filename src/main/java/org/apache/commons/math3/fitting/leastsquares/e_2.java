/*
 * Problem that wraps each evaluation from its delegate in b_2 with matrix b; other calls pass
 * straight through c_2.
 */
package org.apache.commons.math3.fitting.leastsquares;

import org.apache.commons.math3.linear.v_2;
import org.apache.commons.math3.linear.z_2;

final class e_2 extends c_2 {
    final v_2 b;

    e_2(i_2 problem, v_2 matrix) {
        super(problem);
        this.b = matrix;
    }

    @Override
    public i_2.a_2 a(z_2 point) {
        return new b_2(super.a(point), this.b);
    }
}
