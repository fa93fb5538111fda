/*
 * Holds one fullscreen detection result: a detected flag, a float score, top, left, right and
 * bottom bounds, and the video's width and height. Every getter, toString, equals and hashCode
 * first offers the call to the static surgeon under its own key and otherwise reads the fields
 * directly. equals and hashCode both cover all eight fields, so two results are equal exactly when
 * every field matches.
 */
package com.bririlin.kmp.kmp_clouddrive.video;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AiFullscreenDetectedResult {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The bounds are plain ints with no range checks, and the constructor stores whatever it
     * receives, so nothing prevents top from exceeding bottom.
     */
    private int bottom;
    private boolean detected;
    private int left;
    private int right;
    private float score;
    private int top;
    private int videoHeight;
    private int videoWidth;

    /**
     * The default result is not detected, with score 0.0 and every bound and size zero.
     */
    public AiFullscreenDetectedResult() {
        this(false, 0.0f, 0, 0, 0, 0, 0, 0);
    }

    public final int getBottom() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            // The dispatched value is cast to Integer and unboxed, so a null from the surgeon
            // throws NullPointerException. The same holds for the other primitive getters.
            return (Integer) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return this.bottom;
    }

    public final boolean getDetected() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.detected;
    }

    public final int getLeft() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Integer) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.left;
    }

    public final int getRight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Integer) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return this.right;
    }

    public final float getScore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Float) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.score;
    }

    public final int getTop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.top;
    }

    public final int getVideoHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (Integer) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return this.videoHeight;
    }

    public final int getVideoWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Integer) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return this.videoWidth;
    }

    /**
     * The bounds are taken positionally in the order top, left, right, bottom. Swapping two of
     * these int arguments still compiles, so callers must keep this order.
     */
    public AiFullscreenDetectedResult(boolean detected, float score, int top, int left, int right, int bottom, int videoWidth, int videoHeight) {
        this.detected = detected;
        this.score = score;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    @NotNull
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (String) surgeon.surgeon$dispatch("26", new Object[]{this});
        }
        // The labels use an m prefix and the spelling AIFullscreenDetectedResult, so anything
        // matching this text must use these labels rather than the class or field names.
        return "AIFullscreenDetectedResult(mDetected=" + this.detected + ", mScore=" + this.score + ", mTop=" + this.top + ", mLeft=" + this.left + ", mRight=" + this.right + ", mBottom=" + this.bottom + ", mVideoWidth=" + this.videoWidth + ", mVideoHeight=" + this.videoHeight + ")";
    }

    @Override
    public boolean equals(@Nullable Object other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (Boolean) surgeon.surgeon$dispatch("28", new Object[]{this, other});
        }
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof AiFullscreenDetectedResult)) {
            return false;
        }
        AiFullscreenDetectedResult result = (AiFullscreenDetectedResult) other;
        if (this.detected != result.detected) {
            return false;
        }
        // Float.compare is used instead of !=, so NaN equals NaN and 0.0f is not equal to -0.0f.
        if (Float.compare(this.score, result.score) != 0) {
            return false;
        }
        if (this.top != result.top) {
            return false;
        }
        if (this.left != result.left) {
            return false;
        }
        if (this.right != result.right) {
            return false;
        }
        if (this.bottom != result.bottom) {
            return false;
        }
        if (this.videoWidth != result.videoWidth) {
            return false;
        }
        return this.videoHeight == result.videoHeight;
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (Integer) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        // Folds the same eight fields with multiplier 31, and int overflow wraps silently. true
        // maps to 1231 and false to 1237. floatToIntBits treats NaN and signed zero the same way
        // Float.compare does in equals, which keeps hashCode consistent with equals.
        return (((((((this.detected ? 1231 : 1237) * 31 + Float.floatToIntBits(this.score)) * 31 + this.top) * 31 + this.left) * 31 + this.right) * 31 + this.bottom) * 31 + this.videoWidth)
                * 31 + this.videoHeight;
    }
}
