package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.PagesManageObserver;

import java.util.List;

import weakref.ValueConsumer;

/**
 * Forwards the event and page list unchanged to onPagesInserted. The argument must be a
 * PagesManageObserver.
 */
public final class PagesInsertConsumer implements ValueConsumer {
    public final PagesManageListener.Event event;
    public final List pages;

    public PagesInsertConsumer(PagesManageListener.Event event, List list) {
        this.event = event;
        this.pages = list;
    }

    @Override // weakref.ValueConsumer
    public final void accept(Object obj) {
        ((PagesManageObserver) obj).onPagesInserted(this.event, this.pages);
    }
}
