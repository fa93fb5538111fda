/*
 * Builds a new QcDefaultRequestScheduler on every invoke, so no scheduler is shared through this
 * provider.
 */
package com.bririlin.qc.service;

import com.bririlin.qc.net.QcDefaultRequestScheduler;

import kotlin.jvm.functions.Function0;

public final class QcDefaultRequestSchedulerProviderF implements Function0 {
    @Override
    public final Object invoke() {
        return new QcDefaultRequestScheduler();
    }
}
