/*
 * Kotlin no-argument function whose invoke returns the shared SessionStorage singleton instance on
 * each call.
 */
package com.bririlin.qc.repo;

import kotlin.jvm.functions.Function0;

import storage.SessionStorage;

public final class SessionStorageSupplier implements Function0 {

    @Override
    public Object invoke() {
        return SessionStorage.INSTANCE;
    }
}
