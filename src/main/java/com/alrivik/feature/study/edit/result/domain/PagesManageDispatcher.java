/*
 * Reports removed pages. accept casts its argument to PagesManageObserver and calls onPagesRemoved
 * with the stored Origin and list. The list is held by reference, so any change the caller makes
 * to it later is seen by the observers.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.PagesManageObserver;

import java.util.List;

import weakref.ValueConsumer;

public final /* synthetic */ class PagesManageDispatcher implements ValueConsumer {
    public final PagesManageListener.Origin listener;
    public final List pages;

    public /* synthetic */ PagesManageDispatcher(PagesManageListener.Origin listener, List list) {
        this.listener = listener;
        this.pages = list;
    }

    @Override
    public final void accept(Object obj) {
        ((PagesManageObserver) obj).onPagesRemoved(this.listener, this.pages);
    }
}
