/*
 * i_2 decorator that forwards each call here to the wrapped problem unchanged, so a subclass
 * overrides only what it alters, as e_2 does with a(point). Nothing is cached; every result comes
 * straight from the delegate.
 */
package org.apache.commons.math3.fitting.leastsquares;

import org.apache.commons.math3.linear.z_2;

public class c_2 implements i_2 {
    private final i_2 a;

    public c_2(i_2 delegate) {
        this.a = delegate;
    }

    @Override
    public i_2.a_2 a(z_2 point) {
        return this.a.a(point);
    }

    @Override
    public org.apache.commons.math3.util.h_2 b() {
        return this.a.b();
    }

    @Override
    public org.apache.commons.math3.optim.b_2<i_2.a_2> c() {
        return this.a.c();
    }

    @Override
    public int d() {
        return this.a.d();
    }

    @Override
    public org.apache.commons.math3.util.h_2 e() {
        return this.a.e();
    }

    @Override
    public int f() {
        return this.a.f();
    }

    @Override
    public z_2 getStart() {
        return this.a.getStart();
    }
}
