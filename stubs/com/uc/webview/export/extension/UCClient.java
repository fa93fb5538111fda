/*
 * Stand-in for the web engine SDK's UCClient (com.uc.webview.export.extension), which no public
 * registry serves: the client for the engine's own events, beyond those of WebViewClient. Each
 * method's default is the engine's default (nothing handled).
 */
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

public class UCClient {
    /** The kinds of media message a page's media elements send. */
    public enum MediaMessageType {
        FOUND_VIDEO,
        DESTROY_VIDEO,
        CAN_PLAY_IF_ENOUGH_DATA,
        BEFORE_PLAY_MEDIA,
        ENTER_FULLSCREEN,
        EXIT_FULLSCREEN,
        ADD_TEXT_TRACK,
        NOTIFY_STATS,
        START_PRELOAD_VIDEO_SOURCE,
        CANCEL_PRELOAD_VIDEO_SOURCE
    }

    /** An engine event of the view: what is the event code, obj its data. */
    public void onWebViewEvent(WebView webView, int what, Object obj) {
    }

    /** A command a page sent through the engine's JS bridge; returns the answer, or null. */
    public String onJsCommand(String source, String command, String[] args) {
        return null;
    }

    /** The HTML to show for a failed load, or null for the engine's own error page. */
    public String populateErrorPage(WebView webView, String url, int errorCode, String description) {
        return null;
    }

    public void didOverscroll(int deltaX, int deltaY) {
    }

    public Object onMediaMessage(WebView webView, MediaMessageType type, Object msg, ValueCallback<Object> callback) {
        return null;
    }

    /**
     * A page asks for permissions (extraData describes them); the answer maps each permission
     * to its grant. By default nothing is granted.
     */
    public void onGeneralPermissionsShowPrompt(Map<String, String> extraData, ValueCallback<Map<String, String>> callback) {
        if (callback != null) {
            callback.onReceiveValue(new HashMap<String, String>());
        }
    }

    /** The native view for an embed tag of the page, or null to leave it empty. */
    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        return null;
    }
}
