package com.alrivik.feature.study.edit.sign.edit;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A layer of the sign editor that shows the page being signed.
 */
public interface EditLayer {
    @NonNull
    View getView();

    void destroy();
}
