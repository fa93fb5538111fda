/*
 * Kotlin no-argument function whose invoke returns the shared ChatStorage singleton instance.
 */
package com.bririlin.qc.repo;

import kotlin.jvm.functions.Function0;

import storage.ChatStorage;

public final class ChatStorageSupplier implements Function0 {

    @Override
    public Object invoke() {
        return ChatStorage.INSTANCE;
    }
}
