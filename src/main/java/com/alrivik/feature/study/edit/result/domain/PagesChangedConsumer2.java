/*
 * Holds an origin and page list for PagesEventDispatcher.onPagesChanged; accept unwraps a
 * ListenerEntry and calls its listener's onPagesChanged, handing every listener the same list
 * object.
 */
package com.alrivik.feature.study.edit.result.domain;

import java.util.List;

import weakref.ValueConsumer;

@SuppressWarnings("rawtypes")
public final class PagesChangedConsumer2 implements ValueConsumer {
    public final PagesManageListener.Origin origin;
    public final List pages;

    public PagesChangedConsumer2(PagesManageListener.Origin origin, List pages) {
        this.origin = origin;
        this.pages = pages;
    }

    @Override
    public final void accept(Object obj) {
        ((PagesEventDispatcher.ListenerEntry) obj).listener.onPagesChanged(origin, pages);
    }
}
