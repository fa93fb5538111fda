/*
 * Supplies pixel sizes: a height that depends on isEnabled and a fixed minimum size. A Surgeon
 * hook can replace each method. Because getHeight calls isEnabled, a hook on id "1" alone switches
 * the height between the conversions of 250 and 210.
 */
package config;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

import app.ui.DimensionHelper;

public final class ViewSizeConfig {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final ViewSizeConfig INSTANCE = new ViewSizeConfig();
    /**
     * Converted once at class initialisation, whereas getHeight converts its value on every call.
     */
    private static final int BASE_SIZE = DimensionHelper.INSTANCE.toIntPx(10.0f);

    // Returns false unless overridden through the Surgeon hook.
    public final boolean isEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public final int getHeight() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            // The hook result is unboxed to int, so a hook returning null makes this throw
            // NullPointerException; getMinSize unboxes the same way.
            return (Integer) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        if (isEnabled()) {
            return DimensionHelper.INSTANCE.toIntPx(250.0f);
        }
        return DimensionHelper.INSTANCE.toIntPx(210.0f);
    }

    public final int getMinSize() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (Integer) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return BASE_SIZE;
    }
}
