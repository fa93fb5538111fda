package elrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jsbridge.JsCallback;

/**
 * The JS side of the app worker: the JS callbacks that pages and windows register to hear the
 * bridge calls the worker hands on, and whether the worker is switched on and ready.
 * The tree names no switch for the app worker, so isEnabled stays at its default, off, and the
 * worker framework is started at once; callbacks waiting for readiness run when markReady is
 * called.
 */
public final class AppWorkerHelper {

    private static final List<JsCallback> sCallbacks = new CopyOnWriteArrayList<>();
    private static final List<Runnable> sReadyCallbacks = new ArrayList<>();
    private static volatile boolean sEnabled;
    private static boolean sReady;

    private AppWorkerHelper() {
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static synchronized boolean isReady() {
        return sReady;
    }

    /** Runs {@code callback} once the worker is ready: at once when it already is. */
    public static void addReadyCallback(@NonNull Runnable callback) {
        synchronized (AppWorkerHelper.class) {
            if (!sReady) {
                sReadyCallbacks.add(callback);
                return;
            }
        }
        callback.run();
    }

    /** The worker is ready: runs the callbacks that waited for it, in the order added. */
    public static void markReady() {
        List<Runnable> pending;
        synchronized (AppWorkerHelper.class) {
            if (sReady) {
                return;
            }
            sReady = true;
            pending = new ArrayList<>(sReadyCallbacks);
            sReadyCallbacks.clear();
        }
        for (Runnable callback : pending) {
            callback.run();
        }
    }

    /** Adds {@code callback} to hear the worker's bridge calls; a repeat is ignored. */
    public static void register(@Nullable JsCallback callback) {
        if (callback != null && !sCallbacks.contains(callback)) {
            sCallbacks.add(callback);
        }
    }

    public static void unregister(@Nullable JsCallback callback) {
        if (callback != null) {
            sCallbacks.remove(callback);
        }
    }

    public static void addCallback(@Nullable JsCallback callback) {
        register(callback);
    }

    public static void removeCallback(@Nullable JsCallback callback) {
        unregister(callback);
    }

    /** Lets go of the JS SDK invoker of a web view that is destroyed. */
    public static void release(@Nullable JsCallback invoker) {
        unregister(invoker);
    }

    /** The registered callbacks, in the order added, for the worker to hand its calls to. */
    @NonNull
    public static List<JsCallback> getCallbacks() {
        return new ArrayList<>(sCallbacks);
    }
}
