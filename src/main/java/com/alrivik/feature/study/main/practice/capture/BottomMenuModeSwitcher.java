/*
 * Switches the camera's bottom menu between two looks by writing flags and a view factory into the
 * shared BottomMenuVModel taken from the view-model store. setMode is the only entry point.
 * CAPTURE_MORE installs a QuesBottomMenuFactory built around the given CaptureStateHolder and
 * clears the selection, animation and PDF flags. Any other mode restores HomeCameraMenuFactory's
 * instance and sets those flags back to true. A call with the mode already applied does nothing,
 * so observers of the view model see one update per real change.
 */
package com.alrivik.feature.study.main.practice.capture;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.tab.view.HomeCameraMenuFactory;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;

/**
 * 相机底部动作按钮UI切换逻辑
 */
public class BottomMenuModeSwitcher {
    private final QuesBottomMenuFactory bottomMenuViewFactory;
    private final BottomMenuVModel bottomMenuModel;
    /**
     * Last applied mode. It is null until the first setMode call, so the first call always runs
     * one of the two branches.
     */
    private QuestionPracticeTabManager.Mode mode;

    public BottomMenuModeSwitcher(ChatContext2 viewModelStore, CaptureStateHolder captureStateHolder) {
        bottomMenuViewFactory = new QuesBottomMenuFactory(captureStateHolder);
        bottomMenuModel = viewModelStore.getViewModel(BottomMenuVModel.class);
        CameraMainViewModel mainViewModel = viewModelStore.getViewModel(CameraMainViewModel.class);
    }

    /**
     * 设置底部按钮的UI
     */
    public void setMode(@NonNull QuestionPracticeTabManager.Mode targetMode) {
        if (this.mode == targetMode) {
            return;
        }
        this.mode = targetMode;
        if (targetMode == QuestionPracticeTabManager.Mode.CAPTURE_MORE) {
            enter();
        } else {
            exit();
        }
    }

    /**
     * 进入待补拍页面
     */
    private void enter() {
        bottomMenuModel.getSelectedFlag().setValue(false);
        bottomMenuModel.getAnimFlag().setValue(false);
        bottomMenuModel.getLoadingFlag().setValue(false);
        bottomMenuModel.getRefreshFlag().setValue(false);
        // The same factory instance is installed on every entry.
        bottomMenuModel.getTabStyle().setValue(bottomMenuViewFactory);
        bottomMenuModel.getPdfFlag().setValue(false);
    }

    /**
     * 取消待补拍
     */
    private void exit() {
        bottomMenuModel.getSelectedFlag().setValue(true);
        bottomMenuModel.getAnimFlag().setValue(true);
        bottomMenuModel.getRefreshFlag().setValue(false);
        bottomMenuModel.getLoadingFlag().setValue(false);
        bottomMenuModel.getPdfFlag().setValue(true);
        bottomMenuModel.getTabStyle().setValue(HomeCameraMenuFactory.getInstance());
    }
}
