/*
 * Opens heart-rate detection windows on request and forwards the app's foreground state to every
 * live detection manager. onMessage accepts only an OpenRequest payload and installs the detection
 * module first when BundleManager reports it missing. It then calls openHeartRateDetectWindow,
 * which wires a shared view model, window and manager together, optionally removes older detection
 * windows, and pushes the new one. Each manager adds itself to a list of weak references in its
 * create callback and removes itself in its stop callback, while onResume and onPause walk that
 * list. All list access holds the controller's own monitor, since the synchronized method and the
 * synchronized blocks lock the same object.
 */
package com.alrivik.feature.heartrate;

import android.os.Message;
import android.widget.Toast;

import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.bundle.BundleManager;
import com.alrivik.feature.heartrate.view.HeartRateDetectWindow;
import com.alrivik.feature.heartrate.view.HeartRateWindowMarker;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import logging.Logger2;

import heartratedata.HeartRateData;

import app.study.camera2.StudyCameraLifecycleListener;

import tracker.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * description: 心率检测启动入口
 */
public class HeartRateDetectController extends BaseController {

    /**
     * Weak references keep this list from holding managers alive; cleared entries are dropped in
     * notifyEvent2WindowManager and in each manager's stop callback.
     */
    private final List<WeakReference<HeartRateDetectManager>> mHeartRateWindowManagers = new ArrayList<>();

    public static class OpenRequest {
        /** 进入时传入的心率数据，为空时新建 */
        public HeartRateData data;
        /** 是否需要关闭之前打开的心率检测window */
        public boolean closeExistingWindows;
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_HEART_RATE_DETECT_WINDOW) {
            Object object = msg.obj;
            // instanceof is also false for null, so a missing payload takes the assertFail path
            // and opens nothing.
            if (!(object instanceof OpenRequest)) {
                Logger2.assertFail();
                return;
            }
            OpenRequest request = (OpenRequest) object;
            // When the module is missing, the window opens only after installation succeeds; on
            // failure a short toast is shown and no window is created.
            if (BundleManager.getInstance().isModuleInstall()) {
                openHeartRateDetectWindow(request);
            } else {
                ToastManager.getInstance().showCommonToast("心率检测模块加载中...", Toast.LENGTH_LONG);
                BundleManager.getInstance().installModule(new AbsSplitLoader.InstallCallback() {
                    @Override
                    public void onSuccess() {
                        ToastManager.getInstance().dismiss();
                        // Reuses the same request captured from the message once the install
                        // succeeds.
                        openHeartRateDetectWindow(request);
                    }

                    @Override
                    public void onFail(int status, String msg) {
                        ToastManager.getInstance().showCommonToast("心率检测模块加载失败", Toast.LENGTH_SHORT);
                    }
                }, false);
            }
        }
    }

    @Override
    public void onNotification(int what, Message arg) {

    }

    /**
     * Walks the window stack from the top through getNextWindow and removes each
     * HeartRateWindowMarker window, leaving other windows in place.
     */
    private void closeDetectWindowInCurrentStack() {
        AbsWindow topWindow = getWindowManager().getTopWindow();
        while (topWindow != null) {
            if (topWindow instanceof HeartRateWindowMarker) {
                getWindowManager().removeWindow(topWindow, true);
            }
            topWindow = getWindowManager().getNextWindow(topWindow);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyEvent2WindowManager(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyEvent2WindowManager(false);
    }

    /**
     * Iterator.remove prunes cleared references during the walk without a
     * ConcurrentModificationException. Example: with entries [A, cleared, B], A and B are notified
     * and the cleared entry is removed.
     */
    private synchronized void notifyEvent2WindowManager(boolean enterForeground) {
        Iterator<WeakReference<HeartRateDetectManager>> iterator = mHeartRateWindowManagers.iterator();
        while (iterator.hasNext()) {
            WeakReference<HeartRateDetectManager> ref = iterator.next();
            HeartRateDetectManager heartRateDetectManager = ref.get();
            if (heartRateDetectManager == null) {
                iterator.remove();
                continue;
            }
            heartRateDetectManager.onForegroundChanged(enterForeground);
        }
    }

    private void openHeartRateDetectWindow(OpenRequest openRequest) {
        HeartRateData heartRateData = openRequest.data;
        if (heartRateData == null) {
            heartRateData = new HeartRateData();
        }
        // One view model is shared by the window and the manager, and later receives the manager's
        // module manager.
        HeartRateDetectViewModel viewModel = new HeartRateDetectViewModel(heartRateData);
        HeartRateDetectWindow window = new HeartRateDetectWindow(getContext(), viewModel);
        // The lifecycle listener added just below is registered before
        // heartRateDetectManager.onCreate() runs further down.
        HeartRateDetectManager heartRateDetectManager = new HeartRateDetectManager(getWindowManager(), getContext(), viewModel);
        // 监听生命周期
        heartRateDetectManager.addLifecycleListener(new StudyCameraLifecycleListener() {
            @Override
            public void onResume3() {
            }

            @Override
            public void onCreate2() {
                synchronized (HeartRateDetectController.this) {
                    // Each registration also records one tracking event.
                    mHeartRateWindowManagers.add(new WeakReference<>(heartRateDetectManager));
                    EventTracker.track("scan_AIcexinlv");
                }
            }

            @Override
            public void onPause() {
            }

            // The manager stops its listeners only when it is destroyed, so this is its last call.
            @Override
            public void onStop4() {
                synchronized (HeartRateDetectController.this) {
                    Iterator<WeakReference<HeartRateDetectManager>> iterator = mHeartRateWindowManagers.iterator();
                    while (iterator.hasNext()) {
                        WeakReference<HeartRateDetectManager> ref = iterator.next();
                        HeartRateDetectManager manager = ref.get();
                        // 移除已被回收的条目和当前的 manager
                        if (manager == null || manager == heartRateDetectManager) {
                            iterator.remove();
                        }
                    }
                }
            }
        });
        viewModel.setModuleManager(heartRateDetectManager.getModuleManager());
        heartRateDetectManager.bindWindow(window);
        window.setWindowCallBacks(heartRateDetectManager);

        // onCreate runs before older windows are closed and before the push, so
        // closeDetectWindowInCurrentStack cannot remove the new window, which is not yet on the
        // stack.
        heartRateDetectManager.onCreate();
        if (openRequest.closeExistingWindows) {
            closeDetectWindowInCurrentStack();
        }

        getWindowManager().pushWindow(window, false);
    }
}
