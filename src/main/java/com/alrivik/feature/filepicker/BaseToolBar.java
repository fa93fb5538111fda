package com.alrivik.feature.filepicker;

import android.view.View;

/**
 * The bottom bar of a file picker window: a next button that can be enabled or disabled, and an
 * optional label showing the current path. Implementations are views.
 */
public interface BaseToolBar {
    void setEnabled(boolean enabled);

    void setOnNextClickListener(View.OnClickListener onNextClickListener);

    void setPath(String path);
}
