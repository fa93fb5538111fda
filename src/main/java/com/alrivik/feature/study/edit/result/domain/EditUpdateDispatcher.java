/*
 * Carries one update request and its callback, and when applied to a registry ListenerEntry it
 * forwards both to that entry's listener through onUpdateRequested.
 * EditListenerRegistry.onUpdateRequested builds one per call and applies it to every entry, so all
 * listeners share the same request and callback objects.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

import weakref.ValueConsumer;

public final /* synthetic */ class EditUpdateDispatcher implements ValueConsumer {
    public final EditUpdateRequest updateRequest;
    public final EditRequestCallback.CallbackResult callback;

    public /* synthetic */ EditUpdateDispatcher(EditUpdateRequest editUpdateRequest, EditRequestCallback.CallbackResult callbackResult) {
        this.updateRequest = editUpdateRequest;
        this.callback = callbackResult;
    }

    /**
     * The argument must be a ListenerEntry; any other object fails the cast with a
     * ClassCastException.
     */
    @Override
    public final void accept(Object obj) {
        ((EditListenerRegistry.ListenerEntry) obj).listener.onUpdateRequested(this.updateRequest, this.callback);
    }
}
