/*
 * Routes read-mode messages and page-finish notifications to NovelReadModeManager, looking up the
 * current window through the window manager on every call and keeping no state of its own. The
 * status answer and the page-finish fallback both need the current window to be a WebWindow; with
 * any other window the status is false and the fallback finds no URL.
 */
package com.alrivik.feature.webwindow.readmodel;

import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import app.feature.NovelReadModeManager;
import messaging.MessageBus;

/**
 * The read mode of web windows: answers whether the current web page can open in read mode
 * (MSG_GET_CURRENT_WEBWINDOW_READ_MODEL_STATUS, to a ValueCallback), opens it
 * (MSG_OPEN_WEB_WINDOW_READ_MODEL), has the page read aloud (MSG_WEBWINDOW_CONTENT_TTS, by the
 * audio player's web reading) and checks each finished page for it (N_PAGE_FINISH).
 */
public class ReadModelController extends AbstractController {

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_GET_CURRENT_WEBWINDOW_READ_MODEL_STATUS) {
            if (msg != null && msg.obj instanceof ValueCallback) {
                @SuppressWarnings("unchecked")
                ValueCallback<Object> callback = (ValueCallback<Object>) msg.obj;
                // The callback gets a Boolean: false when there is no current web window or the
                // manager declines.
                callback.onReceiveValue(canOpenReadMode());
            }
        } else if (what == MessageDef.MSG_OPEN_WEB_WINDOW_READ_MODEL) {
            NovelReadModeManager.getInstance().enterNovelReadModel(entered -> {
            });
        } else if (what == MessageDef.MSG_WEBWINDOW_CONTENT_TTS) {
            // Forwards the request with no arguments, so the incoming message is not used.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_AUDIO_DO_WEB_TTS);
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_PAGE_FINISH) {
            // A String in msg.obj is taken as the finished page's URL. Otherwise the current web
            // window's URL is used, and when no web window is current that is null, so no check
            // runs.
            String url = msg != null && msg.obj instanceof String ? (String) msg.obj : currentUrl();
            if (url != null) {
                NovelReadModeManager.getInstance().checkReadModelAndTipOnPageFinish(url);
            }
        }
    }

    private AbsWindow currentWebWindow() {
        WindowManager2 windowManager = getWindowManager();
        AbsWindow window = windowManager != null ? windowManager.getCurrentWindow() : null;
        return window instanceof WebWindow ? window : null;
    }

    private String currentUrl() {
        AbsWindow window = currentWebWindow();
        return window != null ? window.getUrl() : null;
    }

    private boolean canOpenReadMode() {
        AbsWindow window = currentWebWindow();
        // The manager is asked only when a web window exists, with that window's URL.
        return window != null && NovelReadModeManager.getInstance().canShowToolboxIcon(window, window.getUrl());
    }
}
