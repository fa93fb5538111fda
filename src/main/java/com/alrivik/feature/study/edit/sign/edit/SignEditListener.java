package com.alrivik.feature.study.edit.sign.edit;

import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

/**
 * The layer of the sign editor that shows the pages with their signs and lets the user place
 * them. Confirming commits the placed signs and reports whether that worked.
 */
public interface SignEditListener extends EditLayer {

    @NonNull
    @Override
    View getView();

    /** Where the layer reports the user's operations on a sign. */
    void setSignListener(SignEditOperateView.SignListener listener);

    /** Commits the placed signs; the callback hears whether that succeeded. */
    void confirm(@NonNull ValueCallback<Boolean> callback);

    default void applySigns(@NonNull ValueCallback<Boolean> callback) {
        confirm(callback);
    }

    default void commitSigns(@NonNull ValueCallback<Boolean> callback) {
        confirm(callback);
    }

    /** Index of the first page in view. */
    int getFirstVisibleItem();

    /** Hides the editing handles of the signs; layers without handles have nothing to hide. */
    default void hideControls() {
    }

    @Override
    void destroy();
}
