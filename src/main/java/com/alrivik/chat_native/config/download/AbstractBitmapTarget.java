/*
 * Base for objects that take a Bitmap through onBitmap at a width and height fixed when they are
 * built. Subclasses must supply onBitmap and onRecycle, may override onReset, and inherit a
 * visibility flag that starts false.
 */
package com.alrivik.chat_native.config.download;

import android.graphics.Bitmap;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractBitmapTarget {
    private static transient ISurgeon $surgeonFlag;
    private final int height;
    /**
     * The only mutable state; it stays false until setVisible is called.
     */
    private boolean visible;
    private final int width;

    /**
     * Width and height are stored as given with no range check, so zero or negative sizes pass
     * through unchanged.
     */
    public AbstractBitmapTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Integer) surgeon.surgeon$dispatch("2", new Object[]{this})).intValue();
        }
        return this.height;
    }

    public final boolean isVisible() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return ((Boolean) surgeon.surgeon$dispatch("3", new Object[]{this})).booleanValue();
        }
        return this.visible;
    }

    public abstract void onBitmap(@NotNull Bitmap bitmap);

    /**
     * Does nothing unless the hook handles id "5"; it has no local body, so a subclass that needs
     * reset behavior must override it.
     */
    public void onReset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
        }
    }

    public abstract void onRecycle();

    public final void setVisible(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        this.visible = visible;
    }

    public final int getWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Integer) surgeon.surgeon$dispatch("1", new Object[]{this})).intValue();
        }
        return this.width;
    }
}
