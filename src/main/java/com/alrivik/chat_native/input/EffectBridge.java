/*
 * Interface for sending an InputEvent, which yields a coroutine Job, and for registering a
 * ChatInputAction as the effect handler.
 */
package com.alrivik.chat_native.input;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(message = "use context.bridger.sendEffect instead")
public interface EffectBridge {
    @NotNull
    Job sendEffect(@NotNull InputEvent inputEvent);

    void registerEffectHandler(@NotNull ChatInputAction chatInputAction);
}
