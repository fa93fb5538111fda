/*
 * Shows the text sent by the search page in a WebView window, after URLUtil.getValidUrl turns it
 * into an address, and reuses one window and WebView for later texts. The back key steps back
 * through the page history and closes the window once no history is left. The pop message and the
 * go-to-home notification close it at once and destroy the WebView.
 */
package com.alrivik.simple.controller;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;

/**
 * The web page of the simple mode: the address the user typed is shown in a plain web view.
 * Back goes back in the page's history, then closes the page.
 */
public class SimplerSearchWebController extends BaseController {

    private SimplePageWindow mWindow;
    private WebView mWebView;

    @Override
    public void onMessage(int what, Message msg) {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        if (what == MessageDef.MSG_OPEN_SIMPLE_SEARCH_WEB_WINDOW) {
            // A message without a String, or text that getValidUrl turns into null, is dropped
            // before any window is made.
            String url = msg != null && msg.obj instanceof String ? URLUtil.getValidUrl((String) msg.obj) : null;
            if (url == null) {
                return;
            }
            if (mWindow == null) {
                mWebView = new WebView(getContext());
                mWebView.setWebViewClient(new WebViewClient());
                mWindow = new SimplePageWindow(getContext(), mWebView, this::goBack);
                wm.pushWindow(mWindow, true);
            }
            // Runs for the first text and for every later one, so a new search loads in the window
            // that is already open.
            mWebView.loadUrl(url);
        } else if (what == MessageDef.MSG_POP_SIMPLE_SEARCH_WEB_WIN) {
            close();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_PAGE_GO_TO_HOME) {
            close();
        }
    }

    private void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            close();
        }
    }

    private void close() {
        WindowManager2 wm = getWindowManager();
        if (mWindow != null && wm != null) {
            wm.removeWindow(mWindow, true);
        }
        if (mWebView != null) {
            // destroy releases the WebView, and nulling both fields lets the next open message
            // build a new window and view together.
            mWebView.destroy();
        }
        mWindow = null;
        mWebView = null;
    }
}
