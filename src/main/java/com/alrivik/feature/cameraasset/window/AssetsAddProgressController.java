/*
 * Listens for an open message and for asset upload notifications. The open message adds a progress
 * view to the host activity's content frame, and progress notifications update its percent. A
 * success or failure notification removes the view and shows a toast. The loadingView field is
 * non-null only while a view is on screen, so notifications that arrive after it closes do
 * nothing.
 */
package com.alrivik.feature.cameraasset.window;

import android.app.Activity;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import appcontext.AppContextHolder;
import uploadnotify.UploadProgressInfo;

/**
 * Shows the progress of adding pictures to the assets: a loading view (centred or at the bottom,
 * as the opener asks) that follows the upload progress and closes with a toast on success or
 * failure.
 */
public class AssetsAddProgressController extends BaseController {
    private CameraProcessLoadingView loadingView;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_ASSETS_LOADING_WINDOW) {
            // The view is centred unless the message object equals the bottom location string; a
            // null message or any other object also gives centred.
            boolean center = msg == null || !"location_bottom".equals(msg.obj);
            showLoading(center);
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_ASSET_UPLOAD_PROGRESS) {
            if (loadingView != null && msg != null && msg.obj instanceof UploadProgressInfo) {
                UploadProgressInfo info = (UploadProgressInfo) msg.obj;
                // A zero total is skipped, which avoids dividing by zero. Example: uploadSize 3 of
                // total 12 gives 3*100/12 = 25 percent.
                if (info.total > 0) {
                    loadingView.setProgressMax(100);
                    loadingView.setProgress((int) (info.uploadSize * 100 / info.total));
                }
            }
        } else if (what == NotificationDef.N_ASSET_UPLOAD_SUCCESS) {
            // The toast shows only if a view was open, so a second result after the view has
            // closed stays silent.
            if (hideLoading()) {
                ToastManager.getInstance().showToast("已添加到文件", 0);
            }
        } else if (what == NotificationDef.N_ASSET_UPLOAD_FAILED) {
            if (hideLoading()) {
                ToastManager.getInstance().showToast("添加失败，请重试", 0);
            }
        }
    }

    private void showLoading(boolean center) {
        // Any view left from an earlier open is removed first, so repeated opens leave a single
        // view instead of a stack.
        hideLoading();
        // Falls back to the top activity when the controller has none. If no live activity is
        // found, nothing is shown and loadingView stays null.
        Activity activity = getActivity() != null ? getActivity() : AppContextHolder.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        CameraProcessLoadingView view = new CameraProcessLoadingView(activity);
        view.setLoadingText("正在添加");
        view.setProgressPercentMode(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = center ? Gravity.CENTER : Gravity.BOTTOM;
        ((ViewGroup) content).addView(view, lp);
        view.show();
        loadingView = view;
    }

    /** Closes the loading view; false when none was showing. */
    private boolean hideLoading() {
        CameraProcessLoadingView view = loadingView;
        // The field is cleared first, so it is null after this call whichever branch returns.
        loadingView = null;
        if (view == null) {
            return false;
        }
        view.dismiss();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return true;
    }
}
