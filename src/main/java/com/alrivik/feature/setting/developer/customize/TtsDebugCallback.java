/*
 * Receives the result of the storage-permission request made by TtsDebugSwitch and, only when that
 * result is true, stores the requested switch state under "qk_ai_chat_native_tts_debug" in
 * KvStore.
 */
package com.alrivik.feature.setting.developer.customize;

import android.webkit.ValueCallback;

import storage.KvStore;

public final class TtsDebugCallback implements ValueCallback {
    public final boolean enable;

    public TtsDebugCallback(boolean enable) {
        this.enable = enable;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A false result writes nothing, so the stored value and the switch stay as they were.
        if (((Boolean) obj).booleanValue()) {
            KvStore.getInstance().putBoolean("qk_ai_chat_native_tts_debug", enable);
        }
    }
}
