/*
 * Function0 that returns the shared Singleton.INSTANCE on every call, creating nothing itself.
 */
package com.bririlin.qc.repo;

import app.cardsupport.Singleton;

import kotlin.jvm.functions.Function0;

public final class GroupStoreProvider implements Function0<Singleton> {
    @Override
    public final Singleton invoke() {
        return Singleton.INSTANCE;
    }
}
