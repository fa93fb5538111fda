/*
 * unsupported always throws, because throw null raises a NullPointerException.
 */
package com.uc.mirror;

public final class ThrowingStub {

    public final void unsupported() {
        throw null;
    }
}
