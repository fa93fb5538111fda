/*
 * Core i_2 problem holding a model, a target and a start point; a(point) evaluates the model at
 * the result of point.copy(). In lazy mode it returns the nested a_2, which calls the model again
 * on every b() or c(). Otherwise it returns the nested b_2, built from one model.b call, which
 * holds target.subtract(values) as its residual. Inside this class the names a_2 and b_2 mean
 * these nested classes, not the package classes of the same name.
 */
package org.apache.commons.math3.fitting.leastsquares;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.exception.util.LocalizedFormats;
import org.apache.commons.math3.linear.v_2;
import org.apache.commons.math3.linear.z_2;
import org.apache.commons.math3.util.n_2;

class f_2 extends org.apache.commons.math3.optim.a_2<i_2.a_2> implements i_2 {
    private final z_2 e;
    private final m_2 f;
    private final z_2 g;
    private final boolean h;

    f_2(m_2 model, z_2 target, z_2 start, org.apache.commons.math3.optim.b_2<i_2.a_2> checker, int i, int j, boolean lazy, l_2 unused) {
        super(i, j, checker);
        this.e = target;
        this.f = model;
        this.g = start;
        this.h = lazy;
        if (lazy && !(model instanceof m_2)) {
            throw new MathIllegalStateException(LocalizedFormats.INVALID_IMPLEMENTATION, new Object[]{model.getClass().getName()});
        }
    }

    @Override
    public i_2.a_2 a(z_2 point) {
        z_2 copy = point.copy();
        m_2 model = this.f;
        if (this.h) {
            return new a_2(model, this.e, copy, null);
        }
        n_2<z_2, v_2> valueAndMatrix = model.b(copy);
        // getFirst holds the model values and getSecond the matrix, matching g_2, which pairs
        // a(array) with c(array).
        return new b_2((z_2) valueAndMatrix.getFirst() , (v_2) valueAndMatrix.getSecond() , this.e, copy, null);
    }

    @Override
    public int d() {
        // d() is the target's dimension, and f() below is the start's.
        return this.e.getDimension();
    }

    @Override
    public int f() {
        return this.g.getDimension();
    }

    @Override
    public z_2 getStart() {
        z_2 start = this.g;
        // A problem built without a start gives null instead of a copy.
        if (start == null) {
            return null;
        }
        return start.copy();
    }

    // computes values and matrix on demand
    private static class a_2 extends org.apache.commons.math3.fitting.leastsquares.a_2 {
        /**
         * Lazy evaluation: it keeps model, point and target, so two calls to b() evaluate the
         * model twice.
         */
        private final m_2 b;
        private final z_2 a;
        private final z_2 c;

        a_2(m_2 model, z_2 target, z_2 point, e_2 unused) {
            super();
            target.getDimension();
            this.b = model;
            this.a = point;
            this.c = target;
        }

        @Override
        public z_2 b() {
            // The residual is the target minus the model values at the point.
            return this.c.subtract(this.b.a(this.a.toArray()));
        }

        @Override
        public v_2 c() {
            return this.b.c(this.a.toArray());
        }

        @Override
        public z_2 getPoint() {
            return this.a;
        }
    }

    /**
     * Eager evaluation: the residual is computed once in the constructor, and b() and c() return
     * the same stored objects on every call.
     */
    private static class b_2 extends org.apache.commons.math3.fitting.leastsquares.a_2 {
        private final v_2 b;
        private final z_2 a;
        private final z_2 c;

        b_2(z_2 values, v_2 matrix, z_2 target, z_2 point, e_2 unused) {
            super();
            target.getDimension();
            this.b = matrix;
            this.a = point;
            this.c = target.subtract(values);
        }

        @Override
        public z_2 b() {
            return this.c;
        }

        @Override
        public v_2 c() {
            return this.b;
        }

        @Override
        public z_2 getPoint() {
            return this.a;
        }
    }
}
