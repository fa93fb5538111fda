package com.bririlin.kmp_ai_studio.stackrunner.framework;

import kotlin.coroutines.Continuation;

import aistudio.serial.NodeInput;
import aistudio.serial.NodeOutput;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs one stack node as a Kotlin suspend function. The Object result is either the NodeOutput or
 * the coroutine suspension marker, and the continuation resumes with the output later.
 */
public interface StackNodeExecutor<T> {
    @Nullable
    Object execute(@NotNull NodeInput nodeInput, T value, @NotNull Continuation<? super NodeOutput> continuation);
}
