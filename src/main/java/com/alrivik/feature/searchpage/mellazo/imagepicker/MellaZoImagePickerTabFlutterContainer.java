package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The picker window's cloud drive photos tab, a page rendered by an embedded Flutter view. No
 * Flutter engine is carried in this build, so the page stays empty; the window drives its view
 * through pause, resume and destroy.
 */
public class MellaZoImagePickerTabFlutterContainer extends FrameLayout {
    private boolean paused;
    private boolean destroyed;

    public MellaZoImagePickerTabFlutterContainer(@NonNull Context context) {
        super(context);
    }

    public void pauseFlutterView() {
        paused = true;
    }

    public void resumeFlutterView() {
        if (!destroyed) {
            paused = false;
        }
    }

    public void destroyFlutterView() {
        destroyed = true;
        paused = true;
        removeAllViews();
    }
}
