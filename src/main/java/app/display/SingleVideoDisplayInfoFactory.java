/*
 * Fits one video into a square box maxWidth on each side and keeps its ratio, with no clamping.
 * maxWidth is the screen width minus 20dp per side, capped at 400dp.
 */
package app.display;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import org.jetbrains.annotations.NotNull;

import util.DimenUtil;

public final class SingleVideoDisplayInfoFactory {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public SingleVideoDisplayInfo create(float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (SingleVideoDisplayInfo) surgeon.surgeon$dispatch("2", new Object[]{this, Float.valueOf(ratio)});
        }
        int maxWidth = Math.min(ResourceUtil.getScreenWidth() - (DimenUtil.dpToPx(20) * 2), DimenUtil.dpToPx(400));
        // Wide videos take the full width, so ratio 16/9 with maxWidth 360 gives 360x202. Tall
        // videos take the full height, with width scaled by the ratio.
        return ratio >= 1.0f ? new SingleVideoDisplayInfo(maxWidth, (int) (maxWidth / ratio)) : new SingleVideoDisplayInfo((int) (maxWidth * ratio), maxWidth);
    }
}
