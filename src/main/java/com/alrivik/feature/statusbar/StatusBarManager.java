package com.alrivik.feature.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import app.statusbar.StatusBarController;
import appcontext.AppContextHolder;
import statusbar.StatusBarHost;

/**
 * Puts the status bar of the activity in the state that the window in front asks for. A window
 * describes the bar it wants with a {@link StatusBarController} and hands it to the {@link Styler}
 * (reached under several names: getController(), getStatusBar(), listenerManager ...), which keeps
 * it as the current one and applies it: {@code style} 1 gives light icons for a dark bar, any other
 * style dark icons; {@code autoHide} hides the bar (full screen). The current one is applied again
 * when the activity resumes ({@link #onActivityResume}) or on {@link #applyStyle()}.
 */
public final class StatusBarManager {

    private static final StatusBarManager INSTANCE = new StatusBarManager();

    /** The styler under the name of the callers that add their wishes as listeners. */
    public final Styler listenerManager = new Styler();

    private StatusBarHost host;
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private StatusBarController current;

    private StatusBarManager() {
    }

    public static StatusBarManager getInstance() {
        return INSTANCE;
    }

    // ---- the styler under the names the callers use ----

    public Styler getStatusBarController() {
        return listenerManager;
    }

    public Styler getController() {
        return listenerManager;
    }

    public Styler getStyleManager() {
        return listenerManager;
    }

    public Styler getRegistry() {
        return listenerManager;
    }

    public Styler getHandler() {
        return listenerManager;
    }

    public Styler getCurrentStatusBar() {
        return listenerManager;
    }

    public Styler getStatusBar() {
        return listenerManager;
    }

    public Styler getWindowManager() {
        return listenerManager;
    }

    public Styler getStatusBarHelper() {
        return listenerManager;
    }

    public Styler getDelegate() {
        return listenerManager;
    }

    // ---- activity events ----

    /** Applies the current wish again (after the first window is built). */
    public void applyStyle() {
        StatusBarController controller;
        synchronized (this) {
            controller = current;
        }
        if (controller != null) {
            apply(controller);
        }
    }

    public void onActivityResume(Activity resumed) {
        synchronized (this) {
            activity = new WeakReference<>(resumed);
        }
        applyStyle();
    }

    public void onActivityPause(Activity paused) {
        // The wish stays; it is applied again on resume.
    }

    /** The activity is destroyed: the host, the activity and the wish are dropped. */
    public synchronized void release() {
        host = null;
        current = null;
        activity = new WeakReference<>(null);
    }

    /** The height of the system status bar in pixels (0 when the system does not say). */
    public int getStatusBarHeight() {
        StatusBarHost statusBarHost = getHost();
        if (statusBarHost != null && statusBarHost.getActivity() != null) {
            return statusBarHost.getStatusBarHeight();
        }
        Context context = AppContextHolder.getContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    synchronized StatusBarHost getHost() {
        return host;
    }

    private void apply(StatusBarController controller) {
        Activity target = null;
        if (controller.getContext() instanceof Activity) {
            target = (Activity) controller.getContext();
        }
        if (target == null) {
            synchronized (this) {
                target = activity.get();
            }
        }
        if (target == null) {
            target = AppContextHolder.getTopActivity();
        }
        if (target == null || target.isFinishing()) {
            return;
        }
        final Activity host = target;
        final Window window = host.getWindow();
        if (window == null) {
            return;
        }
        final StatusBarHost statusBarHost = getHost();
        Runnable task = () -> {
            boolean darkIcons = controller.style != 1;
            if (statusBarHost != null && statusBarHost.getActivity() == host) {
                statusBarHost.setDarkIcons(darkIcons);
            } else {
                View decor = window.getDecorView();
                int flags = decor.getSystemUiVisibility();
                flags = darkIcons ? (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                        : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                decor.setSystemUiVisibility(flags);
            }
            if (controller.isAutoHide()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        };
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            task.run();
        } else {
            host.runOnUiThread(task);
        }
    }

    /** Takes a window's wish for the status bar, keeps it as the current one and applies it. */
    public final class Styler {

        /** Takes the activity's status bar host (MainController, once the first window is built). */
        public void attach(StatusBarHost statusBarHost) {
            synchronized (StatusBarManager.this) {
                host = statusBarHost;
            }
        }

        public void apply(StatusBarController controller) {
            if (controller == null) {
                return;
            }
            synchronized (StatusBarManager.this) {
                current = controller;
            }
            StatusBarManager.this.apply(controller);
        }

        public void applyStyle(StatusBarController controller) {
            apply(controller);
        }

        public void applyConfig(StatusBarController controller) {
            apply(controller);
        }

        public void update(StatusBarController controller) {
            apply(controller);
        }

        public void register(StatusBarController controller) {
            apply(controller);
        }

        public void addListener(StatusBarController controller) {
            apply(controller);
        }
    }
}
