/*
 * Holds one nullable coroutine Flow. The static setFlow stores the given flow into the given
 * holder and replaces any previous one.
 */
package com.talvovex.wellevex2;

import com.alibaba.surgeon.bridge.ISurgeon;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.Nullable;

public final class FlowHolder {
    private static transient ISurgeon $surgeonFlag;
    private @Nullable
    Flow<Object> flow;

    public static final void setFlow(FlowHolder holder, Flow flow) {
        holder.flow = flow;
    }
}
