// Stand-in for the camera SDK's preview viewport (the SDK is not on any public registry): the
// aspect ratio and rotation of the visible part of the preview, and how the frames are scaled
// into it.
package com.bririlin.skcamera.core.preview;

import android.util.Rational;

import androidx.annotation.NonNull;

public final class SKViewPort {

    private final Rational aspectRatio;
    private final int rotation;
    private final int scaleType;

    private SKViewPort(Rational aspectRatio, int rotation, int scaleType) {
        this.aspectRatio = aspectRatio;
        this.rotation = rotation;
        this.scaleType = scaleType;
    }

    @NonNull
    public Rational getAspectRatio() {
        return aspectRatio;
    }

    /** The rotation of the view, one of the Surface.ROTATION_* values. */
    public int getRotation() {
        return rotation;
    }

    public int getScaleType() {
        return scaleType;
    }

    public static final class Builder {

        private final Rational aspectRatio;
        private final int rotation;
        private int scaleType;

        public Builder(@NonNull Rational aspectRatio, int rotation) {
            this.aspectRatio = aspectRatio;
            this.rotation = rotation;
        }

        public Builder setScaleType(int scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        @NonNull
        public SKViewPort build() {
            return new SKViewPort(aspectRatio, rotation, scaleType);
        }
    }
}
