/*
 * Base evaluation whose a() is the Euclidean length of b(), the square root of its dot product
 * with itself: b() of (3, 4) gives 5.
 */
package org.apache.commons.math3.fitting.leastsquares;

import org.apache.commons.math3.linear.ArrayRealVector;

public abstract class a_2 implements i_2.a_2 {
    @Override
    public double a() {
        ArrayRealVector vector = new ArrayRealVector(b());
        double dotProduct = vector.dotProduct(vector);
        int n = org.apache.commons.math3.util.f_2.n;
        return Math.sqrt(dotProduct);
    }
}
