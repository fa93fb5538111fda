package com.bririlin.kmp_ai_studio.stackrunner.framework;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import node.NodeSpec;

/**
 * Makes an executor from a node spec with parameter type P, and may return null.
 */
public interface StackNodeFactory<P, T> {
    @Nullable
    StackNodeExecutor<T> create(@NotNull NodeSpec<P> spec);
}
