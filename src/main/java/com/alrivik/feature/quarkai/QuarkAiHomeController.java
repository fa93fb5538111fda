/*
 * Opens and closes the AI home window on messages and on a removal notification, and shows its
 * keyboard input on request. Each open builds a fresh view model, presenter and window, and closes
 * any held window first, so at most one is kept. close clears the references, tells the window to
 * exit, then removes it.
 */
package com.alrivik.feature.quarkai;

import android.app.Activity;
import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Opens and closes the AI home window (its presenter and view model are made with it), raises its
 * input panel on request, and closes it when the page asks the window to be removed.
 */
public class QuarkAiHomeController extends BaseController {

    private QuarkAiHomeWindow mWindow;
    private QuarkAiViewModel mViewModel;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_QUARK_AI_HOME_WINDOW) {
            // A message with no QuarkAiConfig object gets an empty config, so the window opens
            // either way.
            QuarkAiConfig config = msg != null && msg.obj instanceof QuarkAiConfig
                    ? (QuarkAiConfig) msg.obj : new QuarkAiConfig();
            open(config);
        } else if (what == MessageDef.MSG_CLOSE_QUARK_AI_HOME_WINDOW) {
            close();
        } else if (what == MessageDef.MSG_AI_HOME_PAGE_SHOW_KEYBROAD) {
            // The keyboard request is dropped while no window is open.
            if (mViewModel != null) {
                mViewModel.getInputVisible().setValue(true);
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.MSG_ON_REMOVE_QUARK_AI_WINDOW) {
            close();
        }
    }

    private void open(QuarkAiConfig config) {
        Activity activity = getActivity();
        WindowManager2 wm = getWindowManager();
        if (activity == null || wm == null) {
            return;
        }
        if (mWindow != null) {
            close();
        }
        QuarkAiViewModel viewModel = new QuarkAiViewModel();
        QuarkAiHomePresenter presenter = new QuarkAiHomePresenter(wm, viewModel, config);
        QuarkAiHomeWindow window = new QuarkAiHomeWindow(activity, presenter, viewModel);
        mViewModel = viewModel;
        mWindow = window;
        wm.pushWindow(window, true);
    }

    private void close() {
        QuarkAiHomeWindow window = mWindow;
        if (window == null) {
            return;
        }
        // References are cleared before the exit call. A close reached again during onWindowExit
        // or removal then returns early instead of removing the window twice.
        mWindow = null;
        mViewModel = null;
        window.onWindowExit();
        if (getWindowManager() != null) {
            getWindowManager().removeWindow(window, true);
        }
    }
}
