/*
 * Computes cell and container sizes in pixels for a four-image grid from one aspect ratio. Ratios
 * of 1 or more get two rows of two cells, and smaller ratios get a single row of four. Ratios
 * above 3 or below 0.5 are flagged as long images.
 */
package app.display;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import org.jetbrains.annotations.NotNull;

import util.DimenUtil;

public final class QuadDisplayInfoFactory {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public QuadImageDisplayInfo create(float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (QuadImageDisplayInfo) surgeon.surgeon$dispatch("2", new Object[]{this, Float.valueOf(ratio)});
        }
        // The usable width is the screen width minus 20dp on each side, and maxWidth then caps it
        // at 400dp.
        int width = ResourceUtil.getScreenWidth() - (DimenUtil.dpToPx(20) * 2);
        boolean isLongImage = false;
        int maxWidth = Math.min(width, DimenUtil.dpToPx(400));
        if (ratio >= 1.0f) {
            // Wide images: two items per row, two rows
            if (ratio > 3.0f) {
                isLongImage = true;
            }
            // Two cells per row share the width minus one 2dp gap.
            int itemWidth = (maxWidth - DimenUtil.dpToPx(2.0f)) / 2;
            // Cell height is width divided by ratio, kept between a third of the width and the
            // full cell width. For example, itemWidth 200 with ratio 5 gives 200/5=40, raised to
            // 200/3=66.
            int itemHeight = Math.min(Math.max((int) (itemWidth / ratio), (int) (itemWidth / 3.0f)), (maxWidth - DimenUtil.dpToPx(2.0f)) / 2);
            // The container height stacks two rows with a 2dp gap between them, and rowNum is 2.
            return new QuadImageDisplayInfo(itemWidth, itemHeight, maxWidth, DimenUtil.dpToPx(2.0f) + (itemHeight * 2), 2, isLongImage, ratio);
        } else if (ratio < 0.5f) {
            isLongImage = true;
        }
        // Tall images: four items in a single row
        int itemWidth2 = (maxWidth - (DimenUtil.dpToPx(2) * 3)) / 4;
        // Height is width divided by ratio, capped at twice the width. For example, itemWidth 80
        // with ratio 0.25 gives min(320, 160)=160.
        int itemHeight2 = Math.min((int) (itemWidth2 / ratio), (int) (itemWidth2 / 0.5f));
        // A single row means the container is exactly one cell tall, and rowNum is 1.
        return new QuadImageDisplayInfo(itemWidth2, itemHeight2, maxWidth, itemHeight2 + 0, 1, isLongImage, ratio);
    }
}
