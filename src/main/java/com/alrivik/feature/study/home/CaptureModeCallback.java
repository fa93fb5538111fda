/*
 * Receives the outcome of a mode pick: the chosen mode, or a cancel when a rights check fails.
 */
package com.alrivik.feature.study.home;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

public interface CaptureModeCallback {
    void onModeSelected(CAPTURE_MODE mode);
    void onCancel();
}
