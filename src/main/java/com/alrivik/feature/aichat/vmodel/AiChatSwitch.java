package com.alrivik.feature.aichat.vmodel;

import app.bridge.ChatFeatureSwitch;

/**
 * The camera's view of the chat switch: whether the native (v2) chat page opens instead of the
 * web chat page. Both forms read the host's v2 chat flag that {@link ChatFeatureSwitch} holds.
 */
public final class AiChatSwitch {

    public static final AiChatSwitch INSTANCE = new AiChatSwitch();

    public static final Config config = new Config();

    private AiChatSwitch() {
    }

    /** Whether chat opens as the native v2 page. */
    public boolean isNativeChatEnabled() {
        return ChatFeatureSwitch.INSTANCE.getChatV2Enable();
    }

    public static final class Config {
        private Config() {
        }

        /** Whether the v2 chat page is on. */
        public boolean isV2Enabled() {
            return ChatFeatureSwitch.INSTANCE.getChatV2Enable();
        }
    }
}
