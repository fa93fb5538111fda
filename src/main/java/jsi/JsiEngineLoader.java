/*
 * Loads the JSI engine native libraries once the web core is ready and reports the outcome through
 * one shared static ValueCallback. initialize asks WebCoreManager to load the core. On success, a
 * LoadJsiTask runs through ThreadManager and calls loadSo, which passes both library paths to
 * JSEngine.loadSo and sets the loaded flag. A core load failure or any exception in loadSo sends
 * false instead. A callback set after a result has been delivered does not receive that result.
 */
package jsi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alibaba.jsi.standard.JSEngine;
import com.uc.sdk.ulog.ULog;
import com.alrivik.webcore.MarkdownConfig;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import sopath.JsiSoPaths;

public final class JsiEngineLoader {
    @NotNull
    public static final JsiEngineLoader INSTANCE = new JsiEngineLoader();
    private static final String TAG = "JsiInitializer";
    @NotNull
    private static final AtomicBoolean loaded = new AtomicBoolean(false);

    @Nullable
    private static ValueCallback<Boolean> callback;

    @JvmStatic
    public static final void initialize() {
        // The flag is set only after loadSo succeeds, so until then each call issues a new core
        // load request.
        if (loaded.get()) {
            return;
        }

        WebCoreManager.getInstance().loadCoreWithOptions(new MarkdownConfig() {
            @Override
            public void onWebCoreLoadException() {
                ValueCallback<Boolean> callback = INSTANCE.getCallback();
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            }

            @Override
            public void onWebCoreLoadSuccess() {
                ThreadManager.execute(new LoadJsiTask());
            }
        }, false, false);
    }

    @JvmStatic
    public static final boolean isLoaded() {
        return loaded.get();
    }

    @JvmStatic
    public static final void loadSo() {
        try {
            Bundle bundle = new Bundle();
            Context context = AppContextHolder.getContext();
            bundle.putString("jsEngineSoPath", JsiSoPaths.getJsEngineSoPath(context));
            bundle.putString("jsiSoPath", JsiSoPaths.getJsiSoPath(context));
            ULog.i(TAG, "JSEngine.loadSo start");
            JSEngine.loadSo(context, bundle);
            // Set only after JSEngine.loadSo returns without throwing, so isLoaded stays false
            // after a failed load.
            loaded.set(true);
            ValueCallback<Boolean> callback = INSTANCE.getCallback();
            if (callback != null) {
                callback.onReceiveValue(true);
            }
            ULog.i(TAG, "JSEngine.loadSo success");
        } catch (Exception e) {
            ULog.i(TAG, "JSEngine.loadSo Exception: " + e.getMessage());
            Log.e(TAG, "onWebCoreLoadSuccess load jsi error: ", e);
            ValueCallback<Boolean> callback2 = INSTANCE.getCallback();
            if (callback2 != null) {
                callback2.onReceiveValue(false);
            }
        }
    }

    @Nullable
    public final ValueCallback<Boolean> getCallback() {
        return callback;
    }

    public final void setCallback(@Nullable ValueCallback<Boolean> valueCallback) {
        callback = valueCallback;
    }
}
