package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.PagesManageObserver;

import weakref.ValueConsumer;

/**
 * Stateless. It calls onReset on each observer it is given.
 */
public final /* synthetic */ class StartConsumer implements ValueConsumer {
    @Override
    public final void accept(Object obj) {
        ((PagesManageObserver) obj).onReset();
    }
}
