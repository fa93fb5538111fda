/*
 * Forwards the stored boolean to onLoadingChanged of the observer it receives; that argument must
 * be a PagesManageObserver, or the cast throws.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.PagesManageObserver;

import weakref.ValueConsumer;

public final class BooleanValueConsumer implements ValueConsumer {
    public final boolean value;

    public BooleanValueConsumer(boolean value) {
        this.value = value;
    }

    @Override // weakref.ValueConsumer
    public final void accept(Object obj) {
        ((PagesManageObserver) obj).onLoadingChanged(this.value);
    }
}
