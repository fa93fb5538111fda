/*
 * Browser-chrome callbacks for one TargetWebView. JavaScript alert, confirm and prompt dialogs are
 * answered at once without showing any UI. Window open and close requests from page script are
 * handed to CDPManager together with this view, and title and progress updates only defer to the
 * base client.
 */
package com.uc.compass.agent;

import android.os.Message;

import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

class TargetWebView$3 extends WebChromeClient {
    final TargetWebView webView;

    TargetWebView$3(TargetWebView targetWebView) {
        this.webView = targetWebView;
    }

    @Override // com.uc.webview.export.WebChromeClient
    public void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
    }

    @Override // com.uc.webview.export.WebChromeClient
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
    }

    @Override // com.uc.webview.export.WebChromeClient
    public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        // Confirming at once keeps script that waits on the dialog from stalling a page no one is
        // looking at.
        jsResult.confirm();
        return true;
    }

    @Override // com.uc.webview.export.WebChromeClient
    public boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
        // Every confirm dialog therefore resolves to true for the page.
        jsResult.confirm();
        return true;
    }

    @Override // com.uc.webview.export.WebChromeClient
    public boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
        // The prompt is answered with its default value, the third string argument, as if accepted
        // unchanged.
        jsPromptResult.confirm(str3);
        return true;
    }

    @Override // com.uc.webview.export.WebChromeClient
    public void onCloseWindow(WebView webView) {
        CDPManager.getInstance().handleCloseWindow(this.webView);
    }

    @Override // com.uc.webview.export.WebChromeClient
    public boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
        // CDPManager's answer tells the WebView whether a new window is being created; the Message
        // is passed along so the new view can be attached to it.
        return CDPManager.getInstance().handleCreateWindow(this.webView, message);
    }
}
