/*
 * Opens the paint-remove window on MSG_OPEN_PAINT_WINDOW and passes later notifications to the
 * presenter created for it. Each open builds a fresh view model and presenter, picks the AI-tools,
 * B or default window from the params, and links window and presenter both ways. It then pushes
 * the window, runs a membership step and reports an event. The presenter is held weakly, so
 * notifications are dropped once it is collected or before any window has opened.
 */
package com.alrivik.feature.study.main.paint;

import android.os.Message;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.paint.aitools.AIToolsPaintRemoveWindow;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import paint.OpenWindowParams;
import tracker.EventTracker;

import java.lang.ref.WeakReference;

public class PaintRemoveController extends BaseController {

    private WeakReference<PaintRemoveWindowPresenter> mPresenterRef;

    @Override
    public void onMessage(int msg, Message message) {
        if (msg == MessageDef.MSG_OPEN_PAINT_WINDOW) {
            PaintViewModel viewModel = new PaintViewModel(getContext());
            OpenWindowParams params = (OpenWindowParams) message.obj;
            PaintRemoveWindowPresenter presenter = new PaintRemoveWindowPresenter(getWindowManager(), viewModel, params);
            BasePaintRemoveWindow window;
            // AI tools wins over the B flag when both are set.
            if (params.isAiTools()){
                window = new AIToolsPaintRemoveWindow(getActivity(), params, presenter, viewModel);
            } else if (params.isNormalB()) {
                window = new NormalPaintRemoveWindowB(getActivity(), params, presenter, viewModel);
            } else {
                window = new NormalPaintRemoveWindow(getActivity(), params, presenter, viewModel);
            }
            // Window and presenter are linked before onCreate and the push, so onCreate already
            // sees its window.
            presenter.setPaintRemoveWindow(window);
            window.setWindowCallBacks(presenter);
            presenter.onCreate();
            getWindowManager().pushWindow(window, false);
            // Replaces any earlier reference, so only the newest presenter gets notifications.
            mPresenterRef = new WeakReference<>(presenter);
            // Paper-scan and eraser entries show the member window with a matching sub-tab; other
            // entries only run the member check for the task type.
            if (params.isPaperScan() || params.isEraserEntry()) {
                MemberManager2.showMemberWindow("camera_eraser", window, params.isPaperScan() ? CameraSubTabID.PAPER_SCAN : CameraSubTabID.PAINT_REMOVE);
            } else {
                MemberManager2.checkMember(params.getTaskType());
            }
            EventTracker.report(EventTracker.buildEvent("eraser"));
        }
    }

    @Override
    public void onNotification(int notification, Message message) {
        if (mPresenterRef != null && mPresenterRef.get() != null) {
            // The notification id is passed to updateProgress unchanged.
            mPresenterRef.get().updateProgress(notification);
        }
    }
}
