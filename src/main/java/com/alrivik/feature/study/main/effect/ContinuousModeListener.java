package com.alrivik.feature.study.main.effect;

/** Hears when the camera's continuous shooting mode is switched on or off. */
public interface ContinuousModeListener {

    void onContinuousModeChanged(boolean continuous);
}
