/*
 * Edit-request callback whose onSuccess is empty. On failure it sets the captured preview's toast
 * value to false and refreshes the manager's page state. On any result it binds a validity check
 * of the window's current preview to the classify manager.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

public class EditRequestPreviewCallback implements EditRequestCallback {
    final PaperImagePreviewViewModel previewModel;
    final CyleRioWindowManager manager;

    EditRequestPreviewCallback(CyleRioWindowManager manager, PaperImagePreviewViewModel previewModel) {
        this.manager = manager;
        this.previewModel = previewModel;
    }

    @Override
    public void onSuccess(EditUpdateRequest request) {

    }

    @Override
    public void onFailure(@NonNull EditUpdateRequest request) {
        previewModel.getToastLive().setValue(false);
        CyleRioWindowManager.refreshPageState(manager);
    }

    @Override
    public void onResult(boolean success, @NonNull EditUpdateRequest request, @Nullable ErrorReason reason) {
        PaperImagePreviewViewModel<PaperResultPage> newPreviewState;
        BasePreviewViewModel<PaperResultPage> previewBase = CyleRioWindowManager.getViewModel(manager).getCurrentPreview();
        // onResult runs for both success and failure. It returns early when the current preview is
        // null or of another preview type, so only paper image previews get checked.
        if (!(previewBase instanceof PaperImagePreviewViewModel)) {
            return;
        }
        newPreviewState = (PaperImagePreviewViewModel<PaperResultPage>) previewBase;
        // The validity check yields a pending future, not a value, and the classify manager
        // receives that future together with the preview it belongs to.
        ListenableFuture<Boolean> future = CyleRioWindowManager.getPageEdit(manager).isPageValid(newPreviewState);
        CyleRioWindowManager.getClassifyManager(manager).bindPage(newPreviewState, future);
    }
}
