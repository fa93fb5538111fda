/*
 * Function0 that returns the shared SessionStore.INSTANCE on every call, creating nothing itself.
 */
package com.bririlin.qc.repo;

import app.cardsupport.SessionStore;

import kotlin.jvm.functions.Function0;

public final class MessageStoreProvider implements Function0<SessionStore> {
    @Override
    public final SessionStore invoke() {
        return SessionStore.INSTANCE;
    }
}
