package com.alrivik.feature.webwindow.nezha.plugin;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;
import com.alrivik.feature.webwindow.WebWindow;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.uc.webview.export.WebView;

import messaging.MessageBus;

/**
 * A page of a web view started or entered the visited history: once the current web window is
 * known, the page goes into the browsing history (MSG_ADD_HISTORY_RECORD) with the web view's
 * title, unless the window is traceless (incognito) or the URL is not a web page.
 */
final class WebVisitedHistoryPlugin$2 implements ValueCallback<Object> {
    final VisitedHistoryPlugin plugin;
    final WebView webView;
    final String url;

    WebVisitedHistoryPlugin$2(VisitedHistoryPlugin plugin, WebView webView, String url) {
        this.plugin = plugin;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void onReceiveValue(Object window) {
        if (!(window instanceof WebWindow) || ((WebWindow) window).isTracelessModel()) {
            return;
        }
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        HistoryRecord record = new HistoryRecord();
        record.setUrl(url);
        record.setTitle(webView != null ? webView.getTitle() : null);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_HISTORY_RECORD, 0, 0, record);
    }
}
