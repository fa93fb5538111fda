/*
 * Applied to each registry ListenerEntry by onCancelled, it calls that entry listener's
 * onCancelled; it keeps no state.
 */
package com.alrivik.feature.study.edit.result.domain;

import weakref.ValueConsumer;

public final /* synthetic */ class ReleaseConsumer implements ValueConsumer {
    @Override
    public final void accept(Object obj) {
        ((EditListenerRegistry.ListenerEntry) obj).listener.onCancelled();
    }
}
