package com.bririlin.qc.repo;

import app.cardsupport.Singleton;

import kotlin.jvm.functions.Function0;

public final class GroupStoreProvider implements Function0 {
    @Override
    public final Object invoke() {
        // Returns the same Singleton instance on every call.
        Singleton singleton = Singleton.INSTANCE;
        return singleton;
    }
}
