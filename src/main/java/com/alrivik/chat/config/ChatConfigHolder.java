/*
 * Supplies one process-wide ConfigRepositoryManager, created on first request through a Kotlin
 * lazy. Hook ids can take over either the creation step or the lookup.
 */
package com.alrivik.chat.config;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class ChatConfigHolder {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    private static final Lazy defaultConfigLazy = LazyKt.lazy(new Function0<ConfigRepositoryManager>() {
        @Override
        public final ConfigRepositoryManager invoke() {
            return provideDefaultConfig();
        }
    });

    public static ConfigRepositoryManager provideDefaultConfig() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "2") ? (ConfigRepositoryManager) surgeon.surgeon$dispatch("2", new Object[0]) : ConfigRepositoryManager.getInstance();
    }

    @NotNull
    public static final ConfigRepositoryManager getConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ConfigRepositoryManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        // When hook id 1 is served, this line is not reached and the lazy stays uninitialized.
        return (ConfigRepositoryManager) defaultConfigLazy.getValue();
    }

}
