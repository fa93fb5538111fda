/*
 * Shows and hides a cancellable progress view in percent for one task, identified by the task id
 * given at construction. showLoading builds the view once, asks the message bus for the window
 * behind the dialog when the view is unattached, resets progress to 0 of 100 and shows the view.
 * dismissLoading only hides the view, so a later show reuses it. cancelLoading tells the listener
 * which task was cancelled, then hides and detaches the view on the UI thread.
 */
package com.alrivik.feature.filepicker.fileconvert.handler;

import android.view.ViewGroup;

import appcontext.AppContextHolder;
import messaging.MessageBus;

import com.alrivik.feature.filepicker.fileconvert.model.FileConvertModel;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

public class ProcessLoadingHelper {

    public interface ProcessCallback {
        void onCancel(int taskId);
    }

    private final FileConvertModel model;

    /**
     * Optional; set through setListener and read only by cancelLoading.
     */
    private ProcessCallback listener;

    private final int taskId;

    private CameraProcessLoadingView loadingView;

    public ProcessLoadingHelper(FileConvertModel model, int taskId) {
        this.model = model;
        this.taskId = taskId;
    }

    FileConvertModel getModel() {
        return model;
    }

    CameraProcessLoadingView getLoadingView() {
        return loadingView;
    }

    public static void showLoading(ProcessLoadingHelper helper, String loadingText) {
        // The view and its cancel listener are created only on the first call; later calls reuse
        // them.
        if (helper.loadingView == null) {
            helper.loadingView = new CameraProcessLoadingView(AppContextHolder.getContext());
            helper.loadingView.setProgressPercentMode(true);
            helper.loadingView.setEnableCancel(true);
            helper.loadingView.setShowCancelDelayMillis(0);
            helper.loadingView.setOnCancelListener(new ProcessCancelListener(helper));
        }
        // Attaching goes through BehindWindowCallback and is requested only when the view has no
        // parent at the time of the call.
        if (helper.loadingView.getParent() == null) {
            MessageBus.getInstance().post(MessageDef.MSG_GET_WINDOW_BEHIND_DIALOG_WINDOW, 0, 0,
                    new BehindWindowCallback(helper));
        }
        helper.loadingView.setLoadingText(loadingText);
        helper.setProgress(0);
        helper.setProgressMax(100);
        // Each show replaces the previous visibility listener with a new one.
        helper.loadingView.setVisbileCallback(new LoadingVisibilityListener(helper));
        helper.loadingView.show();
    }

    public static void dismissLoading(ProcessLoadingHelper helper) {
        CameraProcessLoadingView loadingView = helper.loadingView;
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    static void cancelLoading(ProcessLoadingHelper helper) {
        ProcessCallback listener = helper.listener;
        if (listener != null) {
            listener.onCancel(helper.taskId);
        }
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                CameraProcessLoadingView loadingView = helper.loadingView;
                if (loadingView != null) {
                    loadingView.dismiss();
                    if (helper.loadingView.getParent() != null) {
                        ((ViewGroup) helper.loadingView.getParent()).removeView(helper.loadingView);
                    }
                }
            }
        });
    }

    /**
     * These setters use the view directly, so showLoading must have run first; before that the
     * view is null.
     */
    public void setProgress(int progress) {
        loadingView.setProgress(progress);
    }

    public void setLoadingText(String loadingText) {
        loadingView.setLoadingText(loadingText);
    }

    public void setProgressMax(int max) {
        loadingView.setProgressMax(max);
    }

    public void setListener(ProcessCallback callback) {
        this.listener = callback;
    }
}
