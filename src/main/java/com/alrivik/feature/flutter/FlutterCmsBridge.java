/*
 * Gives the native Flutter library access to host CMS values through one provider binding. install
 * waits for or preloads the library, points native persistence at a JSON file in the app files
 * directory, and binds a single bridge instance. When native code asks to observe a key, one data
 * listener and one param listener are registered for it, and the current raw JSON is pushed
 * through the binding; either listener firing re-reads and pushes it again. A failed registration
 * is retried on the main looper every two seconds, up to five times after the first attempt.
 */
package com.alrivik.feature.flutter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.concurrent.ConcurrentMap;

/**
 * 把宿主的 CMS 配置提供给 libflutter.so：通过
 * {@link FlutterJNI#bindCmsProvider(FlutterJNI.CmsProvider)} 绑定一次即生效。
 *
 * 特性：
 *   - 注册监听后立即通过 binding 同步一次当前值
 *   - 监听注册失败时每 2s 重试，最多 5 次
 *   - CMS 数据/参数变更监听
 *   - CMS 调用异常吞掉
 */
public final class FlutterCmsBridge implements FlutterJNI.CmsProvider {

    private static final String TAG = "FlutterCmsBridge";
    private static final long RETRY_INTERVAL_MS = 2000L;
    private static final int RETRY_MAX = 5;

    /**
     * Set only after a non-null binding, so a failed wait, a failed bind or a null binding leaves
     * it false and a later install call runs the whole sequence again.
     */
    private static boolean installed = false;

    /**
     * Written once in install and read by listener callbacks and retries without a lock, hence
     * volatile; while it is null no value is pushed to native code.
     */
    private volatile FlutterJNI.CmsProviderBinding cmsBinding;
    /**
     * Keyed by CMS key, with at most one listener per key in each map; a key counts as observed
     * only when it is present in both maps.
     */
    private final ConcurrentMap<String, ParamConfigListener> paramListeners =
            new ConcurrentHashMap<>();
    private final ConcurrentMap<String, DataConfigListener<BaseCMSBizData>> dataListeners =
            new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so every retry of listener registration runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FlutterCmsBridge() { }

    /**
     * 加载 libflutter.so、初始化 CMS 持久化文件并绑定 provider。
     * 已绑定成功后再调用直接返回。失败不传播异常。
     */
    public static synchronized void install(Context context) {
        if (installed) return;
        try {
            // libflutter.so 需等待就绪时先等待
            if (appconfig.AppConfig.dynamicFlutterSo) {
                com.alrivik.startup.FlutterSoLoader.waitLibFlutter();
            }
        } catch (Throwable t) {
            Log.e(TAG, "wait libflutter.so failed, skip CMS bridge install", t);
            return;
        }
        try {
            // 预先加载 libflutter.so
            new FlutterJNI().loadLibrary(context);
        } catch (Throwable t) {
            Log.e(TAG, "pre-load libflutter failed", t);
        }
        try {
            // Persistence is configured before the bridge is bound, using a file under the app's
            // private files directory.
            FlutterJNI.initCmsPersistence(
                    new File(context.getFilesDir(), "uc_cms_cache.json").getAbsolutePath());

            FlutterCmsBridge bridge = new FlutterCmsBridge();
            FlutterJNI.CmsProviderBinding binding = FlutterJNI.bindCmsProvider(bridge);
            // On a null binding the new bridge is dropped and installed stays false.
            if (binding == null) return;
            bridge.cmsBinding = binding;
            installed = true;
        } catch (Throwable t) {
            Log.e(TAG, "bind CMS provider failed", t);
        }
    }

    // ── CmsProvider interface 实现 ──

    private boolean isObserving(String key) {
        // Requiring both maps makes a half-finished registration count as not observing, so
        // registerListeners runs again and adds only the missing listener.
        return paramListeners.containsKey(key) && dataListeners.containsKey(key);
    }

