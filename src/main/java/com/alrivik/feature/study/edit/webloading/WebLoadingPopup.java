package com.alrivik.feature.study.edit.webloading;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioActionListener;

/**
 * A popup that covers the page while a web loading flow runs.
 */
public interface WebLoadingPopup {
    void bind(@NonNull WebLoadingFlow flow, @NonNull WebLoadingView.WebLoadingCallback callback);

    /** Where the popup's actions (retry, cancel) go. */
    void setCallback(@Nullable CyleRioActionListener callback);

    void show();

    void updateData(@Nullable WebLoadingView.WebLoadingCallback callback);

    void showError();

    void dismiss();

    /** Frees the popup; it is not shown again. */
    void destroy();
}
