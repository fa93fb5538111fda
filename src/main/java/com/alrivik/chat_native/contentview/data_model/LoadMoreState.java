/*
 * Immutable value pair that records whether loading more content is in progress in the forward and
 * the backward direction, with value-style copy, equality, hashing and text. Each getter and each
 * of these methods first asks InstrumentAPI.support whether the static hook handles its key: "1"
 * and "2" for the getters, "5" through "8" for copy, toString, hashCode and equals. If the hook
 * handles the key, the hook's result is returned instead of the computed one.
 */
package com.alrivik.chat_native.contentview.data_model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoadMoreState {
    private final boolean backwardLoading;
    private final boolean forwardLoading;
    private static transient ISurgeon $surgeonFlag;

    public LoadMoreState(boolean forwardLoading, boolean backwardLoading) {
        this.forwardLoading = forwardLoading;
        this.backwardLoading = backwardLoading;
    }

    /**
     * Each set bit in mask keeps the existing field instead of the passed value: bit 1 for
     * forwardLoading, bit 2 for backwardLoading. The handler argument is not read. For example,
     * mask 2 with forwardLoading true on an instance (false, true) yields (true, true).
     */
    public static LoadMoreState copy$default(LoadMoreState loadMoreState, boolean forwardLoading, boolean backwardLoading, int mask, Object handler) {
        if ((mask & 1) != 0) {
            forwardLoading = loadMoreState.forwardLoading;
        }
        if ((mask & 2) != 0) {
            backwardLoading = loadMoreState.backwardLoading;
        }
        // Throws NullPointerException for a null source, even when mask is 0 and no field was
        // read.
        loadMoreState.getClass();
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "5")) {
            return new LoadMoreState(forwardLoading, backwardLoading);
        }
        return (LoadMoreState) iSurgeon.surgeon$dispatch("5", new Object[]{loadMoreState, Boolean.valueOf(forwardLoading), Boolean.valueOf(backwardLoading)});
    }

    public final boolean getBackwardLoading() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "2")) {
            return this.backwardLoading;
        }
        return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{this})).booleanValue();
    }

    public final boolean getForwardLoading() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            return this.forwardLoading;
        }
        return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
    }

    @Override
    public int hashCode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "7")) {
            // Uses the Boolean.hashCode values, 1231 for true and 1237 for false, combined as
            // first*31+second. For example, (true, false) gives 1231*31+1237 = 39398, which stays
            // consistent with equals because both compare the same two flags.
            return ((this.forwardLoading ? 1231 : 1237) * 31) + (this.backwardLoading ? 1231 : 1237);
        }
        return ((Integer) iSurgeon.surgeon$dispatch("7", new Object[]{this})).intValue();
    }

    @Override
    @NotNull
    public String toString() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "6")) {
            return "LoadMoreState(forwardLoading=" + this.forwardLoading + ", backwardLoading=" + this.backwardLoading + ')';
        }
        return (String) iSurgeon.surgeon$dispatch("6", new Object[]{this});
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "8")) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof LoadMoreState)) {
                return false;
            }
            LoadMoreState loadMoreState = (LoadMoreState) obj;
            if (this.forwardLoading != loadMoreState.forwardLoading || this.backwardLoading != loadMoreState.backwardLoading) {
                return false;
            }
            return true;
        }
        return ((Boolean) iSurgeon.surgeon$dispatch("8", new Object[]{this, obj})).booleanValue();
    }
}
