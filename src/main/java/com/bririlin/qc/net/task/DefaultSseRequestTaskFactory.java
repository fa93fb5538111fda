/*
 * Callback that unboxes a Long argument and passes it to createHttpClient to build a client.
 */
package com.bririlin.qc.net.task;

public final class DefaultSseRequestTaskFactory implements functional.Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        return QcUNetSseRequestTaskKt.createHttpClient(((Long) obj).longValue());
    }
}
