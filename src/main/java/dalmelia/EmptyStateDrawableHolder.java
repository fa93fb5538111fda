/*
 * Creates a drawable through a shared singleton, and an installed ISurgeon instrumentation hook
 * takes over the call when it reports support for key "1".
 */
package dalmelia;

import android.graphics.drawable.Drawable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class EmptyStateDrawableHolder {

    @NotNull
    public static final EmptyStateDrawableHolder INSTANCE = new EmptyStateDrawableHolder();

    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public final Drawable createDrawable() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (Drawable) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Without the hook, each call builds a new RecyclableDrawable and prepares it before
        // returning it.
        RecyclableDrawable recyclableDrawable = new RecyclableDrawable();
        recyclableDrawable.prepare();
        return recyclableDrawable;
    }
}
