package com.alrivik.feature.heartrate.view;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Marks a window of the heart-rate measurement (the controller closes every window with this mark
 * when a new measurement asks for it) and gives its view and camera preview container.
 */
public interface HeartRateWindowMarker {

    @NonNull
    View getWindowView();

    @NonNull
    HeartRatePreviewView getPreviewView();
}
