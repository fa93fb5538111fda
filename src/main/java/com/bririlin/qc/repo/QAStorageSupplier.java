/*
 * Kotlin no-argument function whose invoke returns the shared QAStorage singleton instance.
 */
package com.bririlin.qc.repo;

import kotlin.jvm.functions.Function0;

import storage.QAStorage;

public final class QAStorageSupplier implements Function0 {

    @Override
    public Object invoke() {
        return QAStorage.INSTANCE;
    }
}
