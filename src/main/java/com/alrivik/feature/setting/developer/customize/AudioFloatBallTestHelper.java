/*
 * Drives the shared audio float ball from a debug panel using two fixed source keys, "ball_test_A"
 * and "ball_test_B", so each ball state can be set by hand. buildTestPanel wires menu items to
 * action objects and lambdas. Each public state method first calls cancelPendingTask and then
 * pushes a new state, or a destroy, through AudioFloatBallManager. Only one posted task is tracked
 * at a time in pendingTask, and progressStep is shared static state that startProgressTask resets.
 * All posting goes through a single handler bound to the main looper.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.audio.common.floatball.AudioFloatBallManager;
import com.alrivik.feature.audio.common.floatball.AudioFloatBallState;
import com.alrivik.feature.audio.common.floatball.PlayState;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * 通用悬浮球测试辅助工具。
 */
public final class AudioFloatBallTestHelper {

    /**
     * The panel group and every item in it use this debug-only visual level.
     */
    private static final DeveloperConst.VisualLevel visualLevel = DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY;

    /**
     * Bound to the main looper, so the posted progress task runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The one task that cancelPendingTask can remove; set back to null by a cancel.
     */
    private static Runnable pendingTask;
    /**
     * Step counter for the progress task; reset to 0 on each start.
     */
    private static int progressStep = 0;

    // ---------------------------------------------------------------------
    // PlayState 快捷更新
    // ---------------------------------------------------------------------

    public static void playSourceA() {
        // Cancel first so a queued run of the progress task cannot fire after this manual state is
        // set.
        cancelPendingTask();
        updateBallState("ball_test_A", PlayState.PLAYING);
    }

    public static void destroySourceA() {
        cancelPendingTask();
        AudioFloatBallManager.destroy("ball_test_A");
    }

    public static void loadSourceA() {
        cancelPendingTask();
        updateBallState("ball_test_A", PlayState.LOADING);
    }

    public static void loadSourceB() {
        cancelPendingTask();
        updateBallState("ball_test_B", PlayState.LOADING);
    }

    public static void startProgressTask() {
        cancelPendingTask();
        // Reset before posting so every run starts counting from zero, even if an earlier task was
        // cancelled part way.
        progressStep = 0;
        pendingTask = new AudioFloatBallTestConfigFactory$1("ball_test_A");
        // Posted rather than run inline, so the first step happens on the main thread on a later
        // loop turn.
        mainHandler.post(pendingTask);
    }

    public static void pauseSourceA() {
        cancelPendingTask();
        updateBallState("ball_test_A", PlayState.PAUSED);
    }

    public static void pauseSourceB() {
        cancelPendingTask();
        updateBallState("ball_test_B", PlayState.PAUSED);
    }

    public static void playSourceB() {
        cancelPendingTask();
        updateBallState("ball_test_B", PlayState.PLAYING);
    }

    // ---------------------------------------------------------------------
    // 包可见静态访问器
    // ---------------------------------------------------------------------

    static Handler getMainHandler() {
        // Package-visible so other classes in this package can post on the same main-thread
        // handler.
        return mainHandler;
    }

    static int getProgressStep() {
        return progressStep;
    }

    /**
     * Writes the shared step counter; no range check is made here.
     */
    static void setProgressStep(int step) {
        progressStep = step;
    }

    // ---------------------------------------------------------------------
    // Debug 面板构建
    // ---------------------------------------------------------------------

    @NonNull
    public static devmenu.DebugMenuGroup buildTestPanel(
            @NonNull Context context,
            @NonNull WindowManager2 windowManager) {
        // Items are added in display order: source A states, then source B, then switching back
        // and lifecycle steps on source A.
        devmenu.DebugMenuGroup panel = new devmenu.DebugMenuGroup("通用悬浮球测试", visualLevel);

        // 源A
        panel.addItem(new devmenu.DebugActionItem("① 显示悬浮球(样式一/源A)",
                visualLevel, new AudioFloatBallTestAction(context, windowManager)));
        panel.addItem(new devmenu.DebugActionItem("② 模拟播放+进度递增(源A)",
                visualLevel, new ResetWorkerGAction()));
        panel.addItem(new devmenu.DebugActionItem("②a Loading 态(源A)",
                visualLevel, new FloatBallLoadingAAction()));
        panel.addItem(new devmenu.DebugActionItem("②b 播放态/无进度(源A)",
                visualLevel, new FloatBallPlayingAAction()));
        panel.addItem(new devmenu.DebugActionItem("②c 暂停态(源A)",
                visualLevel, new FloatBallPausedAAction()));
        panel.addItem(new devmenu.DebugActionItem("②d 有封面/不旋转+蒙层(源A)",
                visualLevel, () -> {
            // The lambdas cancel themselves because showCoverState does not cancel.
            cancelPendingTask();
            showCoverState(context, "ball_test_A");
        }));

        // 源B
        panel.addItem(new devmenu.DebugActionItem("③ 样式二抢占(start 源B/样式二)",
                visualLevel, new SourceBStartAction()));
        panel.addItem(new devmenu.DebugActionItem("③a Loading 态(源B/样式二)",
                visualLevel, new SourceBLoadingAction()));
        panel.addItem(new devmenu.DebugActionItem("③b 播放态/无进度(源B/样式二)",
                visualLevel, new SourceBPlayingAction()));
        panel.addItem(new devmenu.DebugActionItem("③c 暂停态(源B/样式二)",
                visualLevel, new SourceBPausedAction()));
        panel.addItem(new devmenu.DebugActionItem("③d 有封面/不旋转+蒙层(源B/样式二)",
                visualLevel, () -> {
            cancelPendingTask();
            showCoverState(context, "ball_test_B");
        }));

        // 切回样式一 + 生命周期
        panel.addItem(new devmenu.DebugActionItem("④ 抢占回样式一(start 源A)",
                visualLevel, new StartTestFloatBallAction()));
        panel.addItem(new devmenu.DebugActionItem("⑤ 临时隐藏(hide 源A)",
                visualLevel, new HideTestFloatBallAction()));
        panel.addItem(new devmenu.DebugActionItem("⑥ 恢复显示(show 源A)",
                visualLevel, new ShowTestFloatBallAction()));
        panel.addItem(new devmenu.DebugActionItem("⑦ 销毁(destroy 源A)",
                visualLevel, new ResetWorkerCAction()));

        return panel;
    }

    // ---------------------------------------------------------------------
    // Private helpers
    // ---------------------------------------------------------------------

    private static void showCoverState(@NonNull Context context, String sourceKey) {
        // 封面复用 audio_notify_default_cover
        int resId = R.drawable.audio_notify_default_cover;
        String coverUrl = "android.resource://" + context.getPackageName() + "/" + resId;
        // Unlike updateBallState, this sets a cover URL and always uses PLAYING with progress 0.
        AudioFloatBallManager.updateState(sourceKey, AudioFloatBallState.builder()
                .coverUrl(coverUrl)
                .playState(PlayState.PLAYING)
                .progress(0f)
                .build());
    }

    /**
     * Each call builds a fresh state with progress 0 and no cover URL; for example, pauseSourceB
     * sends PAUSED with progress 0 for "ball_test_B".
     */
    private static void updateBallState(String sourceKey, @NonNull PlayState state) {
        AudioFloatBallManager.updateState(sourceKey, AudioFloatBallState.builder()
                .playState(state)
                .progress(0f)
                .build());
    }

    /**
     * Removes queued runs of the pending task from the main handler and drops the reference; it
     * does nothing when no task is pending.
     */
    private static void cancelPendingTask() {
        if (pendingTask != null) {
            mainHandler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }
}
