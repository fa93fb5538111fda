/*
 * Handles the outcome of an edit update request on behalf of a CyleRioWindowManager. On failure it
 * refreshes all of that manager's page items with the flag true. On a successful result it posts a
 * center toast through the manager's view model. Each handler except onSuccess first offers the
 * call to the surgeon hook under its own id and skips its body if the hook takes it.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

public class HighQualityRequestCallback implements EditRequestCallback {
    private static transient ISurgeon $surgeonFlag;

    final CyleRioWindowManager windowManager;

    /**
     * The manager is held for the life of the callback and is used both to refresh pages and to
     * reach the view model.
     */
    HighQualityRequestCallback(CyleRioWindowManager manager) {
        windowManager = manager;
    }

    @Override
    public void onSuccess(EditUpdateRequest request) {

    }

    @Override
    public void onFailure(@NonNull EditUpdateRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, request});
            return;
        }
        // The error is not inspected: every failure refreshes every page item.
        CyleRioWindowManager.refreshAllPageItems(windowManager, true);
    }

    /**
     * Shows the high-quality replacement toast when the result succeeded; the error reason
     * is not read here.
     */
    @Override
    public void onResult(boolean success, @NonNull EditUpdateRequest request, @Nullable EditRequestCallback.ErrorReason errorReason) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, success, request, errorReason});
            return;
        }
        if (success) {
            CyleRioWindowManager.getViewModel(windowManager).getCenterToastEvent().post("已替换成高清画质");
        }
    }
}
