package com.alrivik.feature.study.edit.webloading;

import androidx.annotation.NonNull;

/**
 * The host of web loading popups: it builds the parameters and the popup for a flow, and finishes
 * the parameters once the popup is gone.
 */
public interface WebLoadingListener {
    @NonNull
    WebLoadingView.WebLoadingCallback buildWebLoadingParams(@NonNull WebLoadingFlow flow);

    @NonNull
    WebLoadingPopup createWebLoadingDialog(@NonNull WebLoadingView.WebLoadingCallback callback);

    void finishWebLoading(@NonNull WebLoadingView.WebLoadingCallback callback);
}
