/*
 * Pull-to-refresh callback for NovelAudioHomePage. It does nothing without a WebView, and when
 * offline it shows a toast and finishes the refresh 300 ms later. Otherwise it dispatches a
 * notifyRefresh event into the web page and schedules the page's timeout runnable ten seconds out.
 */
package com.alrivik.feature.readingcenter.audio;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;

import app.events2.RefreshLayoutFinisher;

import linkage.LinkageCallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class NovelAudioRefreshListener implements LinkageCallback {

    final NovelAudioHomePage page;

    NovelAudioRefreshListener(NovelAudioHomePage page) {
        this.page = page;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout state) {
        if (page.webView == null || page.webView.getWebView() == null) {
            return;
        }

        if (!NetworkUtil.isConnected()) {
            ToastManager.getInstance().showToast("网络不给力，请稍后重试", Toast.LENGTH_SHORT);
            page.postDelayed(new RefreshLayoutFinisher(state), 300);
            return;
        }

        // 通知页面刷新，并在超时后结束刷新
        String js = "function dispatchRefresh(){const event = new CustomEvent('notifyRefresh');window.dispatchEvent(event);}dispatchRefresh();";
        page.webView.getWebView().evaluateJavascript(js, null);
        // Removing before posting keeps a single pending timeout, so a repeated refresh restarts
        // the 10 * 1000 ms window instead of stacking timeouts.
        page.removeCallbacks(NovelAudioHomePage.getRefreshRunnable(page));
        page.postDelayed(NovelAudioHomePage.getRefreshRunnable(page), 10 * 1000);
    }
}
