/*
 * Kotlin no-argument function that creates a fresh QcHelper on every call.
 */
package com.bririlin.qc.service;

import helper.QcHelper;

import kotlin.jvm.functions.Function0;

public final class QcHelperSupplier implements Function0 {

    @Override
    public Object invoke() {
        return new QcHelper();
    }
}
