/*
 * Abstract base for a sub-tab request: it holds the sub-tab ID and a mode, and subclasses turn
 * them into a native request parameter and an image-processing parameter.
 */
package com.alrivik.feature.study.main.tab;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;

public abstract class CameraSubTabRequest {

    @NonNull
    protected final String mode;
    protected final CameraSubTabID subTabId;

    public CameraSubTabRequest(@NonNull CameraSubTabID subTabId, @Nullable String mode) {
        this.subTabId = subTabId;
        // A null mode falls back to "normal", so subclasses never see a null mode.
        this.mode = (mode == null ? "normal" : mode);
    }

    @NonNull
    public abstract StudyNativeRequestHepler.NativeRequestParam buildRequestParam();

    @NonNull
    public abstract StudyNativeRequestHepler.ImageProcessParam buildImageProcessParam();
}
