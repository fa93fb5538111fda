/*
 * Calls onReset on the listener inside the PagesEventDispatcher.ListenerEntry passed to accept.
 */
package com.alrivik.feature.study.edit.result.domain;

import weakref.ValueConsumer;

public final class PagesResetConsumer implements ValueConsumer {
    @Override
    public final void accept(Object obj) {
        ((PagesEventDispatcher.ListenerEntry) obj).listener.onReset();
    }
}
