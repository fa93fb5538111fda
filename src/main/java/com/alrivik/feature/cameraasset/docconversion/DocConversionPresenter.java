package com.alrivik.feature.cameraasset.docconversion;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alrivik.feature.cameraasset.document.view.DocImportWindow;

import docimport.DocImportPresenter;

/**
 * Presenter of the import window opened for one document conversion task (a page started it
 * through the conversion JS API). It shows the task's target and follows its status and progress
 * until the task succeeds or fails; leaving the window and confirming cancels the task, which
 * then drops out of {@link DocConversionManager}.
 */
public class DocConversionPresenter implements DocImportPresenter {
    private static final long REFRESH_INTERVAL_MS = 500L;

    private final DocConversionTask task;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DocImportWindow window;
    private boolean cancelled;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (showState()) {
                handler.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        }
    };

    public DocConversionPresenter(DocConversionTask task) {
        this.task = task;
    }

    public DocConversionTask getTask() {
        return task;
    }

    public void attachView(DocImportWindow window) {
        this.window = window;
        DocConversionState state = task.getState();
        String target = state != null ? state.targetType : null;
        window.setTitleText(TextUtils.isEmpty(target) ? "文档转换" : "转换为" + target);
        handler.removeCallbacks(refresh);
        refresh.run();
    }

    /** Shows the task's state; answers whether it is still going on. */
    private boolean showState() {
        DocImportWindow view = window;
        if (view == null) {
            return false;
        }
        int status = task.getStatus();
        if (cancelled) {
            view.setStatusText("已取消");
            return false;
        }
        switch (status) {
            case DocConversionTask.STATE_SUCCESS:
                view.setProgress(100, 100);
                view.setStatusText("转换完成");
                return false;
            case DocConversionTask.STATE_FAILED:
                view.setStatusText("转换失败");
                return false;
            case DocConversionTask.STATE_RUNNING:
                view.setProgress(task.getProgress(), 100);
                view.setStatusText("转换中 " + task.getProgress() + "%");
                return true;
            default:
                view.setProgress(0, 100);
                view.setStatusText("等待转换");
                return true;
        }
    }

    public void cancelAllTasks() {
        cancelled = true;
        handler.removeCallbacks(refresh);
        int status = task.getStatus();
        if (status != DocConversionTask.STATE_SUCCESS) {
            task.setStatus(DocConversionTask.STATE_FAILED);
        }
        DocConversionManager.getInstance().removeTask(task.getTaskId());
        window = null;
    }
}
