/*
 * Function0 that returns the shared QcChatDbRepo.INSTANCE on every call, creating nothing itself.
 */
package com.bririlin.qc.repo;

import app.cardsupport.QcChatDbRepo;

import kotlin.jvm.functions.Function0;

public final class SessionStoreProvider implements Function0<QcChatDbRepo> {
    @Override
    public final QcChatDbRepo invoke() {
        return QcChatDbRepo.INSTANCE;
    }
}
