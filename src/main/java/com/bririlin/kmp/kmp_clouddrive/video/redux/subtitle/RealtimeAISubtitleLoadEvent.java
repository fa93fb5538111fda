/*
 * Effect value that reports whether a realtime AI subtitle load succeeded, holding one immutable
 * boolean. Equality, hash and text form depend only on that flag, so two events with the same
 * outcome compare equal and hash alike. Each method first offers its call to $surgeonFlag through
 * InstrumentAPI.support under its own key, and it returns the dispatched result when that key is
 * supported.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.kmp_base.mvi.Effect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RealtimeAISubtitleLoadEvent implements Effect {
    private static transient ISurgeon $surgeonFlag;
    private final boolean success;

    public RealtimeAISubtitleLoadEvent(boolean success) {
        this.success = success;
    }

    public final boolean isSuccess() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "1") ? ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue() : this.success;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("6", new Object[]{this, obj})).booleanValue();
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RealtimeAISubtitleLoadEvent)) {
            return false;
        }
        return this.success == ((RealtimeAISubtitleLoadEvent) obj).success;
    }

    @Override
    public int hashCode() {
        ISurgeon iSurgeon = $surgeonFlag;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so this matches
        // Boolean.valueOf(success).hashCode().
        return InstrumentAPI.support(iSurgeon, "5") ? ((Integer) iSurgeon.surgeon$dispatch("5", new Object[]{this})).intValue() : this.success ? 1231 : 1237;
    }

    @Override
    @NotNull
    public String toString() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (String) iSurgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return "RealtimeAISubtitleLoadEvent(success=" + this.success + ")";
    }
}
