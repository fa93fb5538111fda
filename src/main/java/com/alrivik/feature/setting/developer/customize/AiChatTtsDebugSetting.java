package com.alrivik.feature.setting.developer.customize;

import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import appconfig.AppConfig;
import devcallback.BooleanValueAccessor;

public final class AiChatTtsDebugSetting implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        AiChatSettingHolder holder = AiChatSettingHolder.INSTANCE;
        return AppConfig.getInstance().getBoolean("qk_ai_chat_native_tts_debug", false);
    }

    @Override
    public void setValue(Object o) {
        boolean value = (boolean) o;
        TtsDebugCallback callback = new TtsDebugCallback(value);
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        builder.setRequired(true);
        builder.setTag("ai_chat_tts_debug");
        PermissionsUtil.requestPermission(callback, new PermissionRequest2(builder), StorageScene.FILE_MANAGER);
    }
}
