/*
 * Contract for a lifecycle-aware crop overlay: it supplies its view, takes a clip callback and
 * reports the current clip rect, or null.
 */
package com.alrivik.feature.study.main.tab;

import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import app.camera.viewmodel.ChatContext2;

public interface CropOverlay extends LifecycleObserver {

    @NonNull
    View getView();

    void setClipCallback(ChatContext2 clipCallback);

    @Nullable
    RectF getClipRect();
}
