package com.alrivik.feature.webwindow.netcheck.task.reload;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowHelper;
import com.alrivik.feature.webwindow.netcheck.task.Task;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Makes the steps of a reload project: "delay" waits the milliseconds in its params, "reload"
 * reloads the page of the current web window. Other types are not made (null).
 */
public class ReloadTaskFactory {

    public static final String TYPE_DELAY = "delay";
    public static final String TYPE_RELOAD = "reload";

    public Task createTask(String taskType, String params) {
        if (TYPE_DELAY.equals(taskType)) {
            return new DelayTask(parseDelay(params));
        }
        if (TYPE_RELOAD.equals(taskType)) {
            return new ReloadTask();
        }
        return null;
    }

    private static long parseDelay(String params) {
        if (TextUtils.isEmpty(params)) {
            return 0L;
        }
        try {
            return Math.max(0L, Long.parseLong(params.trim()));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Waits, then is done. */
    static final class DelayTask extends Task {
        private final long delayMillis;

        DelayTask(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        @Override
        public void execute() {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, this::notifyDone, delayMillis);
        }
    }

    /** Reloads the current web window's page, then is done. */
    static final class ReloadTask extends Task {
        @Override
        public void execute() {
            ThreadManager.runOnUiThread(() -> {
                AbsWindow window = WebWindowHelper.getCurrentWindow();
                if (window instanceof WebWindow) {
                    ((WebWindow) window).refresh();
                }
                notifyDone();
            });
        }
    }
}
