/*
 * Only MSG_OPEN_UC_OFFICE carrying an Intent is handled. With the module installed the document
 * opens at once. Otherwise the install window is pushed and the install starts: success closes the
 * window and opens the document, and failure only closes it. The installWindow field is the state
 * shared by these paths. The back key and window exit close the cover, but the install keeps
 * running and still opens the document on success.
 */
package com.alrivik.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Opens documents in the office viewer (MSG_OPEN_UC_OFFICE with the document's intent) through
 * UCOfficePreActivity. When the viewer module is not installed yet, an install window covers the
 * page while it installs, and the document opens once it is in.
 */
public class OfficeController extends AbstractController implements WindowCallBacks {

    /**
     * Non-null only while the install window is pushed.
     */
    private OfficeInstallWindow installWindow;

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_OPEN_UC_OFFICE || msg == null || !(msg.obj instanceof Intent)) {
            return;
        }
        openOffice((Intent) msg.obj);
    }

    @Override
    public void onNotification(int what, Message msg) {
        // Acts only while the install window is up.
        if (what == NotificationDef.N_THEME_CHANGE && installWindow != null) {
            installWindow.showLoading();
        }
    }

    private void openOffice(Intent intent) {
        UCOfficeService service = UCOfficeService.getInstance();
        if (service.isModuleInstall()) {
            open(intent);
            return;
        }
        // If there is no window manager, the install still runs, just without the cover.
        showInstallWindow();
        service.installModule(new AbsSplitLoader.InstallCallback() {
            @Override
            public void onSuccess() {
                closeInstallWindow();
                open(intent);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                closeInstallWindow();
            }
        }, false);
    }

    private void open(Intent intent) {
        // From a non-activity context Android requires FLAG_ACTIVITY_NEW_TASK to start an
        // activity, which is added below.
        Context context = getActivity() != null ? getActivity() : getContext();
        if (context == null) {
            return;
        }
        // The office entry activity adds the app's extras and hands the document to the module.
        Intent pre = new Intent(intent).setClass(context, UCOfficePreActivity.class);
        if (!(context instanceof Activity)) {
            pre.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(pre);
    }

    private void showInstallWindow() {
        WindowManager2 windowManager = getWindowManager();
        // At most one install window is pushed at a time.
        if (windowManager == null || installWindow != null) {
            return;
        }
        installWindow = new OfficeInstallWindow(getContext());
        installWindow.setWindowCallBacks(this);
        windowManager.pushWindow(installWindow, false);
    }

    private void closeInstallWindow() {
        // The field is cleared before popping, so a second close (from the back key, the exit
        // event or the install callback) finds null and does nothing.
        OfficeInstallWindow window = installWindow;
        installWindow = null;
        WindowManager2 windowManager = getWindowManager();
        if (window != null && windowManager != null) {
            window.hideLoading();
            windowManager.popWindowFromCurrentStack(window, false);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Back is consumed on both down and up, but the window closes only on up, so one press
        // closes it once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                closeInstallWindow();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        closeInstallWindow();
    }
}
