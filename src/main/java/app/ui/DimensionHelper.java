package app.ui;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import org.jetbrains.annotations.NotNull;

import util.DimenUtil;

public final class DimensionHelper {

    // Set reflectively by the patch loader to redirect calls to a hot patch.
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final DimensionHelper INSTANCE = new DimensionHelper();

    public static float toPx(float pxValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Float) surgeon.surgeon$dispatch("2", new Object[]{INSTANCE, pxValue});
        }
        return ResourceUtil.dpToPx(pxValue);
    }

    public static int toIntPx(float pxValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{INSTANCE, pxValue});
        }
        int value = ResourceUtil.densityDpi;
        return DimenUtil.dpToPxInt(pxValue);
    }

    /** The same as {@link #toIntPx(float)}: dp to whole pixels, under the name the chat views call. */
    public static int dpToPx(float dpValue) {
        return toIntPx(dpValue);
    }

    public static float adjustFloat(float v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return ((Float) surgeon.surgeon$dispatch("3", new Object[]{INSTANCE, Float.valueOf(v)})).floatValue();
        }
        return v;
    }

}
