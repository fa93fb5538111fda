/*
 * Immutable value holder for the pixel size of one displayed image and whether its ratio was
 * clamped as a long image. Each method defers to the static ISurgeon hook when InstrumentAPI
 * reports that it supports that method's key. Otherwise the method works on the three fields,
 * which equals, hashCode and toString all cover.
 */
package app.display;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SingleImageDisplayInfo extends DisplayInfo {
    private static transient ISurgeon $surgeonFlag;
    private final int displayHeight;
    private final int displayWidth;
    /**
     * SingleImageDisplayInfoFactory sets this to true when the ratio is 3 or more or 0.5 or less
     * and the size was clamped.
     */
    private final boolean isLongImage;

    public SingleImageDisplayInfo(int displayWidth, int displayHeight, boolean isLongImage) {
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.isLongImage = isLongImage;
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
        if (InstrumentAPI.support(surgeon, "8")) {
            return (String) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return "SingleImageDisplayInfo(displayWidth=" + this.displayWidth + ", displayHeight=" + this.displayHeight + ", isLongImage=" + this.isLongImage + ')';
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return ((Integer) surgeon.surgeon$dispatch("9", new Object[]{this})).intValue();
        }
        int result = this.displayWidth;
        // The fields are folded with multiplier 31, then the boolean's 1231 or 1237 is added. For
        // example, 300x100 and not long gives (300*31+100)*31+1237 = 292637.
        int result2 = ((result * 31) + this.displayHeight) * 31;
        return result2 + (this.isLongImage ? 1231 : 1237);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return ((Boolean) surgeon.surgeon$dispatch("10", new Object[]{this, other})).booleanValue();
        }
        if (this == other) {
            return true;
        }
        // instanceof rejects null as well as other DisplayInfo subclasses, even when their sizes
        // match.
        if (!(other instanceof SingleImageDisplayInfo)) {
            return false;
        }
        SingleImageDisplayInfo singleImageDisplayInfo = (SingleImageDisplayInfo) other;
        if (this.displayWidth != singleImageDisplayInfo.displayWidth) {
            return false;
        }
        if (this.displayHeight != singleImageDisplayInfo.displayHeight) {
            return false;
        }
        return this.isLongImage == singleImageDisplayInfo.isLongImage;
    }
}
