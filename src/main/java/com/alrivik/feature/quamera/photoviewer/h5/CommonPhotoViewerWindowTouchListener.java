/*
 * Adapts a static touch check to View.OnTouchListener; the boolean from shouldConsumeTouch decides
 * whether the view consumes the event.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import android.view.MotionEvent;
import android.view.View;

// View.OnTouchListener wrapper delegating to CommonPhotoViewerWindow.shouldConsumeTouch(View, MotionEvent)
public final class CommonPhotoViewerWindowTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return CommonPhotoViewerWindow.shouldConsumeTouch(view, motionEvent);
    }
}
