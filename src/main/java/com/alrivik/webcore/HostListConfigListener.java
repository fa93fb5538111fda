package com.alrivik.webcore;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.listener.ParamConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Collections;
import java.util.HashMap;

/**
 * Reloads one host list when its config changes: the list of its key is read again off the main
 * thread (as WebCoreAccessibleHelper reads all of them) and handed to the callback.
 */
class HostListConfigListener implements ParamConfigListener {
    private final AssetBatchRunnable runnable;
    private final String key;
    private final ValueCallback<HashMap<String, String>> callback;

    HostListConfigListener(AssetBatchRunnable runnable, String key, ValueCallback<HashMap<String, String>> callback) {
        this.runnable = runnable;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onParamChanged(String configKey, String value, boolean fromCache) {
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new WebCoreAccessibleImpl$1(runnable, Collections.singleton(key), callback));
    }
}
