/*
 * Kotlin no-argument function that builds a new QcDefaultRequestScheduler on every call, so each
 * call yields its own instance.
 */
package com.bririlin.qc.service;

import com.bririlin.qc.net.QcDefaultRequestScheduler;

import kotlin.jvm.functions.Function0;

public final class QcSchedulerSupplierI2 implements Function0 {

    @Override
    public Object invoke() {
        return new QcDefaultRequestScheduler();
    }
}
