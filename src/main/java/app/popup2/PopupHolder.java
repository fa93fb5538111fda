/*
 * Mutable holder for one nullable PopupView reference, which starts as null and is read and
 * replaced through getAnchor and setAnchor. Both accessors defer to the surgeon hook when it
 * supports ids "1" and "2".
 */
package app.popup2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

public final class PopupHolder {
    private static transient ISurgeon $surgeonFlag;
    @Nullable
    private PopupView anchor;

    @Nullable
    public final PopupView getAnchor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PopupView) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return anchor;
    }

    public final void setAnchor(@Nullable PopupView anchor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, anchor});
            return;
        }
        this.anchor = anchor;
    }
}
