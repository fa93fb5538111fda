/*
 * Generic flow collector whose emit never returns a value. Every call throws at once, before it
 * reads the value, the continuation or the surgeon field. Any collection that uses it therefore
 * ends on its first element.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl;

import com.alibaba.surgeon.bridge.ISurgeon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmptyFlowCollector<T> implements FlowCollector {
    private static transient ISurgeon $surgeonFlag;

    @Override // kotlinx.coroutines.flow.FlowCollector
    @Nullable
    public final Object emit(Object obj, @NotNull Continuation continuation) {
        throw null;
    }
}
