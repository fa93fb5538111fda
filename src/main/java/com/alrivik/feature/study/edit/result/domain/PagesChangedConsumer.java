/*
 * Forwards the stored event origin and page list unchanged to onPagesChanged of the
 * PagesManageObserver it receives, handing over the same list instance that was given to the
 * constructor.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.PagesManageObserver;

import java.util.List;

import weakref.ValueConsumer;

public final class PagesChangedConsumer implements ValueConsumer {
    public final PagesManageListener.Origin event;
    public final List pages;

    public PagesChangedConsumer(PagesManageListener.Origin event, List list) {
        this.event = event;
        this.pages = list;
    }

    @Override // weakref.ValueConsumer
    public final void accept(Object obj) {
        ((PagesManageObserver) obj).onPagesChanged(this.event, this.pages);
    }
}
