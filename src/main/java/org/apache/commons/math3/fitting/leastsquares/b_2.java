/*
 * Evaluation that wraps another and multiplies its b() vector and c() result by a fixed v_2 on
 * each call, while getPoint passes through. e_2 uses it to apply a weight square root.
 */
package org.apache.commons.math3.fitting.leastsquares;

import org.apache.commons.math3.linear.v_2;
import org.apache.commons.math3.linear.z_2;

class b_2 extends a_2 {
    private final i_2.a_2 a;
    private final v_2 b;

    b_2(i_2.a_2 evaluation, v_2 matrix) {
        int columnDimension = matrix.getColumnDimension();
        this.a = evaluation;
        this.b = matrix;
    }

    @Override
    public z_2 b() {
        return this.b.operate(this.a.b());
    }

    @Override
    public v_2 c() {
        return this.b.multiply(this.a.c());
    }

    @Override
    public z_2 getPoint() {
        return this.a.getPoint();
    }
}
