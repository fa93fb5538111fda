/*
 * Keeps one process-wide client for the subject-life model, gated on a CMS switch and on
 * FeatureGate.isSupported. Its flow matches the OCR client. A double-checked first read of the
 * switch comes first; a main-thread CMS listener then keeps the flag current, and on each change
 * it invalidates the "subject_life_model" entry. The ready callback runs only if isAvailable still
 * holds. The switch JSON is parsed by parseSwitchJson, which takes several truthy forms. When the
 * process or FeatureGate check fails, ensureInitialized does nothing and isAvailable returns
 * false.
 */
package com.alrivik.feature.clouddrive.ondevicemodel.subject;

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

import featuregate.FeatureGate;

/**
 * Subject Life 端侧模型客户端，受 CMS 开关 + FeatureGate 双重控制。
 * 开关：cms_hummer_clouddrive_subject_life_switch
 * 值：true | "true" | "1" | 1
 *
 * CMS key: cms_hummer_clouddrive_subject_life_model
 */
public final class SubjectLifeModelClient {

    /**
     * CMS key for the switch data and the key the listener filters on.
     */
    private static final String SWITCH_KEY = "cms_hummer_clouddrive_subject_life_switch";

    private static SubjectLifeModelClient instance;

    private final Context appContext;
    private final ModelDownloadManager modelManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the listener and callers on other threads both touch it; starts off until
     * the first successful read.
     */
    private volatile boolean enabled = false;
    private volatile boolean configLoaded;
    /**
     * Becomes true only once addDataConfigListener returns without throwing; until then, each
     * ensureInitialized posts another attempt.
     */
    private volatile boolean listenerRegistered;
    /**
     * Runs on the main thread after the switch turns on and isAvailable holds; null means nothing
     * runs.
     */
    private Runnable readyCallback;

    private SubjectLifeModelClient(Context context) {
        this.appContext = context.getApplicationContext();
        this.modelManager = ModelDownloadManager.getInstance(appContext);
        // The manager is given isAvailable, so its availability follows both the process check and
        // FeatureGate.
        modelManager.register(new RemoteModelConfig(
                "subject_life_model",
                "cms_hummer_clouddrive_subject_life_model",
                "",
                this::isAvailable,
                "model_url"
        ));
        ensureInitialized();
    }

    /**
     * The first caller's context fixes the app context; later arguments are ignored.
     */
    public static synchronized SubjectLifeModelClient getInstance(Context context) {
        if (instance == null) {
            instance = new SubjectLifeModelClient(context);
        }
        return instance;
    }

    private boolean isMainProcess() {
        return appContext.getPackageName().equals(RuntimeSettings.sProcessName)
                && AppProcessUtil.checkProcess(appContext);
    }

    /**
     * The FeatureGate check comes before the CMS read, so an unsupported device never reads the
     * switch or registers a listener.
     */
    private void ensureInitialized() {
        if (!isMainProcess()) {
            return;
        }
        if (!FeatureGate.isSupported()) {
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
     * The onSwitchChanged call after registering catches any change made between the first read
     * and the registration.
     */
    public static void registerSwitchListener(SubjectLifeModelClient client) {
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
     * Only RuntimeException is caught here; JSON errors are handled inside parseSwitchJson.
     */
    private static boolean readSwitchFromCms() {
        try {
            String json = CMSService.getInstance().getDataConfigJson(SWITCH_KEY);
            return parseSwitchJson(json);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Expects an object with exactly one item under "items". Examples: {"items":[{"switch":"1"}]}
     * gives true; {"items":[{"switch":[1]}]} unwraps to 1 and gives true; "yes", 2, two items or
     * bad JSON give false.
     */
    static boolean parseSwitchJson(String json) {
        if (json == null || json.isEmpty()) {
            return false;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray items = root.optJSONArray("items");
            JSONObject item = items != null && items.length() == 1 ? items.optJSONObject(0) : null;
            Object value = item == null ? null : item.opt("switch");
            // A one-element array is unwrapped; any other length becomes null, which then reads as
            // false.
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                value = array.length() == 1 ? array.opt(0) : null;
            }
            // Numbers are compared through doubleValue, so 1, 1L and 1.0 all match.
            return Boolean.TRUE.equals(value)
                    || "true".equals(value)
                    || "1".equals(value)
                    || (value instanceof Number && ((Number) value).doubleValue() == 1.0);
        } catch (Exception ignored) {
            return false;
        }
    }

    private void onSwitchChanged() {
        boolean old = enabled;
        enabled = readSwitchFromCms();
        if (old == enabled) {
            return;
        }
        modelManager.invalidate("subject_life_model");
        // Checks isAvailable rather than enabled, so the process and FeatureGate checks still
        // apply before refreshing.
        if (isAvailable()) {
            ensureInitialized();
            modelManager.refreshConfig("subject_life_model");
            mainHandler.post(() -> {
                Runnable callback = readyCallback;
                if (callback != null) {
                    callback.run();
                }
            });
        }
    }

    public void addStatusCallback(ModelDownloadManager.ModelCallback callback) {
        ensureInitialized();
        modelManager.prepare("subject_life_model", callback);
    }

    public boolean isAvailable() {
        if (!isMainProcess()) {
            return false;
        }
        if (!FeatureGate.isSupported()) {
            return false;
        }
        ensureInitialized();
        return enabled;
    }

    public ModelDownloadManager.ModelSubscription getModelHandle(ModelDownloadManager.ResultConsumer consumer) {
        ensureInitialized();
        return modelManager.subscribe("subject_life_model", consumer);
    }

    public void prepare(PrepareOptions options, ModelDownloadManager.ModelCallback callback) {
        ensureInitialized();
        modelManager.prepareWithOptions("subject_life_model", options, callback);
    }

    public void removeStatusCallback(ModelDownloadManager.ModelCallback callback) {
        modelManager.removeListener("subject_life_model", callback);
    }

    public void setReadyCallback(Runnable callback) {
        this.readyCallback = callback;
    }

    /**
     * Empty data class required by addDataConfigListener; the listener re-reads the JSON instead
     * of using the config it receives.
     */
    public static final class SwitchMarker extends BaseCMSBizData {
    }
}
