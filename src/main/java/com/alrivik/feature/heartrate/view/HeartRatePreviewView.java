package com.alrivik.feature.heartrate.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.render.detector.EntityManager;

/**
 * The container of the camera preview of the measurement: the camera controller puts its preview
 * in it, and the detectors find their shared objects in its extension manager.
 */
public class HeartRatePreviewView extends FrameLayout {

    private final EntityManager expansionManager = new EntityManager();

    public HeartRatePreviewView(@NonNull Context context) {
        super(context);
    }

    @NonNull
    public EntityManager getExpansionManager() {
        return expansionManager;
    }
}
