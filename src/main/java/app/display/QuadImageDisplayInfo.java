/*
 * Immutable value holder for a four-image grid: cell size, container size, row count, long-image
 * flag and the source aspect ratio. Every method first asks InstrumentAPI whether the static
 * ISurgeon hook supports that method's key. If it does, the method returns the hook's dispatched
 * result instead of running its own body. equals and hashCode cover all seven fields, so two
 * instances built from the same numbers compare equal and hash alike.
 */
package app.display;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QuadImageDisplayInfo extends DisplayInfo {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Height of the whole grid, which includes the 2dp gap between rows when
     * QuadDisplayInfoFactory builds two rows.
     */
    private final int displayContainerHeight;
    /**
     * Width of the whole grid, the capped maxWidth that QuadDisplayInfoFactory passes in.
     */
    private final int displayContainerWidth;
    /**
     * Height of one cell in pixels.
     */
    private final int displayHeight;
    /**
     * Width of one cell in pixels.
     */
    private final int displayWidth;
    private final boolean isLongImage;
    /**
     * The aspect ratio these sizes were derived from, stored as given.
     */
    private final float originalRatio;
    /**
     * QuadDisplayInfoFactory sets 2 for the two-by-two layout and 1 for the single row of four.
     */
    private final int rowNum;

    public QuadImageDisplayInfo(int displayWidth, int displayHeight, int displayContainerWidth, int displayContainerHeight, int rowNum, boolean isLongImage, float originalRatio) {
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.displayContainerWidth = displayContainerWidth;
        this.displayContainerHeight = displayContainerHeight;
        this.rowNum = rowNum;
        this.isLongImage = isLongImage;
        this.originalRatio = originalRatio;
    }

    public int getDisplayWidth() {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook supports this key, the call is delegated and the field is not read. Each
        // method here follows the same pattern with its own key.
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

    public final int getDisplayContainerWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return ((Integer) surgeon.surgeon$dispatch("3", new Object[]{this})).intValue();
        }
        return this.displayContainerWidth;
    }

    public final int getDisplayContainerHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return ((Integer) surgeon.surgeon$dispatch("4", new Object[]{this})).intValue();
        }
        return this.displayContainerHeight;
    }

    public final int getRowNum() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return ((Integer) surgeon.surgeon$dispatch("5", new Object[]{this})).intValue();
        }
        return this.rowNum;
    }

    public final float getOriginalRatio() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return ((Float) surgeon.surgeon$dispatch("7", new Object[]{this})).floatValue();
        }
        return this.originalRatio;
    }

    @Override
    @NotNull
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (String) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        // Lists all seven fields in constructor order, including isLongImage, which has no getter.
        return "QuadImageDisplayInfo(displayWidth=" + this.displayWidth + ", displayHeight=" + this.displayHeight + ", displayContainerWidth=" + this.displayContainerWidth + ", displayContainerHeight=" + this.displayContainerHeight + ", rowNum=" + this.rowNum + ", isLongImage=" + this.isLongImage + ", originalRatio=" + this.originalRatio + ')';
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return ((Integer) surgeon.surgeon$dispatch("17", new Object[]{this})).intValue();
        }
        int result = this.displayWidth;
        // Folds each int field in with the usual 31 multiplier, in the same order equals compares
        // them. Int overflow wraps silently, which only changes the hash value.
        int result2 = ((((((((result * 31) + this.displayHeight) * 31) + this.displayContainerWidth) * 31) + this.displayContainerHeight) * 31) + this.rowNum) * 31;
        // The boolean contributes 1231 or 1237, the same constants Boolean.hashCode uses.
        int result3 = (result2 + (this.isLongImage ? 1231 : 1237)) * 31;
        // floatToIntBits keeps the float's hash consistent with the Float.compare check in equals,
        // including for NaN and for 0.0 versus -0.0.
        return result3 + Float.floatToIntBits(this.originalRatio);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            // Both this and other are passed to the hook, so it can run the whole comparison
            // itself.
            return ((Boolean) surgeon.surgeon$dispatch("18", new Object[]{this, other})).booleanValue();
        }
        if (this == other) {
            return true;
        }
        // instanceof also rejects null and the other DisplayInfo subclasses.
        if (!(other instanceof QuadImageDisplayInfo)) {
            return false;
        }
        QuadImageDisplayInfo quadImageDisplayInfo = (QuadImageDisplayInfo) other;
        if (this.displayWidth != quadImageDisplayInfo.displayWidth) {
            return false;
        }
        if (this.displayHeight != quadImageDisplayInfo.displayHeight) {
            return false;
        }
        if (this.displayContainerWidth != quadImageDisplayInfo.displayContainerWidth) {
            return false;
        }
        if (this.displayContainerHeight != quadImageDisplayInfo.displayContainerHeight) {
            return false;
        }
        if (this.rowNum != quadImageDisplayInfo.rowNum) {
            return false;
        }
        if (this.isLongImage != quadImageDisplayInfo.isLongImage) {
            return false;
        }
        // Float.compare is used instead of ==, so NaN matches NaN and 0.0f does not match -0.0f,
        // in line with hashCode.
        return Float.compare(this.originalRatio, quadImageDisplayInfo.originalRatio) == 0;
    }
}
