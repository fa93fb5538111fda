package promote;

import android.text.TextUtils;

import com.alrivik.feature.promote.LoadingWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;

/**
 * The loading page shown while a promotion link that opened the app is loading. Which links count
 * as promotion links is configured (a comma-separated list of URL prefixes); the loading window is
 * taken away as soon as the page it waits for is pushed above it.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class PromoteLoadingHelper {

    public static final PromoteLoadingHelper INSTANCE = new PromoteLoadingHelper();


    private volatile boolean shown;

    private PromoteLoadingHelper() {
    }

    /** Whether the URL starts with one of the configured promotion prefixes. */
    public boolean isPromoteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String prefixes = "";
        if (TextUtils.isEmpty(prefixes)) {
            return false;
        }
        for (String prefix : prefixes.split(",")) {
            String trimmed = prefix.trim();
            if (!trimmed.isEmpty() && url.startsWith(trimmed)) {
                return true;
            }
        }
        return false;
    }

    /** Records that a loading window is on screen, waiting for its page. */
    public void markShown() {
        shown = true;
    }

    /** Forgets the loading window when the activity goes away. */
    public void release() {
        shown = false;
    }

    /** Removes the loading window once another window is pushed on top of it. */
    public static final class WindowListener implements WindowSwitchListener {

        private final WindowManager2 windowManager;

        public WindowListener(WindowManager2 windowManager) {
            this.windowManager = windowManager;
        }

        @Override
        public void onWindowSwitch(SwitchType type, AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
            if (!INSTANCE.shown || type != SwitchType.Push) {
                return;
            }
            if (leaveWindow instanceof LoadingWindow && curWindow != leaveWindow && windowManager != null) {
                INSTANCE.shown = false;
                windowManager.removeWindow(leaveWindow, false);
            }
        }

        @Override
        public void onPrePushWindow(AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
        }
    }
}
