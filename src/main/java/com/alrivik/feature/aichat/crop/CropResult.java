/*
 * Holds the outcome of a crop step: a changed flag fixed at construction, plus a bitmap, crop
 * rectangle and rotation that start empty and are filled in later through setters. Every accessor,
 * setter and Object override first asks the static hook whether it supports that method's string
 * key. If it does, the method returns whatever the hook's dispatch yields and leaves the fields
 * alone. Only the changed flag takes part in equals, hashCode and toString.
 */
package com.alrivik.feature.aichat.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CropResult {
    // Hotfix hook: when it supports a call key, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;
    /**
     * Final and assigned only in the constructors, so unlike the other three fields it cannot
     * change after creation.
     */
    private final boolean changed;

    @Nullable
    private Bitmap bitmap;

    @Nullable
    private Rect cropRect;
    private int rotation;

    /**
     * Defaults changed to false; bitmap and cropRect stay null and rotation stays 0 until the
     * setters run.
     */
    public CropResult() {
        this(false);
    }

    public final boolean isChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // The receiver is the only array element, and the hook's return is unboxed, so it must
            // be a non-null Boolean.
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.changed;
    }

    @Nullable
    public final Bitmap getBitmap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Bitmap) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this.bitmap;
    }

    @Nullable
    public final Rect getCropRect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Rect) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.cropRect;
    }

    public final int getRotation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.rotation;
    }

    public final void setBitmap(@Nullable Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            // When dispatched, the hook gets the receiver and the new value, and the field here is
            // not written.
            surgeon.surgeon$dispatch("7", new Object[]{this, bitmap});
            return;
        }
        this.bitmap = bitmap;
    }

    public final void setCropRect(@Nullable Rect rect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, rect});
            return;
        }
        this.cropRect = rect;
    }

    public final void setRotation(int i) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, i});
            return;
        }
        this.rotation = i;
    }

    /**
     * Constructors have no hook check, so changed is always assigned here.
     */
    public CropResult(boolean changed) {
        this.changed = changed;
    }

    @Override // java.lang.Object
    public boolean equals(@Nullable Object other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Boolean) surgeon.surgeon$dispatch("12", new Object[]{this, other});
        }
        if (this == other) {
            return true;
        }
        if (!(other instanceof CropResult)) {
            return false;
        }
        CropResult cropResult = (CropResult) other;
        // Only changed is compared, so two results with different bitmaps, rectangles or rotations
        // are equal when their flags match.
        return this.changed == cropResult.changed;
    }

    @Override // java.lang.Object
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (Integer) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        // Uses Boolean.hashCode's values, 1231 for true and 1237 for false, so objects that equals
        // accepts share a hash.
        return this.changed ? 1231 : 1237;
    }

    @Override // java.lang.Object
    @NotNull
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (String) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        // Prints only the flag, for example "CropResult(changed=true)", and leaves out the bitmap,
        // rectangle and rotation.
        return "CropResult(changed=" + this.changed + ")";
    }
}
