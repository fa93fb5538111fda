/*
 * Zero-argument factory that builds a new QcDefaultRequestScheduler on every invoke call, so no
 * two callers receive the same scheduler.
 */
package com.bririlin.qc.isolate.service.paa;

import com.bririlin.qc.net.QcDefaultRequestScheduler;

import kotlin.jvm.functions.Function0;

public final class DefaultRequestSchedulerFactory implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new QcDefaultRequestScheduler();
    }
}
