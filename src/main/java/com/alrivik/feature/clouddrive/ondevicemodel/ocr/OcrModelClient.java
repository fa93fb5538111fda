/*
 * Keeps one process-wide client that registers the OCR model with the shared ModelDownloadManager
 * and gates it on a remote CMS boolean. The enabled flag is read once, lazily, under a
 * double-checked lock. A CMS config listener, registered later on the main thread, then keeps it
 * current. When the flag flips, the model entry is invalidated; if it turned on, the config is
 * also refreshed and the ready callback runs on the main thread. Public methods call
 * ensureInitialized and then forward to the manager under the "ocr_model" id, and outside the main
 * process isAvailable always reports false.
 */
package com.alrivik.feature.clouddrive.ondevicemodel.ocr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.ondevicemodel.PrepareOptions;
import com.alrivik.feature.clouddrive.ondevicemodel.ModelDownloadManager;
import com.alrivik.feature.clouddrive.ondevicemodel.RemoteModelConfig;

import appprocess.AppProcessUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OCR 端侧模型客户端，受 CMS 开关控制。
 * 开关：cms_hummer_clouddrive_ocr_switch
 *
 * CMS key: cms_hummer_ocr_model
 */
public final class OcrModelClient {

    /**
     * CMS key holding the switch data; the listener also uses it to filter change events.
     */
    private static final String SWITCH_KEY = "cms_hummer_clouddrive_ocr_switch";
    /**
     * Field inside the first item that carries the boolean; a missing value or one optBoolean
     * cannot read counts as false.
     */
    private static final String KEY_BUSINESS_SWITCH = "switchl4w92k3h9gg0000000";

    /**
     * Created on first getInstance call and guarded by the class lock there.
     */
    private static OcrModelClient instance;

    private final Context appContext;
    private final ModelDownloadManager modelManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written from the CMS listener and read by callers on other threads, hence volatile; defaults
     * to off until the first CMS read.
     */
    private volatile boolean enabled = false;
    /**
     * Set after the first CMS read so the initial read happens once per instance.
     */
    private volatile boolean configLoaded;
    /**
     * Set only after addDataConfigListener returns without throwing, so a failed attempt is
     * retried on the next ensureInitialized.
     */
    private volatile boolean listenerRegistered;
    /**
     * Run on the main thread each time the switch turns on; the value is read when the post runs,
     * so the latest setter wins.
     */
    private Runnable readyCallback;

    private OcrModelClient(Context context) {
        this.appContext = context.getApplicationContext();
        this.modelManager = ModelDownloadManager.getInstance(appContext);
        // The manager gets isAvailable as its availability check, so it follows the same process
        // and switch rules as callers.
        modelManager.register(new RemoteModelConfig(
                "ocr_model",
                "cms_hummer_ocr_model",
                "",
                this::isAvailable,
                "model_file"
        ));
        ensureInitialized();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static synchronized OcrModelClient getInstance(Context context) {
        if (instance == null) {
            instance = new OcrModelClient(context);
        }
        return instance;
    }

    /**
     * Both checks must pass: the package name must equal the recorded process name, and
     * AppProcessUtil must accept the process.
     */
    private boolean isMainProcess() {
        return appContext.getPackageName().equals(RuntimeSettings.sProcessName)
                && AppProcessUtil.checkProcess(appContext);
    }

    /**
     * Returns before any CMS access outside the main process. Listener registration is posted
     * rather than done inline, and repeated posts are dropped by the flag check in
     * registerSwitchListener, since all of them run one after another on the main thread.
     */
    private void ensureInitialized() {
        if (!isMainProcess()) {
            return;
        }
        if (!configLoaded) {
            synchronized (this) {
                if (!configLoaded) {
                    enabled = readSwitchFromCms();
                    configLoaded = true;
                }
            }
        }
        if (!listenerRegistered) {
            mainHandler.post(() -> registerSwitchListener(this));
        }
    }

    /**
     * After registering, it calls onSwitchChanged once so that a change between the initial read
     * and the registration is not missed.
     */
    public static void registerSwitchListener(OcrModelClient client) {
        if (client.listenerRegistered) {
            return;
        }
        if (!client.isMainProcess()) {
            return;
        }
        try {
            CMSService.getInstance().addDataConfigListener(
                    SWITCH_KEY,
                    SwitchMarker.class,
                    false,
                    (key, config, manual) -> {
                        if (SWITCH_KEY.equals(key)) {
                            client.onSwitchChanged();
                        }
                    }
            );
            client.listenerRegistered = true;
            client.onSwitchChanged();
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Expects a JSON array whose first object has an "items" array whose first object holds the
     * switch key, e.g. [{"items":[{key:true}]}] gives true; an empty value, any missing level or a
     * parse failure gives false.
     */
    private static boolean readSwitchFromCms() {
        try {
            String json = CMSService.getInstance().getOriginCMSDataJson(SWITCH_KEY);
            if (json == null || json.isEmpty()) {
                return false;
            }
            JSONArray array = new JSONArray(json);
            JSONObject root = array.optJSONObject(0);
            JSONArray items = root == null ? null : root.optJSONArray("items");
            JSONObject item = items == null ? null : items.optJSONObject(0);
            return item != null
                    && item.optBoolean(KEY_BUSINESS_SWITCH, false);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Acts only on a real change. For false to true it invalidates, refreshes the config and posts
     * the ready callback; for true to false it only invalidates the model entry.
     */
    private void onSwitchChanged() {
        boolean old = enabled;
        enabled = readSwitchFromCms();
        if (old != enabled) {
            modelManager.invalidate("ocr_model");
            if (enabled) {
                ensureInitialized();
                modelManager.refreshConfig("ocr_model");
                mainHandler.post(() -> {
                    Runnable callback = readyCallback;
                    if (callback != null) {
                        callback.run();
                    }
                });
            }
        }
    }

    public void addStatusCallback(ModelDownloadManager.ModelCallback callback) {
        ensureInitialized();
        modelManager.prepare("ocr_model", callback);
    }

    /**
     * Returns the cached flag; the CMS is read only on the first call, and later updates arrive
     * through the listener.
     */
    public boolean isAvailable() {
        if (!isMainProcess()) {
            return false;
        }
        ensureInitialized();
        return enabled;
    }

    public ModelDownloadManager.ModelSubscription getModelHandle(ModelDownloadManager.ResultConsumer consumer) {
        ensureInitialized();
        return modelManager.subscribe("ocr_model", consumer);
    }

    public void prepare(PrepareOptions options, ModelDownloadManager.ModelCallback callback) {
        ensureInitialized();
        modelManager.prepareWithOptions("ocr_model", options, callback);
    }

    public void removeStatusCallback(ModelDownloadManager.ModelCallback callback) {
        modelManager.removeListener("ocr_model", callback);
    }

    public void setReadyCallback(Runnable callback) {
        this.readyCallback = callback;
    }

    /**
     * Empty data class handed to addDataConfigListener; the listener ignores the parsed config and
     * re-reads the raw JSON instead.
     */
    public static final class SwitchMarker extends BaseCMSBizData {
    }
}
