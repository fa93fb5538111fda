package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.Nullable;

import study.split.core.Matcher2;

/**
 * The rotation of a page in degrees and whether the source image already carries it. With
 * rotationApplied set (the source rotation is used), no further rotation is applied to the image;
 * otherwise the rotation still has to be applied. (false, 0) is the normal, unrotated page.
 */
public class RotationInfo implements Matcher2 {

    private final boolean rotationApplied;

    private final int rotation;

    public RotationInfo(boolean rotationApplied, int rotation) {
        this.rotationApplied = rotationApplied;
        this.rotation = rotation;
    }

    public RotationInfo(@Nullable RotationInfo other) {
        this(other != null && other.rotationApplied, other != null ? other.rotation : 0);
    }

    /** True when the image already holds the rotation, so it is not applied again. */
    public boolean isRotationApplied() {
        return rotationApplied;
    }

    /** True when the angle comes from the source image rather than from this rotation. */
    public boolean useSourceRotation() {
        return rotationApplied;
    }

    public int getRotation() {
        return rotation;
    }

    public int getRotate() {
        return rotation;
    }

    /** A normal rotation is one still to be applied by the usual rotate step. */
    public boolean isNormal() {
        return !rotationApplied;
    }

    public Object copy() {
        return new RotationInfo(rotationApplied, rotation);
    }

    @Override
    public Object get() {
        return copy();
    }

    @Override
    public boolean matches(@Nullable Object output) {
        return equals(output);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RotationInfo)) {
            return false;
        }
        RotationInfo other = (RotationInfo) obj;
        return rotationApplied == other.rotationApplied && rotation == other.rotation;
    }

    @Override
    public int hashCode() {
        return 31 * (rotationApplied ? 1 : 0) + rotation;
    }

    @Override
    public String toString() {
        return "RotationInfo{" +
                "a=" + rotationApplied +
                ", r=" + rotation +
                '}';
    }
}
