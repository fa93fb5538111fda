/*
 * Edit-request callback holding translate arguments for a page and a fallback. onSuccess restores
 * the fallback arguments, or clears the result data when there is no fallback, and then clears the
 * translate flag. onFailure sets the captured preview's toast value to false and pushes the page
 * arguments to every page image. onResult does nothing.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

public class CyleRioRequestCallback implements EditRequestCallback {
    final TranslateArgs fallbackData;
    final TranslateArgs pageData;
    final PaperImagePreviewViewModel previewModel;
    final CyleRioWindowManager manager;

    CyleRioRequestCallback(CyleRioWindowManager manager, PaperImagePreviewViewModel previewModel, TranslateArgs pageData, TranslateArgs fallbackData) {
        this.manager = manager;
        this.previewModel = previewModel;
        this.pageData = pageData;
        this.fallbackData = fallbackData;
    }

    @Override
    public void onSuccess(@NonNull EditUpdateRequest request) {
        // A null fallback sets the edit context's result data to null. Otherwise the fallback is
        // posted with postValue, which delivers it later on the main thread, unlike the
        // synchronous setValue that clears the flag on the next step.
        if (fallbackData == null) {
            CyleRioWindowManager.getEditContext(manager).setResultData(null);
        } else {
            CyleRioWindowManager.getViewModel(manager).getTranslateArgsLive().postValue(fallbackData);
        }
        CyleRioWindowManager.getViewModel(manager).getTranslateFlag().setValue(null);
    }

    @Override
    public void onFailure(@NonNull EditUpdateRequest request) {
        // This uses the preview model captured at construction, not the window's current preview.
        // The toast value is set before the page images are updated.
        previewModel.getToastLive().setValue(false);
        CyleRioWindowManager.updateAllPageImages(manager, pageData);
    }

    @Override
    public void onResult(boolean success, EditUpdateRequest request, ErrorReason reason) {

    }
}
