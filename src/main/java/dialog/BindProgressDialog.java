package dialog;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A window that binds a progress/edit page to the navigation bar: it applies its own bar style when it
 * shows, restores the bar when it leaves, and says whether the swipe-back gesture may close it.
 *
 * The startup code also reaches the process-wide startup observer through {@link #getInstance()}:
 * the observer passes each startup phase (deferred start, first activity resume, web core init and
 * web core ready) to the listeners registered with it and remembers which phases have run.
 */
public interface BindProgressDialog {

    void applyNavigationBarStyle();

    void restoreNavigationBar();

    boolean isEnableSwipeGesture();

    /** The process-wide holder of the startup observer. */
    static Startup getInstance() {
        return Startup.INSTANCE;
    }

    /** Holds the startup observer. */
    final class Startup {
        static final Startup INSTANCE = new Startup();

        private final StartupObserver mObserver = new StartupObserver();

        private Startup() {
        }

        public StartupObserver getStartupObserver() {
            return mObserver;
        }
    }

    /** A listener of the startup phases; every phase is optional. */
    interface StartupListener {
        default void onDeferredStart() {
        }

        default void onActivityResumed(Activity activity) {
        }

        default void onWebCoreInit(Context context) {
        }

        default void onWebCoreReady() {
        }
    }

    /** Passes the startup phases to its listeners and remembers which of them have run. */
    final class StartupObserver implements StartupListener {
        private final List<StartupListener> mListeners = new CopyOnWriteArrayList<>();
        private volatile boolean mDeferredStarted;
        private volatile boolean mActivityResumed;
        private volatile boolean mWebCoreInitStarted;
        private volatile boolean mWebCoreReady;

        public void addListener(StartupListener listener) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        public void removeListener(StartupListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public void onDeferredStart() {
            mDeferredStarted = true;
            for (StartupListener l : mListeners) {
                l.onDeferredStart();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mActivityResumed = true;
            for (StartupListener l : mListeners) {
                l.onActivityResumed(activity);
            }
        }

        @Override
        public void onWebCoreInit(Context context) {
            mWebCoreInitStarted = true;
            for (StartupListener l : mListeners) {
                l.onWebCoreInit(context);
            }
        }

        @Override
        public void onWebCoreReady() {
            mWebCoreReady = true;
            for (StartupListener l : mListeners) {
                l.onWebCoreReady();
            }
        }

        public boolean isDeferredStarted() {
            return mDeferredStarted;
        }

        public boolean isActivityResumed() {
            return mActivityResumed;
        }

        public boolean isWebCoreInitStarted() {
            return mWebCoreInitStarted;
        }

        public boolean isWebCoreReady() {
            return mWebCoreReady;
        }
    }
}
