/*
 * Captures a context, view model and paper view container, then initialises whichever
 * PagePreviewEditor is passed to accept with them.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;

import com.alrivik.feature.study.edit.CyleRioViewModel;

public final class EditorSetupConsumer implements weakref.ValueConsumer {
    public final Context context;
    public final CyleRioViewModel viewModel;
    public final PaperViewContainer container;

    public EditorSetupConsumer(Context context, CyleRioViewModel viewModel, PaperViewContainer paperViewContainer) {
        this.context = context;
        this.viewModel = viewModel;
        this.container = paperViewContainer;
    }

    /**
     * The three captured values are passed to init in the same order they were given to the
     * constructor.
     */
    public final void accept(Object obj) {
        ((PagePreviewEditor) obj).init(context, viewModel, container);
    }
}
