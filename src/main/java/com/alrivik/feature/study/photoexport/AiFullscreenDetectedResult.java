package com.alrivik.feature.study.photoexport;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Waits for the preview image of the photo export window to be laid out: the loaded picture
 * needs the view's size. Once the view has a width it stops listening; the picture itself is set
 * by the image request.
 */
class AiFullscreenDetectedResult implements View.OnLayoutChangeListener {

    final Object owner;
    final Drawable drawable;

    AiFullscreenDetectedResult(Object owner, Drawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left > 0) {
            v.removeOnLayoutChangeListener(this);
        }
    }
}
