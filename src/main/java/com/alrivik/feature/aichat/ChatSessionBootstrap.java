/*
 * Singleton that passes deferred source data into CmsDataProvider for the AI chat feature. Its
 * static initializer sets the output and the readiness from AiChatSwitch when the class loads.
 * runDeferredInit flushes the held data. The initializer calls it at once if the feature is ready
 * and the app is activated; otherwise the flush waits for a later explicit call.
 */
package com.alrivik.feature.aichat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.channel.ActivationManager;

import org.jetbrains.annotations.NotNull;

import ai.chat2.AiChatSwitch;
import app.source.DeferredSourceHolder;

public final class ChatSessionBootstrap extends DeferredSourceHolder {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final ChatSessionBootstrap INSTANCE = new ChatSessionBootstrap();

    public final void runDeferredInit() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            flush();
        }
    }


    static {
        // The output is set before readiness and before any flush, so flushed data always has a
        // destination.
        INSTANCE.setOutput(CmsDataProvider.INSTANCE);
        // The switch is read once at class load; later changes to it are not picked up here.
        INSTANCE.setReady(AiChatSwitch.instance.isAiChatEnabled());
        // Flush right away once the feature is ready and the app is activated
        if (INSTANCE.isReady() && ActivationManager.getInstance().activated) {
            INSTANCE.runDeferredInit();
        }
    }
}
