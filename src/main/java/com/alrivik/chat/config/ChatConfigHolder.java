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
    private static final Lazy defaultConfigLazy = LazyKt.lazy(new Function0<AttachmentComponent>() {
        @Override
        public final AttachmentComponent invoke() {
            return provideDefaultConfig();
        }
    });

    public static AttachmentComponent provideDefaultConfig() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "2") ? (AttachmentComponent) surgeon.surgeon$dispatch("2", new Object[0]) : AttachmentComponent.page;
    }

    @NotNull
    public static final AttachmentComponent getConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (AttachmentComponent) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        // A hook on provideDefaultConfig only matters before the first call here, since the value
        // is then cached.
        return (AttachmentComponent) defaultConfigLazy.getValue();
    }

}
