/*
 * Callback that unboxes a Long argument and creates a client with it and a new default
 * SseRequestConfig.
 */
package com.bririlin.qc.net.task;

public final class SseRequestTaskFactory implements functional.Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        return QcUNetSseRequestTaskKt.createClient(((Long) obj).longValue(), new SseRequestConfig(), null, 4, null);
    }
}
