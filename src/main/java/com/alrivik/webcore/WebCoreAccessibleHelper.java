/*
 * Loads host-list configs in the background and forwards them to DispatcherCommander. The
 * host-list keys come from DispatcherCommander. A WebCoreAccessibleImpl$1 task reads their current
 * values on the background thread, and a CMS listener is registered for each key so that later
 * config changes can arrive through a second callback. Two fixed ad-resource keys are read by a
 * further background task, whose result goes to ResAdConfigCallback.
 */
package com.alrivik.webcore;

import android.webkit.ValueCallback;

import androidx.collection.ArraySet;

import corecmd.DispatcherCommander;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Set;

public class WebCoreAccessibleHelper {

    /**
     * Holds the single instance, which is created when the holder class is first used.
     */
    static class SingletonHolder {
        private static final WebCoreAccessibleHelper INSTANCE = new WebCoreAccessibleHelper();

        static WebCoreAccessibleHelper getInstance() {
            return INSTANCE;
        }
    }

    public void loadAccessibleConfigs(final AssetBatchRunnable runnable) {
        // A null runnable or a null key set loads nothing and registers no listeners.
        if (runnable == null) {
            return;
        }
        final Set<String> keys = DispatcherCommander.getInstance().getHostListKeys();
        if (keys == null) {
            return;
        }
        // build value callback
        final ValueCallback<HashMap<String, String>> callback = new ValueCallback<HashMap<String, String>>() {
            @Override
            public void onReceiveValue(HashMap<String, String> result) {
                // Empty maps are skipped, and the background task passes an empty map when it had
                // no keys.
                if (result == null || result.isEmpty()) {
                    return;
                }
                final DispatcherCommander c = DispatcherCommander.getInstance();
                c.execute(1, result);
            }
        };
        final ValueCallback<HashMap<String, String>> reloadCallback = new ValueCallback<HashMap<String, String>>() {
            @Override
            public void onReceiveValue(HashMap<String, String> result) {
                if (result == null || result.isEmpty()) {
                    return;
                }
                final DispatcherCommander c = DispatcherCommander.getInstance();
                c.execute(1, result);
            }
        };
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new WebCoreAccessibleImpl$1(runnable, keys, callback));
        // Each key's listener is removed before it is added, so repeated calls keep one listener
        // per key.
        for (final String key : keys) {
            final String KEY_PREFIX = "core_hostlist_";
            CMSService.getInstance().removeConfigListener(KEY_PREFIX + key);
            CMSService.getInstance().addParamConfigListener(KEY_PREFIX + key, false,
                    new HostListConfigListener(runnable, key, reloadCallback));
        }
        // These two keys also go through the task's default branch, so they are looked up as
        // core_hostlist_resadwhitelist and core_hostlist_resadstattopblacklist.
        final ArraySet<String> set1 = new ArraySet<>();
        set1.add("resadwhitelist");
        set1.add("resadstattopblacklist");
        final ResAdConfigCallback callback2 = new ResAdConfigCallback();
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new WebCoreAccessibleImpl$1(runnable, set1, callback2));
    }
}
