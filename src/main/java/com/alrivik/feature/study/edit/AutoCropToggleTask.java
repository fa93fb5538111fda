/*
 * Runnable that writes the auto-crop flag fixed at construction into camera config under
 * "key_tool_auto_crop". It uses the globally held application context.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.main.camera.CameraConfig;

import appcontext.AppContextHolder;

public final class AutoCropToggleTask implements Runnable {

    public final boolean autoCropEnabled;

    public AutoCropToggleTask(boolean autoCropEnabled) {
        this.autoCropEnabled = autoCropEnabled;
    }

    @Override
    public final void run() {
        new CameraConfig(AppContextHolder.getContext())
                .putBoolean("key_tool_auto_crop", autoCropEnabled);
    }
}
