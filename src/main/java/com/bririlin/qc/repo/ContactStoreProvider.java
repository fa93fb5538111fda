/*
 * Function0 that returns the shared TopicStore.INSTANCE on every call, creating nothing itself.
 */
package com.bririlin.qc.repo;

import app.cardsupport.TopicStore;

import kotlin.jvm.functions.Function0;

public final class ContactStoreProvider implements Function0<TopicStore> {
    @Override
    public final TopicStore invoke() {
        return TopicStore.INSTANCE;
    }
}
