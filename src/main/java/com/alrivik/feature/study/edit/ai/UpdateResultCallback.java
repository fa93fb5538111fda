package com.alrivik.feature.study.edit.ai;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

/**
 * Hands the outcome of swapping the old page for the AI result page to the AI result callback:
 * TRUE once the swap is applied, FALSE when it fails. A null callback is skipped.
 */
class UpdateResultCallback implements EditRequestCallback {

    final ValueCallback2 callback;

    UpdateResultCallback(PageUpdateTask task, ValueCallback2 callback, PaperResultPage oldPage) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NonNull EditUpdateRequest editRequest) {
    }

    @Override
    public void onFailure(@NonNull EditUpdateRequest editRequest) {
    }

    @Override
    public void onResult(boolean success, @NonNull EditUpdateRequest editRequest, @Nullable ErrorReason reason) {
        if (callback != null) {
            callback.onReceiveValue(success ? Boolean.TRUE : Boolean.FALSE);
        }
    }
}
