/*
 * Immutable popup option holding one flag, whether touching outside dismisses, which the
 * no-argument constructor sets to true. Equality, hash and string form depend only on that flag,
 * so any two configs with the same flag are interchangeable, for example as map keys. Each method
 * first defers to the surgeon hook when the hook supports that method's id.
 */
package app.popup2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PopConfig {
    private static transient ISurgeon $surgeonFlag;
    private final boolean touchOutSideDismiss;

    public PopConfig() {
        this(true);
    }


    public PopConfig(boolean touchOutSideDismiss) {
        this.touchOutSideDismiss = touchOutSideDismiss;
    }

    public final boolean isTouchOutSideDismiss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return touchOutSideDismiss;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this, o});
        }
        if (this == o) return true;
        // The instanceof test also rejects null, so equals(null) returns false.
        if (!(o instanceof PopConfig)) return false;
        PopConfig that = (PopConfig) o;
        return touchOutSideDismiss == that.touchOutSideDismiss;
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, which keeps the
        // hash consistent with equals.
        return (touchOutSideDismiss ? 1231 : 1237);
    }

    @NotNull
    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return "PopConfig(touchOutSideDismiss=" + touchOutSideDismiss + ")";
    }
}
