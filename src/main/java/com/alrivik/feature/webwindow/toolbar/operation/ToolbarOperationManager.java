package com.alrivik.feature.webwindow.toolbar.operation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.HomeToolBarPresenter;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;

import appcontext.AppContextHolder;
import ln2.ToolbarLottieData;
import messaging.MessageManager;

/**
 * Runs the operation of the home toolbar: an animation (lottie or PAG) played on a toolbar item
 * of the home page, and where a tap on it leads. An applied operation waits until the home page
 * shows, plays once there and is finished when its animation ends.
 */
public final class ToolbarOperationManager {

    public static final ToolbarOperationManager INSTANCE = new ToolbarOperationManager();
    /** The same manager, for Kotlin callers. */
    public static final ToolbarOperationManager instance = INSTANCE;

    /** An operation: its animation, its task id for stats, and its links. */
    public static final class Operation {
        private final ToolbarLottieData lottieData;
        private final String taskId;
        private final String lottieAction;
        private final String deeplink;
        private boolean shown;
        private boolean finished;

        public Operation(ToolbarLottieData lottieData, String taskId, String lottieAction, String deeplink) {
            this.lottieData = lottieData;
            this.taskId = taskId;
            this.lottieAction = lottieAction;
            this.deeplink = deeplink;
        }

        public ToolbarLottieData getLottieData() {
            return lottieData;
        }

        /** The id of the operation's task, for stats; null when it has none. */
        public String getTaskId() {
            return taskId;
        }

        /** The page in this app that a tap on the animation opens. */
        public String getLottieAction() {
            return lottieAction;
        }

        /** The deeplink into another app that a tap on the animation opens. */
        public String getDeeplink() {
            return deeplink;
        }

        public boolean isShown() {
            return shown;
        }

        public boolean isFinished() {
            return finished;
        }
    }

    private WeakReference<WindowManager2> windowManagerRef;
    private volatile Operation currentOperation;

    private ToolbarOperationManager() {
    }

    public void attachWindowManager(WindowManager2 windowManager) {
        this.windowManagerRef = windowManager == null ? null : new WeakReference<>(windowManager);
    }

    private WindowManager2 getWindowManager() {
        WeakReference<WindowManager2> ref = windowManagerRef;
        return ref == null ? null : ref.get();
    }

    /** The operation applied last, or null. */
    public Operation getCurrentOperation() {
        return currentOperation;
    }

    /**
     * Makes lottieData the current operation; with playNow it plays at once when the home page
     * shows, otherwise at the next startAnimation.
     */
    public void applyLottie(ToolbarLottieData lottieData, boolean playNow) {
        if (lottieData == null) {
            return;
        }
        currentOperation = new Operation(lottieData, null, lottieData.getLink(), null);
        if (playNow) {
            startAnimation();
        }
    }

    private HomeToolBarPresenter homePresenter(WindowManager2 windowManager) {
        if (windowManager == null) {
            return null;
        }
        AbsWindow window = windowManager.getCurrentWindow();
        if (window instanceof WebWindow && ((WebWindow) window).isInHomePage()) {
            return ((WebWindow) window).getHomeToolBarPresenter();
        }
        return null;
    }

    /** Plays the current operation's animation when it has not played yet and the home page shows. */
    public void startAnimation() {
        ThreadManager.runOnUiThread(() -> {
            Operation operation = currentOperation;
            if (operation == null || operation.shown || operation.finished) {
                return;
            }
            WindowManager2 windowManager = getWindowManager();
            HomeToolBarPresenter presenter = homePresenter(windowManager);
            if (presenter == null) {
                return;
            }
            operation.shown = true;
            presenter.showToolItemLottie(operation.lottieData, windowManager);
            HomeToolBarPresenter.statLottieShow(presenter, operation.lottieData);
        });
    }

    /**
     * Hides the playing animation of the home page. With clear the operation is dropped;
     * otherwise it plays again at the next startAnimation.
     */
    public void stopAnimation(boolean clear) {
        ThreadManager.runOnUiThread(() -> {
            Operation operation = currentOperation;
            HomeToolBarPresenter presenter = homePresenter(getWindowManager());
            if (presenter != null && presenter.isLayerAnimPlaying()) {
                presenter.hideLayers();
            }
            if (clear) {
                currentOperation = null;
            } else if (operation != null && !operation.finished) {
                operation.shown = false;
            }
        });
    }

    /** The animation of the current operation ended: it is finished and does not play again. */
    public void onLottieFinish(WindowManager2 windowManager) {
        if (windowManager != null) {
            attachWindowManager(windowManager);
        }
        Operation operation = currentOperation;
        if (operation != null && operation.shown) {
            operation.finished = true;
        }
    }

    /** The theme changed: a running animation is played again in the new colours. */
    public void onThemeChanged() {
        Operation operation = currentOperation;
        if (operation == null || !operation.shown || operation.finished) {
            return;
        }
        ThreadManager.runOnUiThread(() -> {
            WindowManager2 windowManager = getWindowManager();
            HomeToolBarPresenter presenter = homePresenter(windowManager);
            if (presenter != null && presenter.isLayerAnimPlaying()) {
                presenter.showToolItemLottie(operation.lottieData, windowManager);
            }
        });
    }

    /** Tells callback (on the main thread) whether the current operation's animation has been shown. */
    public void checkLottieShown(ValueCallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        Operation operation = currentOperation;
        boolean shown = operation != null && operation.shown;
        ThreadManager.runOnUiThread(() -> callback.onReceiveValue(shown));
    }

    /**
     * Opens where a tap on the animation leads: the other app's deeplink when that app is
     * installed, else the page in this app. callback (may be null) hears whether one opened.
     */
    public void handleDeeplink(String lottieAction, String otherAppDeeplink, ValueCallback<Boolean> callback) {
        boolean handled = false;
        if (!TextUtils.isEmpty(otherAppDeeplink)) {
            handled = openOtherApp(otherAppDeeplink);
        }
        if (!handled && !TextUtils.isEmpty(lottieAction)) {
            WebWindowParams params = new WebWindowParams();
            params.tabId = lottieAction;
            MessageManager.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            handled = true;
        }
        if (callback != null) {
            callback.onReceiveValue(handled);
        }
    }

    private static boolean openOtherApp(String deeplink) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
