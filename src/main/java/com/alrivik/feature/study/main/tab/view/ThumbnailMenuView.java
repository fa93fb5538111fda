package com.alrivik.feature.study.main.tab.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

/**
 * The thumbnail part of the camera's bottom menu (the last shot and its count) in one style: the
 * whole view and, inside it, the view that shows the thumbnail itself.
 */
public interface ThumbnailMenuView {

    @NonNull
    BottomMenuVModel.ThumbnailViewStyle getStyle();

    @NonNull
    View getView();

    /** The view inside {@link #getView()} that shows the thumbnail. */
    View getThumbnailView();
}
