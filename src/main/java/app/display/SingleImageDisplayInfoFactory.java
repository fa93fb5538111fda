/*
 * Sizes one image to fit a box maxWidth wide and maxWidth tall. maxWidth is the screen width minus
 * 20dp per side, capped at 400dp. Ratios of 3 or more and 0.5 or less are clamped to those bounds
 * and flagged as long.
 */
package app.display;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import org.jetbrains.annotations.NotNull;

import util.DimenUtil;

public final class SingleImageDisplayInfoFactory {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public SingleImageDisplayInfo create(float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (SingleImageDisplayInfo) surgeon.surgeon$dispatch("2", new Object[]{this, Float.valueOf(ratio)});
        }
        int maxWidth = Math.min(ResourceUtil.getScreenWidth() - (DimenUtil.dpToPx(20) * 2), DimenUtil.dpToPx(400));
        if (ratio >= 3.0f) {
            // Very wide: full width and a third of it as height, so maxWidth 360 gives 360x120.
            return new SingleImageDisplayInfo(maxWidth, (int) (maxWidth / 3.0f), true);
        }
        if (ratio <= 0.5f) {
            // Very tall: full height and half of it as width, so maxWidth 360 gives 180x360.
            return new SingleImageDisplayInfo((int) (maxWidth * 0.5f), maxWidth, true);
        }
        if (ratio >= 1.0f) {
            // Wide: full width, with height scaled by the ratio, so ratio 1.5 gives 360x240.
            return new SingleImageDisplayInfo(maxWidth, (int) (maxWidth / ratio), false);
        }
        // Tall: full height, with width scaled by the ratio, so ratio 0.75 gives 270x360.
        return new SingleImageDisplayInfo((int) (maxWidth * ratio), maxWidth, false);
    }
}
