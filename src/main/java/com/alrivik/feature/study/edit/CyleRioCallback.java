/*
 * Edit-request callback that acts only through onResult, because onSuccess and onFailure are
 * empty. A successful result makes the window manager refresh its page state and then reset its
 * time mark.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

public class CyleRioCallback implements EditRequestCallback {
    final CyleRioWindowManager manager;

    CyleRioCallback(CyleRioWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(EditUpdateRequest request) {

    }

    @Override
    public void onFailure(@NonNull EditUpdateRequest request) {

    }

    @Override
    public void onResult(boolean success, @NonNull EditUpdateRequest request, @Nullable ErrorReason reason) {
        // When success is false, both the request and the reason are ignored and no manager state
        // changes.
        if (success) {
            CyleRioWindowManager.refreshPageState(manager);
            CyleRioWindowManager.resetTimeMark(manager);
        }
    }
}
