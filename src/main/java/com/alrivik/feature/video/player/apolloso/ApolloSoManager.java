package com.alrivik.feature.video.player.apolloso;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the native libraries of the video player engine once and tells the registered callbacks
 * whether they are ready. A failed load is tried again on the next request.
 */
public final class ApolloSoManager {

    /** Hears whether the player libraries could be loaded. */
    public interface ApolloPlayerCallback {
        default void onSuccess() {
        }

        default void onFail() {
        }

        /** The libraries are ready. By default the same as {@link #onSuccess()}. */
        default void onDownloadApolloDependSoSucc() {
            onSuccess();
        }

        /** The libraries could not be loaded. By default the same as {@link #onFail()}. */
        default void onDownloadApolloDependSoFail(int errorCode) {
            onFail();
        }
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;

    /** The error code passed when a library is missing on the device. */
    public static final int ERROR_NOT_FOUND = 1;

    private static final String[] LIBRARIES = {"apollo"};

    private static final ApolloSoManager INSTANCE = new ApolloSoManager();

    private final List<ApolloPlayerCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile int state = STATE_IDLE;
    private boolean pageFinishedOnce;

    private ApolloSoManager() {
    }

    public static ApolloSoManager getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }

    public boolean isLoaded() {
        return state == STATE_LOADED;
    }

    public void addCallback(ApolloPlayerCallback callback) {
        if (callback == null) {
            return;
        }
        if (state == STATE_LOADED) {
            // Already ready: answer at once, there is nothing to wait for.
            callback.onDownloadApolloDependSoSucc();
            return;
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Same as {@link #addCallback}. */
    public void registerCallback(ApolloPlayerCallback callback) {
        addCallback(callback);
    }

    public void removeCallback(ApolloPlayerCallback callback) {
        callbacks.remove(callback);
    }

    /** Loads the libraries in the background unless they are loaded or loading. */
    public void loadSo() {
        synchronized (this) {
            if (state == STATE_LOADED || state == STATE_LOADING) {
                return;
            }
            state = STATE_LOADING;
        }
        ThreadManager.post(ThreadManager.THREAD_WORK, this::doLoad);
    }

    public void startDownload() {
        loadSo();
    }

    public void tryLoad() {
        loadSo();
    }

    /** Loads now if not loaded yet; callbacks of a loaded state are answered at once. */
    public void checkAndLoad() {
        if (state == STATE_LOADED) {
            notifyResult(true, 0);
        } else {
            loadSo();
        }
    }

    /** Forgets a failed load and tries again. */
    public void forceUpdate() {
        synchronized (this) {
            if (state == STATE_FAILED) {
                state = STATE_IDLE;
            }
        }
        loadSo();
    }

    /** The first finished web page is a good moment to prepare the player libraries. */
    public void onPageFinished() {
        if (!pageFinishedOnce) {
            pageFinishedOnce = true;
            loadSo();
        }
    }

    /** Drops the callbacks; the loaded libraries stay loaded. */
    public void release() {
        callbacks.clear();
    }

    private void doLoad() {
        boolean ok = true;
        for (String library : LIBRARIES) {
            try {
                System.loadLibrary(library);
            } catch (Throwable t) {
                ok = false;
                break;
            }
        }
        state = ok ? STATE_LOADED : STATE_FAILED;
        final boolean success = ok;
        ThreadManager.post(ThreadManager.THREAD_UI, () -> notifyResult(success, success ? 0 : ERROR_NOT_FOUND));
    }

    private void notifyResult(boolean success, int errorCode) {
        for (ApolloPlayerCallback callback : callbacks) {
            if (success) {
                callback.onDownloadApolloDependSoSucc();
            } else {
                callback.onDownloadApolloDependSoFail(errorCode);
            }
        }
        if (success) {
            callbacks.clear();
        }
    }
}
