/*
 * Chat events whose routing list holds only the ACTIVITY intent. Each accessor first lets an
 * installed surgeon dispatcher answer when it supports the entry; otherwise it returns the plain
 * value. FlagChatEvent carries one boolean that is fixed when the event is built.
 */
package com.alrivik.chat_native.window;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 意图为 ACTIVITY 的对话事件。
 */
public abstract class ChatEventIntents extends ChatEvent {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 事件所属的路由项列表
     */
    @Override
    @NotNull
    public List<String> getIntents() {
        // The static hook is read once into a local, so the support check and the dispatch use the
        // same object.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List<String>) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Returns a single-element list holding the ACTIVITY intent string.
        return CollectionsKt.listOf(ChatEventIntent.ACTIVITY.getIntent());
    }

    public static final class FlagChatEvent extends ChatEventIntents {
        private static transient ISurgeon $surgeonFlag;
        private final boolean enabled;

        public FlagChatEvent(boolean enabled) {
            this.enabled = enabled;
        }

        public final boolean isEnabled() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            // Set only in the constructor; there is no setter.
            return enabled;
        }
    }
}
