/*
 * Immutable on/off flag, false by default, with value-based equals, hashCode and toString. The
 * getter and each of those methods defer to the static hook's dispatch result when InstrumentAPI
 * supports their id.
 */
package com.alrivik.chat.config;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TtsConfig2 {
    private static transient ISurgeon $surgeonFlag;
    private final boolean enable;

    public TtsConfig2() {
        this(false);
    }

    public final boolean getEnable() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return enable;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this, o});
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof TtsConfig2)) {
            return false;
        }
        TtsConfig2 other = (TtsConfig2) o;
        return enable == other.enable;
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so equal configs
        // hash alike.
        return enable ? 1231 : 1237;
    }

    @Override
    @NotNull
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // The text prints the name TTSConfig, not the class name TtsConfig2, so search logs for
        // that form.
        return "TTSConfig(enable=" + enable + ")";
    }

    public TtsConfig2(boolean enable) {
        this.enable = enable;
    }
}
