package com.alrivik.feature.study.edit.imageocr.h5;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;
import com.alrivik.feature.study.edit.webloading.WebLoadingView;
import com.alrivik.feature.study.edit.webloading.WebLoadingWindowDialogImpl;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * The loading popup of the image OCR web page. Unlike the plain popup, back presses go to the
 * listener the loading state was built with, not to one found in the flow's parameters.
 */
public class ImageOCRWebLoadingWindowDialogImpl extends WebLoadingWindowDialogImpl {

    @Nullable
    private final WebLoadingFlow.FlowListener stateListener;

    public ImageOCRWebLoadingWindowDialogImpl(@NonNull Context context, @NonNull WindowManager2 windowManager,
                                              @NonNull WebLoadingView loadingView,
                                              @Nullable WebLoadingFlow.FlowListener listener) {
        super(context, windowManager, loadingView);
        this.stateListener = listener;
        setFlowListener(listener);
    }

    @Override
    public void bind(@NonNull WebLoadingFlow flow, @NonNull WebLoadingView.WebLoadingCallback callback) {
        super.bind(flow, callback);
        if (stateListener != null) {
            setFlowListener(stateListener);
        }
    }
}
