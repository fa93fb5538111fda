package com.alrivik.feature.setting.developer.customize;

import devsetting.DebugStringAccessor;
import fv2.PreferenceStore;

public final class AiChatRequestEnvSetting implements DebugStringAccessor {
    @Override
    public Object getValue() {
        return PreferenceStore.getInstance().getString("develop_ai_chat_request_env", "0");
    }

    @Override
    public void setValue(Object o) {
        String str = (String) o;
        PreferenceStore.getInstance().setString("develop_ai_chat_request_env", str);
    }
}
