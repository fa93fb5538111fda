package com.alrivik.feature.study.main.certificate.volcano.bundle;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * The native library bundle of the beauty engine: {@link #manager} loads it (off the main thread)
 * and tells whether it is loaded. The engine itself is outside the app; when its library is not
 * installed, loading fails and the beauty features stay off.
 */
public final class VolcanoBundle {

    /** The native libraries of the bundle, in loading order. */
    static final String[] LIBRARIES = {"c++_shared", "volcano_effect"};

    public static final BundleManager manager = new BundleManager();

    private VolcanoBundle() {
    }

    /** Loads and releases the bundle. */
    public static final class BundleManager {

        /** Loading failed because a library of the bundle is missing or cannot be linked. */
        public static final int ERROR_LINK = -1;

        private volatile boolean loaded;

        BundleManager() {
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Loads the bundle's libraries off the main thread and tells the callback on the main
         * thread; a bundle already loaded succeeds at once unless force is set.
         */
        public void load(BundleCallbacks.LoadCallback callback, boolean force) {
            if (loaded && !force) {
                if (callback != null) {
                    ThreadManager.post(2, callback::onSuccess);
                }
                return;
            }
            ThreadManager.execute(() -> {
                String error = null;
                try {
                    for (String library : LIBRARIES) {
                        System.loadLibrary(library);
                    }
                } catch (UnsatisfiedLinkError | SecurityException e) {
                    error = e.getMessage();
                }
                final String failure = error;
                loaded = failure == null;
                if (callback != null) {
                    ThreadManager.post(2, () -> {
                        if (failure == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFail(ERROR_LINK, failure);
                        }
                    });
                }
            });
        }

        /**
         * Marks the bundle released; a later use loads it again (a library once loaded stays in
         * the process, so loading it again is quick).
         */
        public void release() {
            loaded = false;
        }
    }
}
