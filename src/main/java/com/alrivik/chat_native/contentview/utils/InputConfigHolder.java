/*
 * Singleton that exposes ChatInputLayerFactory.INSTANCE, captured once at class initialization,
 * through getDefaultInputModel. The getter first asks InstrumentAPI.support whether the static
 * $surgeonFlag handles id "1". If so, it returns surgeon$dispatch's result, called with this, cast
 * to ChatInputLayerFactory; otherwise it returns the stored field.
 */
package com.alrivik.chat_native.contentview.utils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class InputConfigHolder {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final InputConfigHolder INSTANCE = new InputConfigHolder();

    @NotNull
    private static final com.alrivik.chat_native.input.ChatInputLayerFactory defaultInputModel = com.alrivik.chat_native.input.ChatInputLayerFactory.INSTANCE;

    @NotNull
    public final com.alrivik.chat_native.input.ChatInputLayerFactory getDefaultInputModel() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (com.alrivik.chat_native.input.ChatInputLayerFactory) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return defaultInputModel;
    }
}
