/*
 * Opens and closes one full-screen input window in answer to three messages: an open message
 * carrying an InputConfig, and two close messages that differ only in whether the exit animation
 * plays. mWindow holds the one open window, which a new open replaces. The back key and the
 * window's exit event both lead into the same close path as the messages.
 */
package com.alrivik.feature.searchpage.main;

import android.os.Message;

import com.alrivik.feature.searchpage.main.view.FullScreenInputWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import chat.input.bar.InputConfig;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Opens the full-screen editor of an input bar (the InputConfig in msg.obj carries the current
 * text, the callback of the bar and the chat context) and closes it, with or without the exit
 * animation.
 */
public class FullScreenInputController extends BaseController implements WindowCallBacks {

    /**
     * The window now shown, or null; close nulls it before tearing down, so a second close from a
     * message, the back key or the exit event does nothing.
     */
    private FullScreenInputWindow mWindow;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_SEARCH_PAGE_OPEN_FULL_SCREEN_EDIT) {
            // A null message or any other payload is ignored, so nothing opens.
            if (msg != null && msg.obj instanceof InputConfig) {
                open((InputConfig) msg.obj);
            }
        } else if (what == MessageDef.MSG_SEARCH_PAGE_CLOSE_FULL_SCREEN_EDIT) {
            close(false);
        } else if (what == MessageDef.MSG_SEARCH_PAGE_CLOSE_FULL_SCREEN_EDIT_With_ANIMATION) {
            close(true);
        }
    }

    private void open(InputConfig config) {
        // Without an activity or a window manager there is nowhere to push the window, so the
        // request is dropped.
        if (getActivity() == null || getWindowManager() == null) {
            return;
        }
        // Only one editor is kept: an earlier one is removed at once, without animation, before
        // the new one is built.
        if (mWindow != null) {
            close(false);
        }
        FullScreenInputWindow window = new FullScreenInputWindow(getContext(), getWindowManager(),
                getActivity(), config.getBizContext(), "");
        // The config's getSessionId value goes in as the window's starting content; when it is
        // null the window keeps whatever content it starts with.
        String text = config.getSessionId();
        if (text != null) {
            window.setContent(text);
        }
        InputConfig.Callback callback = config.getCallback();
        // Only a Callback2 can take the window's events; a plain Callback is not attached to the
        // window.
        if (callback instanceof InputConfig.Callback2) {
            window.setFullScreenWindowEventListener((InputConfig.Callback2) callback);
        }
        mWindow = window;
        window.setWindowCallBacks(this);
        getWindowManager().pushWindow(window, false);
        window.onShow();
    }

    private void close(boolean animate) {
        FullScreenInputWindow window = mWindow;
        if (window == null) {
            return;
        }
        mWindow = null;
        if (animate) {
            // The exit animation pops the window itself when it ends.
            window.playExitAnimation();
        } else if (getWindowManager() != null) {
            getWindowManager().removeWindow(window, false);
        }
        window.onDismiss();
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // The back key is consumed on both down and up so it goes no further; only the up closes,
        // with the exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // An immediate exit skips the animation, otherwise the window animates out:
        // immediately=false gives close(true).
        close(!immediately);
    }
}
