/*
 * Bridges window-manager callbacks to a ResultLifecycleOwner so that each registered
 * StudyCameraLifecycleListener follows a window's lifecycle. onWindowStateChange maps state bytes
 * onto onWindowActive, onWindowInactive and onDestroy, which drive the owner's resume, pause, stop
 * and destroy, while onCreate must be called by the host to start it. The mIsWindowActive flag
 * turns repeated activations or deactivations into no-ops, so the owner sees resume and pause
 * alternate. Back-key releases and exit requests go to the WindowManager2 given at construction,
 * and the context-menu and background-window callbacks do nothing.
 */
package com.alrivik.feature.study.edit.sign;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.PaperTaskLog;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ui.edittext.ContextMenuItem;
import app.study.camera2.StudyCameraLifecycleListener;
import app.study.camera2.StudyCameraListenerRegistry;

public class CyleRioWindow2 implements StudyCameraListenerRegistry, WindowCallbacks {

    final protected WindowManager2 mWindowManager;
    protected final ResultLifecycleOwner mPelteZaOwner;
    /**
     * True between a resume and the next pause; it guards onWindowActive and onWindowInactive so
     * that a repeated state, such as 17 followed by 1, resumes the owner only once.
     */
    private boolean mIsWindowActive;

    public CyleRioWindow2(@NonNull WindowManager2 windowManager) {
        mWindowManager = windowManager;
        mPelteZaOwner = new ResultLifecycleOwner();
    }

    @Override
    public void addLifecycleListener(StudyCameraLifecycleListener listener) {
        mPelteZaOwner.addLifecycleListener(listener);
    }

    public ResultLifecycleOwner getPelteZaOwner() {
        return mPelteZaOwner;
    }

    protected void onWindowActive() {
        if (mIsWindowActive) {
            return;
        }
        mIsWindowActive = true;
        PaperTaskLog.logInfo("CyleRioWindow", "on window active");
        mPelteZaOwner.onResume();
    }

    protected void onWindowInactive() {
        if (!mIsWindowActive) {
            return;
        }
        mIsWindowActive = false;
        PaperTaskLog.logInfo("CyleRioWindow", "on window inactive");
        mPelteZaOwner.onPause();
    }


    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object data) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    public void onCreate() {
        mPelteZaOwner.onCreate();
    }

    /**
     * Stop is sent before destroy so the owner passes through a stopped state; this method neither
     * checks nor clears mIsWindowActive, which is why state 13 calls onWindowInactive first to
     * pause an active owner.
     */
    public void onDestroy() {
        PaperTaskLog.logInfo("CyleRioWindow", "on window destroy");
        mPelteZaOwner.onStop();
        mPelteZaOwner.onDestroy();
    }

    @Override
    public View onGetViewBehind(View view) {
        // The cast assumes every view passed here is an AbsWindow; any other View throws
        // ClassCastException.
        return mWindowManager.getViewBehind((AbsWindow) view);
    }

    @Override
    public void onWindowExitEvent(boolean b) {
        mWindowManager.handleWindowExit(b);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        // Only the release of the back key is handled; the press returns false, so one tap of the
        // key asks for one exit.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false);
            return true;
        }
        return false;
    }

    // 状态 17/1/0 激活窗口，3/16/4 停用窗口，13 停用并销毁
    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte windowState) {
        // Any state byte not listed in these branches is ignored and leaves the owner unchanged.
        if (windowState == 17
                || windowState == 1
                || windowState == 0) {
            onWindowActive();
        } else if (windowState == 3
                || windowState == 16
                || windowState == 4) {
            onWindowInactive();
        } else if (windowState == 13) {
            onWindowInactive();
            onDestroy();
        }
    }
}
