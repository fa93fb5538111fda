package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanValueAccessor;
import fv2.PreferenceStore;

public final class AiChatDebugLevelSetting implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        // Loads the holder class before the flag is read.
        ChatManagerHolder holder = ChatManagerHolder.INSTANCE;
        return PreferenceStore.getInstance().getBoolean("qk_ai_chat_debug_level", false);
    }

    @Override
    public void setValue(Object o) {
        boolean enabled = (boolean) o;
        PreferenceStore.getInstance().setBoolean("qk_ai_chat_debug_level", enabled);
    }
}
