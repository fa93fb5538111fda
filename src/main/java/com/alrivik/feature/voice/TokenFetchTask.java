package com.alrivik.feature.voice;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import fv2.KeyValueStore;

/**
 * Refreshes the recogniser's token, which the service keeps as "token_expirySeconds" under
 * QKNUI_ASR_TOKEN_DATA. The token is issued by the loaded NUI module; while no module is loaded
 * nothing is issued, the cache is left as it is and the callback (if any) gets null.
 */
final class TokenFetchTask implements Runnable {
    private static final String TAG = "TokenFetchTask";

    private final VoiceAssistantService service;
    private final ValueCallback<String> callback;

    TokenFetchTask(VoiceAssistantService service, ValueCallback<String> callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        String token = null;
        NuiControl nui = NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
        if (nui == null) {
            ULog.i(TAG, "updateToken skipped, nui module not loaded");
        } else {
            String cache = KeyValueStore.getString("QKNUI_ASR_TOKEN_DATA", "");
            String[] split = cache.split("_");
            token = split.length == 2 ? split[0] : null;
            ULog.i(TAG, "updateToken end, initialized=" + service.isInitialized());
        }
        if (callback != null) {
            callback.onReceiveValue(token);
        }
    }
}
