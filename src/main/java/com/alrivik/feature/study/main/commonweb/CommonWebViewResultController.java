/*
 * Handles the message that opens the web result window. It takes WebViewParams from the message,
 * builds the window and its presenter, links them both ways, starts the presenter and pushes the
 * window.
 */
package com.alrivik.feature.study.main.commonweb;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import webparams.WebViewParams;

public class CommonWebViewResultController extends BaseController {

    @Override
    public void onMessage(int msg, Message message) {
        if (msg == MessageDef.MSG_OPEN_COMMON_WEBVIEW_RESULT_WINDOW) {
            WebViewParams params = (WebViewParams) message.obj;
            // The message object must be a WebViewParams, or the cast fails.
            CommonWebViewResultWindow resultWindow = new CommonWebViewResultWindow(getActivity(), params);
            CommonWebViewResultPresenter webWindow = new CommonWebViewResultPresenter(getWindowManager());
            // The window and presenter are linked before onCreate, so the presenter already has
            // its window once it registers for JS messages.
            resultWindow.setWindowCallBacks(webWindow);
            webWindow.setWindow(resultWindow);
            webWindow.onCreate();
            // Pushed only after setup, so the window never shows without its presenter.
            getWindowManager().pushWindow(resultWindow, false);
        }
    }

    @Override
    public void onNotification(int notificationId, Message message) {

    }
}
