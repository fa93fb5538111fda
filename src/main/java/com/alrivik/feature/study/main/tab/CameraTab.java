/*
 * Contract for a camera tab: a lifecycle owner with config control that reports camera readiness,
 * handles menu actions, exposes its CameraSession and builds its EffectView.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.tab.config.CameraTabConfigControl;

public interface CameraTab extends ICameraTabLifeCycle, LifecycleOwner, CameraTabConfigControl {

    boolean isCameraReady();

    boolean onMenuAction(CameraEventHub.StudyMainEvent action);

    CameraSession getCameraSession();

    @Override
    void onStop4();

    EffectView createEffect();

    @Override
    void onResume3();
}
