/*
 * Immutable value holder for the pixel width and height of one displayed video. Each method first
 * asks InstrumentAPI whether the static ISurgeon hook supports its key, and returns the dispatched
 * result if so. Otherwise the getters return the fields, and equals, hashCode and toString work on
 * both sizes.
 */
package app.display;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SingleVideoDisplayInfo extends DisplayInfo {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Height in pixels, as SingleVideoDisplayInfoFactory computes it.
     */
    private final int displayHeight;
    /**
     * Width in pixels, as SingleVideoDisplayInfoFactory computes it.
     */
    private final int displayWidth;

    public SingleVideoDisplayInfo(int displayWidth, int displayHeight) {
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
    }

    public int getDisplayWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Integer) surgeon.surgeon$dispatch("1", new Object[]{this})).intValue();
        }
        return this.displayWidth;
    }

    public int getDisplayHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Integer) surgeon.surgeon$dispatch("2", new Object[]{this})).intValue();
        }
        return this.displayHeight;
    }

    @Override
    @NotNull
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return "SingleVideoDisplayInfo(displayWidth=" + this.displayWidth + ", displayHeight=" + this.displayHeight + ')';
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return ((Integer) surgeon.surgeon$dispatch("7", new Object[]{this})).intValue();
        }
        int result = this.displayWidth;
        // Width is folded in with the usual 31 multiplier, so 360x202 hashes to 360*31+202 =
        // 11362.
        return (result * 31) + this.displayHeight;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            // Both this and other are passed to the hook, so it can decide equality on its own.
            return ((Boolean) surgeon.surgeon$dispatch("8", new Object[]{this, other})).booleanValue();
        }
        if (this == other) {
            return true;
        }
        // instanceof rejects null as well as other DisplayInfo subclasses.
        if (!(other instanceof SingleVideoDisplayInfo)) {
            return false;
        }
        SingleVideoDisplayInfo singleVideoDisplayInfo = (SingleVideoDisplayInfo) other;
        if (this.displayWidth != singleVideoDisplayInfo.displayWidth) {
            return false;
        }
        return this.displayHeight == singleVideoDisplayInfo.displayHeight;
    }
}
