/*
 * Contract for a camera effect that follows camera lifecycle callbacks, starts and stops, exposes
 * its view and takes a session.
 */
package com.alrivik.feature.study.main.tab;

import android.view.View;

import androidx.annotation.NonNull;

import app.study.camera2.StudyCameraLifecycleListener;

import com.alrivik.feature.study.main.CameraSession;

public interface EffectView extends StudyCameraLifecycleListener {

    void startEffect();

    void stopEffect();

    @NonNull
    View getEffect();

    void setCameraSession(CameraSession session);
}
