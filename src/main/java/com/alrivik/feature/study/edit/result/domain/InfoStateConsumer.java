/*
 * Passes the stored PageUpdateResult to onDataChanged of the listener held by the
 * EditListenerRegistry.ListenerEntry it receives; any other argument type makes the cast throw.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.data.PageUpdateResult;

import weakref.ValueConsumer;

public final class InfoStateConsumer implements ValueConsumer {
    public final PageUpdateResult result;

    public InfoStateConsumer(PageUpdateResult pageUpdateResult) {
        this.result = pageUpdateResult;
    }

    @Override // weakref.ValueConsumer
    public final void accept(Object obj) {
        ((EditListenerRegistry.ListenerEntry) obj).listener.onDataChanged(this.result);
    }
}
