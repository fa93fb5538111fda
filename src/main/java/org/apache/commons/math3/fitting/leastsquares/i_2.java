/*
 * Problem contract: a(start) yields an evaluation at a point, d and f give sizes, and getStart
 * gives the initial point.
 */
package org.apache.commons.math3.fitting.leastsquares;

import org.apache.commons.math3.linear.v_2;
import org.apache.commons.math3.linear.z_2;

public interface i_2 extends org.apache.commons.math3.optim.c_2<i_2.a_2> {
    a_2 a(z_2 start);

    int d();

    int f();

    z_2 getStart();

    /**
     * An evaluation at one point, where a() derives a value from the vector returned by b().
     */
    public static interface a_2 {
        double a();

        z_2 b();

        v_2 c();

        z_2 getPoint();
    }
}
