/*
 * Listens for JS messages while the result window exists: it registers in onCreate and unregisters
 * in onDestroy. When a page sends the "remove_camera_window" action, it posts a task that walks
 * the window stack and removes each HomeCameraWindow.
 */
package com.alrivik.feature.study.main.commonweb;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsMessageHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

public class CommonWebViewResultPresenter extends CyleRioWindow2 implements StudyWindowController.JsMessageListener {

    /** The result window this presenter drives; set once, before onCreate. */
    private CommonWebViewResultWindow mWindow;

    public CommonWebViewResultPresenter(WindowManager2 manager) {
        super(manager);
    }

    public void setWindow(CommonWebViewResultWindow window) {
        mWindow = window;
    }

    /**
     * Starts at the top of the stack and moves downward one window at a time, removing every
     * HomeCameraWindow it meets, until no window is below.
     */
    static void removeCameraWindows(CommonWebViewResultPresenter presenter) {
        AbsWindow window = presenter.mWindowManager.getCurrentStackTopWindow();
        while (window != null) {
            if (window instanceof HomeCameraWindow) {
                presenter.mWindowManager.removeWindow(window, true);
            }
            window = presenter.mWindowManager.getWindowBelowCurrent(window);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after the base setup and unregistered in onDestroy. Without that pairing, the
        // handler would keep a reference to this presenter.
        JsMessageHandler.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JsMessageHandler.unregister(this);
    }

    //页面通知移除拍照窗口时，关闭所有 HomeCameraWindow
    @Override
    public void handleJsMessage(JsMessageHandler.JsMessage message) {
        // The literal comes first, so a null action simply does not match.
        if ("remove_camera_window".equals(message.action)) {
            // Stack changes are posted as a task rather than made inside the JS callback.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    removeCameraWindows(CommonWebViewResultPresenter.this);
                }
            });
        }
    }
}