    private boolean registerListeners(String key) {
        try {
            // Locking the instance keeps concurrent enable and retry calls for the same key from
            // adding duplicate CMS listeners; each put follows its add, so an add that throws
            // leaves that map without the key.
            synchronized (this) {
                CMSService cms = CMSService.getInstance();
                if (!dataListeners.containsKey(key)) {
                    Class<BaseCMSBizData> clazz = BaseCMSBizData.class;
                    DataConfigListener<BaseCMSBizData> lis = (k, c, i) ->
                            notifyDataChanged(FlutterCmsBridge.this, k, c, i);
                    cms.addDataConfigListener(key, clazz, false, lis);
                    dataListeners.put(key, lis);
                }
                if (!paramListeners.containsKey(key)) {
                    ParamConfigListener lis = (k, pk, i) ->
                            notifyParamChanged(FlutterCmsBridge.this, k, pk, i);
                    cms.addParamConfigListener(key, lis);
                    paramListeners.put(key, lis);
                }
            }
            // The initial push runs outside the lock, even when both listeners already existed; an
            // empty or failed read still pushes null rather than skipping the notification.
            FlutterJNI.CmsProviderBinding b = cmsBinding;
            if (b != null) {
                String current = null;
                try {
                    String dataJson =
                            CMSService.getInstance().getOriginCMSDataJson(key);
                    current = (dataJson == null || dataJson.isEmpty()) ? null : dataJson;
                } catch (Throwable ignored) { }
                b.notifyKeyChanged(key, current);
            }
            // An exception from the push itself also lands in the catch and returns false, which
            // triggers a retry even if both listeners were registered.
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "register CMS listeners(" + key + ") failed", t);
            return false;
        }
    }

    @Override
    public void enableObserveCmsKey(String key) {
        // Null or empty keys are ignored and never scheduled for retry.
        if (key == null || key.isEmpty()) return;
        if (isObserving(key)) return;
        if (!registerListeners(key)) {
            // 注册失败 → 2s 间隔重试最多 RETRY_MAX 次
            if (!isObserving(key)) {
                handler.postDelayed(() -> retryObserve(FlutterCmsBridge.this, key, 1),
                        RETRY_INTERVAL_MS);
            }
        }
    }

    @Override
    public String getCmsValue(String key) {
        try {
            // Read on demand from CMS without any observation; an empty string, null or any thrown
            // error all yield null.
            String value = CMSService.getInstance().getOriginCMSDataJson(key);
            return (value == null || value.isEmpty()) ? null : value;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Each run stops once the key is observed or registration succeeds; otherwise it reschedules
     * itself. Trace: the first retry runs with attempt 1, and the retry with attempt 5 schedules
     * nothing further, because 6 exceeds RETRY_MAX.
     */
    public static void retryObserve(FlutterCmsBridge bridge, String key, int attempt) {
        if (bridge.isObserving(key)) return;
        if (bridge.registerListeners(key)) return;
        if (attempt + 1 <= RETRY_MAX && !bridge.isObserving(key)) {
            bridge.handler.postDelayed(
                    () -> retryObserve(bridge, key, attempt + 1),
                    RETRY_INTERVAL_MS);
        }
    }

    /**
     * The pushed value is the whole raw JSON for the key, re-read at notify time, not just the
     * changed parameter; a failed read pushes null.
     */
    public static void notifyParamChanged(FlutterCmsBridge bridge, String key, String paramKey,
                                          boolean isCache) {
        FlutterJNI.CmsProviderBinding b = bridge.cmsBinding;
        if (b != null) {
            String value = null;
            try {
                String raw = CMSService.getInstance().getOriginCMSDataJson(key);
                value = (raw == null || raw.isEmpty()) ? null : raw;
            } catch (Throwable ignored) {
            }
            b.notifyKeyChanged(key, value);
        }
    }

    /**
     * As with param changes, the value comes from a fresh CMS read rather than from configItem,
     * and an empty or failed read is pushed as null.
     */
    public static void notifyDataChanged(FlutterCmsBridge bridge, String key,
                                         CMSData configItem, boolean isCache) {
        FlutterJNI.CmsProviderBinding b = bridge.cmsBinding;
        if (b != null) {
            String value = null;
            try {
                String raw = CMSService.getInstance().getOriginCMSDataJson(key);
                value = (raw == null || raw.isEmpty()) ? null : raw;
            } catch (Throwable ignored) {
            }
            b.notifyKeyChanged(key, value);
        }
    }
}
