/*
 * Answers the web view's page callbacks for one window: JavaScript dialogs go to the host's chrome
 * handler, progress and title go to the window view, and file picking goes to a shared chooser
 * manager. Every override first asks InstrumentAPI whether $surgeonFlag supports that method's id
 * and, if so, hands the call and its arguments to surgeon$dispatch and returns that result instead
 * of running its own body.
 */
package webclient;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.alrivik.feature.searchweb.webview.ContentWebView;

import logging.Logger2;

import filechooser.FileChooserManager;

import webview.WebWindowView;

public class WebChromeClientImpl extends WebChromeClient {
    /**
     * Static and shared by all instances; each override tests it with its own string id, "1"
     * through "8".
     */
    private static transient ISurgeon $surgeonFlag;

    private WebClientHost callbackHost;
    private WebWindowView webView;

    public WebChromeClientImpl(Context context, WebClientHost host, WebWindowView webWindowView) {
        this.callbackHost = host;
        this.webView = webWindowView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, origin, callback});
            return;
        }
        WebClientHost host = this.callbackHost;
        // Does nothing when there is no host or the host has no chrome handler.
        if (host != null && host.getChromeHandler() != null) {
            host.getChromeHandler().onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("5", new Object[]{this, webView, url, message, jsResult})).booleanValue();
        }
        // Unlike the geolocation path, this needs a non-null host and chrome handler.
        return this.callbackHost.getChromeHandler().onJsAlert(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("8", new Object[]{this, webView, url, message, jsResult})).booleanValue();
        }
        // Without dispatch, leaving a page is confirmed with no prompt to the user or the host;
        // the null check covers a missing result object.
        if (jsResult != null) {
            jsResult.confirm();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("6", new Object[]{this, webView, url, message, jsResult})).booleanValue();
        }
        return this.callbackHost.getChromeHandler().onJsConfirm(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("7", new Object[]{this, webView, url, message, defaultValue, jsPromptResult})).booleanValue();
        }
        return this.callbackHost.getChromeHandler().onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // The fallback branch needs the window view passed in at construction to be a
        // ContentWebView, or its cast throws ClassCastException.
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, webView, Integer.valueOf(progress)});
        } else {
            ((ContentWebView) this.webView).onLoadProgress(progress);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, webView, title});
            return;
        }
        // The title is handed to the window view's onPageStarted; any exception there, including a
        // failed cast, is only logged, so a bad title update cannot break the callback.
        try {
            ((ContentWebView) this.webView).onPageStarted(webView, title);
        } catch (Exception e) {
            Logger2.logError();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, webView, valueCallback, fileChooserParams})).booleanValue();
        }
        // True is returned once the manager has taken the callback; if the manager throws, false
        // is returned instead of letting the exception escape.
        try {
            FileChooserManager.getInstance().showFileChooser(valueCallback, fileChooserParams);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
