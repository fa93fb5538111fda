package com.alrivik.feature.study.home;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The main layer of the camera window, over the preview: the normal layer, or the immersive one
 * that shows the preview full screen. The window swaps layers as the view style changes.
 */
public interface ICameraMainLayer {

    /** The styles of the camera window's main layer. */
    enum ViewStyle {
        /** The normal camera page. */
        NO_STYLE,
        /** The preview fills the screen with only a light top bar. */
        IMMERSE_PREVIEW
    }

    /** The layer's view, to add to the window. */
    @NonNull
    View getView();
}
