/*
 * Creates a fresh QcDefaultRequestScheduler on each call, with nothing cached between calls.
 */
package com.bririlin.qc.isolate.service.algorithm;

import com.bririlin.qc.net.QcDefaultRequestScheduler;

import kotlin.jvm.functions.Function0;

public final class DefaultRequestSchedulerFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new QcDefaultRequestScheduler();
    }
}
