/*
 * Kotlin no-argument function whose invoke returns the shared RefStorage singleton instance.
 */
package com.bririlin.qc.repo;

import kotlin.jvm.functions.Function0;

import storage.RefStorage;

public final class RefStorageSupplier implements Function0 {

    @Override
    public Object invoke() {
        return RefStorage.INSTANCE;
    }
}
