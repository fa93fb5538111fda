package com.alrivik.feature.audio.common.floatball;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * Shows the one audio float ball of the app in the function layer of the window manager. One
 * source holds the ball at a time: starting another source destroys the current one's ball
 * (reason REPLACED). Calls name the source by id, and calls for a source that does not hold the
 * ball are ignored. All work runs on the main thread.
 */
public final class AudioFloatBallManager {

    /** Seconds until an expanded ball collapses to its tag. */
    private static final int AUTO_COLLAPSE_SEC = 5;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private static Context sContext;
    @Nullable
    private static WindowManager2 sWindowManager;
    @Nullable
    private static IAudioFloatSource sSource;
    @Nullable
    private static AudioFloatBallView sView;

    private AudioFloatBallManager() {
    }

    /** Gives the manager the context and window manager it shows the ball with. */
    public static void init(@NonNull Context context, @NonNull WindowManager2 windowManager) {
        runOnMain(() -> {
            sContext = context;
            sWindowManager = windowManager;
        });
    }

    /** Whether a ball can be shown: the manager has a window manager to show it in. */
    public static boolean isEnabled() {
        return sContext != null && sWindowManager != null;
    }

    /** Seconds until an expanded ball collapses. */
    public static int getAutoCollapseSec() {
        return AUTO_COLLAPSE_SEC;
    }

    /** Starts the ball of source, in place of any other source's ball, and shows it expanded. */
    public static void start(@NonNull IAudioFloatSource source) {
        runOnMain(() -> startOnMain(source));
    }

    /** Starts a bare ball, which only shows state, under the config's ball id. */
    public static void start(@NonNull AudioFloatBallConfig config) {
        start(new BareSource(config));
    }

    public static void show(@Nullable String sourceId) {
        runOnMain(() -> {
            if (holds(sourceId) && sView != null) {
                sView.show();
            }
        });
    }

    public static void hide(@Nullable String sourceId) {
        runOnMain(() -> {
            if (holds(sourceId) && sView != null) {
                sView.hide();
            }
        });
    }

    public static void updateState(@Nullable String sourceId, @Nullable AudioFloatBallState state) {
        if (state == null) {
            return;
        }
        runOnMain(() -> {
            if (holds(sourceId) && sView != null) {
                sView.render(state);
            }
        });
    }

    /** Removes the source's ball; the source hears onDestroy(SOURCE_DESTROY). */
    public static void destroy(@Nullable String sourceId) {
        runOnMain(() -> {
            if (holds(sourceId)) {
                release(DestroyReason.SOURCE_DESTROY, true);
            }
        });
    }

    private static void startOnMain(@NonNull IAudioFloatSource source) {
        if (sSource != null) {
            release(DestroyReason.REPLACED, false);
        }
        Context context = sContext;
        WindowManager2 windowManager = sWindowManager;
        if (context == null || windowManager == null) {
            return;
        }
        AudioFloatBallConfig config = source.getConfig();
        AudioFloatBallView view = new AudioFloatBallView(context);
        view.applyStyle(config.getStyle());
        view.setInitStickLeft(config.isInitStickLeft());
        view.setCoverConfig(config.isCoverRotate(), config.getFallbackCover());
        view.setDefaultMarginBottom(config.getInitMarginBottom());
        view.setAutoCollapseDelay(getAutoCollapseSec() * 1000L);
        view.setCallback(new ViewCallback(source));
        sSource = source;
        sView = view;
        windowManager.addFunctionView(view);
        view.showExpandedForStart();
    }

    private static void release(@NonNull DestroyReason reason, boolean animate) {
        IAudioFloatSource source = sSource;
        AudioFloatBallView view = sView;
        sSource = null;
        sView = null;
        if (view != null) {
            if (animate) {
                view.closeWithAnimation(() -> removeView(view));
            } else {
                removeView(view);
            }
        }
        if (source != null) {
            source.onDestroy(reason);
        }
    }

    private static void removeView(@NonNull View view) {
        WindowManager2 windowManager = sWindowManager;
        if (windowManager != null) {
            windowManager.removeFunctionView(view);
        }
    }

    private static boolean holds(@Nullable String sourceId) {
        return sSource != null && TextUtils.equals(sSource.getSourceId(), sourceId);
    }

    private static void runOnMain(@NonNull Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }

    /** Routes the ball's events to the source that holds it, while it still does. */
    private static final class ViewCallback implements AudioFloatBallView.Callback {
        private final IAudioFloatSource source;

        ViewCallback(IAudioFloatSource source) {
            this.source = source;
        }

        private boolean current() {
            return sSource == source;
        }

        @Override
        public void onExpose() {
            if (current()) source.onExpose();
        }

        @Override
        public void onBallClick() {
            if (current()) source.onClickLandingPage();
        }

        @Override
        public void onTogglePlay() {
            if (current()) source.onTogglePlay();
        }

        @Override
        public void onClose() {
            if (current()) release(DestroyReason.USER_CLOSE, true);
        }

        @Override
        public void onExpand() {
            if (current()) source.onExpand();
        }

        @Override
        public void onCollapsed() {
            // Collapsing changes nothing for the source.
        }

        @Override
        public void onPositionChanged() {
            // The view keeps its own position.
        }
    }

    /** A ball started from a config alone: it shows state and has no player behind it. */
    private static final class BareSource implements IAudioFloatSource {
        private final AudioFloatBallConfig config;

        BareSource(AudioFloatBallConfig config) {
            this.config = config;
        }

        @NonNull
        @Override
        public String getSourceId() {
            return config.getBallId() != null ? config.getBallId() : "";
        }

        @NonNull
        @Override
        public AudioFloatBallConfig getConfig() {
            return config;
        }

        @Override
        public void onTogglePlay() {
            // No player to toggle.
        }

        @Override
        public void onExpose() {
        }

        @Override
        public void onExpand() {
        }

        @Override
        public void onClickLandingPage() {
            // No player page to open.
        }

        @Override
        public void onDestroy(@NonNull DestroyReason reason) {
        }
    }
}
