package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;

import com.alrivik.feature.study.edit.CyleRioViewModel;

import weakref.ValueConsumer;

/**
 * Initialises each editor it is given with the window's context, view model and page container.
 */
final class ClickThrottle implements ValueConsumer<PagePreviewEditor> {
    private final Context context;
    private final CyleRioViewModel viewModel;
    private final PaperViewContainer viewContainer;

    ClickThrottle(Context context, CyleRioViewModel viewModel, PaperViewContainer viewContainer) {
        this.context = context;
        this.viewModel = viewModel;
        this.viewContainer = viewContainer;
    }

    @Override
    public void accept(PagePreviewEditor editor) {
        editor.init(context, viewModel, viewContainer);
    }
}
