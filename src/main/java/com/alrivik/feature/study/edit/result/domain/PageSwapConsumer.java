/*
 * Delivers a page swap for PagesEventDispatcher: accept casts its argument to a ListenerEntry and
 * calls that entry's listener's onPageSwapped with the stored origin and both pages, in their
 * stored order.
 */
package com.alrivik.feature.study.edit.result.domain;

import weakref.ValueConsumer;

@SuppressWarnings("rawtypes")
public final class PageSwapConsumer implements ValueConsumer {
    public final PagesManageListener.Origin origin;
    public final PaperPage page1;
    public final PaperPage page2;

    public PageSwapConsumer(PagesManageListener.Origin origin, PaperPage page1, PaperPage page2) {
        this.origin = origin;
        this.page1 = page1;
        this.page2 = page2;
    }

    @Override
    public final void accept(Object obj) {
        ((PagesEventDispatcher.ListenerEntry) obj).listener.onPageSwapped(origin, page1, page2);
    }
}
