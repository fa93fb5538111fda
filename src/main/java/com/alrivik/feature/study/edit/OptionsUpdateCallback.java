package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.PaperOptions;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

/**
 * Callback of the async options update of one page. The window takes the new options into its
 * context before the update is applied; when the update fails, and the page is still the current
 * one and nothing newer was chosen meanwhile, the context goes back to the options the page kept.
 */
public class OptionsUpdateCallback implements EditRequestCallback {
    final CyleRioWindowManager manager;
    final PaperImagePreviewViewModel<PaperResultPage> holder;
    final PaperOptions options;
    final PaperOptions pageOptions;

    OptionsUpdateCallback(CyleRioWindowManager manager, PaperImagePreviewViewModel<PaperResultPage> holder,
                          PaperOptions options, PaperOptions pageOptions) {
        this.manager = manager;
        this.holder = holder;
        this.options = options;
        this.pageOptions = pageOptions;
    }

    @Override
    public void onSuccess(@NonNull EditUpdateRequest request) {
        // The page now holds the options the context already has.
    }

    @Override
    public void onFailure(@NonNull EditUpdateRequest request) {
        CyleRioContext context = CyleRioWindowManager.getEditContext(manager);
        if (CyleRioWindowManager.getViewModel(manager).getCurrentPaperPage() == holder
                && context.getPaperOptions() == options) {
            context.setPaperOptions(pageOptions);
        }
    }

    @Override
    public void onResult(boolean success, @NonNull EditUpdateRequest request, @Nullable ErrorReason reason) {
    }
}
