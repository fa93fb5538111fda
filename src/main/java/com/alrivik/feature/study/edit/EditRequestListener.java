/*
 * Implements the edit update request callback with empty bodies, so start, failure and result
 * events are ignored. Only success is forwarded, and only when the instrumentation hook supports
 * id "1"; otherwise no event does anything.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

public class EditRequestListener implements EditRequestCallback {
    private static transient ISurgeon $surgeonFlag;

    @Override // com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback
    public void onStart(final EditUpdateRequest request) {
    }

    @Override // com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback
    public void onSuccess(@NonNull final EditUpdateRequest request) {
        // The hook call needs no return after it because nothing follows it. Without a hook, this
        // method does nothing.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, request});
        }
    }

    // Like start and end, a failure is not dispatched; only success reaches the hook.
    @Override // com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback
    public void onFailure(@NonNull final EditUpdateRequest request) {
    }

    /**
     * onResult carries the success flag and error reason, but it is not dispatched either.
     */
    @Override // com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback
    public void onResult(final boolean success, final EditUpdateRequest request, final EditRequestCallback.ErrorReason errorReason) {
    }
}
