package com.alrivik.feature.promote;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * The plain loading page put in front while a promotion link opens the app: a spinner on white,
 * pushed without animation. It takes itself off when the back key is pressed, when
 * {@link #dismiss()} is called, or after {@link #MAX_SHOW_MILLIS} at the latest, so that a link
 * that never loads cannot keep the user waiting.
 */
public class LoadingWindow extends AbsWindow {

    static final long MAX_SHOW_MILLIS = 10_000L;

    private final WindowManager2 windowManager;
    private final Runnable timeoutTask = this::dismiss;
    private boolean dismissed;

    public LoadingWindow(Context context, WindowManager2 windowManager) {
        super(context);
        this.windowManager = windowManager;
        setWindowNickName("LoadingWindow");
        setEnableSwipeGesture(false);
        FrameLayout content = new FrameLayout(context);
        content.setBackgroundColor(Color.WHITE);
        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addLayer(content);
        // Its openers push it without callbacks: it answers for itself, and an exit request takes it off.
        setWindowCallBacks(new WindowCallBacks() {
            @Override
            public void onWindowExitEvent(boolean immediately) {
                dismiss();
            }
        });
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, timeoutTask, MAX_SHOW_MILLIS);
    }

    /** Takes the loading page off its window manager (once). */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        ThreadManager.removeRunnable(timeoutTask);
        if (windowManager != null) {
            windowManager.removeWindow(this, false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
