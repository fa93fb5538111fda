/*
 * Forwards a pull-to-refresh on the podcast page to its H5 content. Without a network connection,
 * it shows a toast and closes the spinner after 300 ms. Otherwise, it runs script that dispatches
 * a notifyRefresh event on the window, then restarts the page's ten-second fallback. If the
 * browser view or its web view is missing, it does nothing and the spinner keeps running.
 */
package com.alrivik.feature.readingcenter.podcast;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;

import app.events2.RefreshLayoutFinisher;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

import linkage.LinkageCallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class PodcastRefreshListener implements LinkageCallback {

    final NovelPodcastHomePage homePage;

    PodcastRefreshListener(NovelPodcastHomePage homePage) {
        this.homePage = homePage;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout state) {
        if (homePage.browserView != null && homePage.browserView.getWebView() != null) {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastManager.getInstance().showToast("网络不给力，请稍后重试", Toast.LENGTH_SHORT);
                Objects.requireNonNull(state);
                // Closes the spinner 300 ms after the toast.
                homePage.postDelayed(new RefreshLayoutFinisher(state), 300);
                return;
            }
            homePage.browserView.getWebView().evaluateJavascript("function dispatchRefresh(){const event = new CustomEvent('notifyRefresh');window.dispatchEvent(event);}dispatchRefresh();", null);
            // Cancelling before posting leaves only one pending fallback when the user pulls
            // again. The deadline is always 10,000 ms after the latest pull.
            homePage.removeCallbacks(homePage.getRefreshRunnable());
            homePage.postDelayed(homePage.getRefreshRunnable(), TimeUnit.SECONDS.toMillis(10L));
        }
    }
}
