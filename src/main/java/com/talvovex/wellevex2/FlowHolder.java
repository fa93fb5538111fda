package com.talvovex.wellevex2;

import com.alibaba.surgeon.bridge.ISurgeon;

import kotlinx.coroutines.flow.d_2;

import org.jetbrains.annotations.Nullable;

/**
 * Holds an optional flow. It is written only through the static setter, which takes the holder
 * explicitly.
 */
public final class FlowHolder {
    private static transient ISurgeon $surgeonFlag;
    private @Nullable
    d_2<Object> flow;

    public static final void setFlow(FlowHolder holder, d_2 flow) {
        holder.flow = flow;
    }
}
