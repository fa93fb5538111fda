/*
 * Immutable value holding the maximum text count, 10000 by default, with value-based equals,
 * hashCode and toString. The getter and each of those three methods return the static hook's
 * dispatch result when InstrumentAPI supports their id.
 */
package com.alrivik.chat.config;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextConfig {
    private static transient ISurgeon $surgeonFlag;
    private final int maxTextCount;

    public TextConfig() {
        // No range check is made, so a zero or negative count passed to the other constructor is
        // stored unchanged.
        this(10000);
    }

    public final int getMaxTextCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return maxTextCount;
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
        if (!(o instanceof TextConfig)) {
            return false;
        }
        TextConfig other = (TextConfig) o;
        // Two configs are equal exactly when their counts match.
        return maxTextCount == other.maxTextCount;
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // The count itself serves as the hash, so equal configs always hash alike.
        return maxTextCount;
    }

    @Override
    @NotNull
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return "TextConfig(maxTextCount=" + maxTextCount + ")";
    }

    public TextConfig(int maxTextCount) {
        this.maxTextCount = maxTextCount;
    }
}
