/*
 * Forwards one EditUpdateRequest to a PagesManageObserver through onStateUpdated. Unlike
 * EditUpdateDispatcher it carries no callback and targets observers rather than registry entries,
 * so the two cast differently and cannot stand in for each other.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.PagesManageObserver;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

import weakref.ValueConsumer;

public final /* synthetic */ class UpdateRequestConsumer implements ValueConsumer {
    public final EditUpdateRequest updateRequest;

    public /* synthetic */ UpdateRequestConsumer(EditUpdateRequest editUpdateRequest) {
        this.updateRequest = editUpdateRequest;
    }

    @Override
    public final void accept(Object obj) {
        ((PagesManageObserver) obj).onStateUpdated(this.updateRequest);
    }
}
