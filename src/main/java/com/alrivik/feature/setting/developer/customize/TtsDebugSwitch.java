/*
 * Backs the native TTS debug switch with a KvStore boolean that defaults to false. setValue never
 * writes the value itself: it starts a required storage-permission request, and TtsDebugCallback
 * stores the new state only if that request succeeds.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import devvalue.BooleanValueAccessor;
import storage.KvStore;

public final class TtsDebugSwitch implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        return KvStore.getInstance().getBoolean("qk_ai_chat_native_tts_debug", false);
    }

    @Override
    public void setValue(Object newValue) {
        boolean enable = (boolean) newValue;
        // The requested state is captured in the callback, since the write happens only after the
        // asynchronous permission result.
        TtsDebugCallback callback = new TtsDebugCallback(enable);
        PermissionRequest.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest.PermissionRequestBuilder();
        // Marks the permission as required and tags the request with the business name
        // "ai_chat_tts_debug" for the FILE_MANAGER storage scene.
        permissionRequestBuilder.setRequired(true);
        permissionRequestBuilder.setBizName("ai_chat_tts_debug");
        PermissionsUtil.requestStoragePermission(callback, new PermissionRequest(permissionRequestBuilder), StorageScene.FILE_MANAGER);
    }
}
