package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;

import logging.Logger2;

public class PageViewCreator implements ImageViewPager.PageViewFactory<PaperResultPage> {

    @NonNull
    private final Context context;

    @NonNull
    private final CyleRioContext editContext;

    @NonNull
    private final CyleRioViewModel viewModel;

    public PageViewCreator(@NonNull Context context, @NonNull CyleRioContext editContext, @NonNull CyleRioViewModel viewModel) {
        this.context = context;
        this.editContext = editContext;
        this.viewModel = viewModel;
    }

    /**
     * Chooses the page view by the preview model's type. The views receive the creator's own
     * CyleRioViewModel, not this argument. Any other type is logged and returns null, so callers
     * must handle null.
     */
    public StatefulPageView create(BasePreviewViewModel<PaperResultPage> viewModel) {
        if (viewModel instanceof PaperImagePreviewViewModel) {
            return new StatefulPageImageView<>(context, this.editContext, this.viewModel);
        }
        if (viewModel instanceof EmptyImageContext) {
            return new AddMorePageView(context, this.editContext, this.viewModel);
        }
        Logger2.e("not support this view type now");
        return null;
    }
}
