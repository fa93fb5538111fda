/*
 * Callback that unboxes an Integer code and resolves it through HttpStatusResolver; a null
 * argument throws when unboxed.
 */
package com.bririlin.qc.net;

public final class StatusCodeMapper implements functional.Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object p1) {
        return HttpStatusResolver.resolve((Integer) p1);
    }
}
