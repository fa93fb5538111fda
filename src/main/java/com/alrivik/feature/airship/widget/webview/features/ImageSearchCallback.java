/*
 * Listens for a picture search started from a web-view hit test. On success it opens the returned
 * value in a web window. An "online_search_error" failure re-runs the search through
 * ContextMenuHelper with the same hit result and a false flag, and any other failure is counted
 * and shown in a toast.
 */
package com.alrivik.feature.airship.widget.webview.features;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import picstats.SearchStats;
import stats.StatListener;
import messagebus.MessageBus;

class ImageSearchCallback implements StatListener {
    /**
     * The helper and hit result are kept only so onFail can start the search again.
     */
    final ContextMenuHelper helper;
    final WebView.HitTestResult hitTestResult;

    ImageSearchCallback(ContextMenuHelper contextMenuHelper, WebView.HitTestResult hitTestResult) {
        this.helper = contextMenuHelper;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onSuccess(@NonNull String tabId, String filePath) {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.tabId = tabId;
        webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_10;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        if (ReleaseConfig.isDevRelease()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_success) + "[DEBUG]", 0);
        }
        SearchStats.onSearchSuccess();
    }

    @Override
    public void onFail(@NonNull String errorMsg) {
        // The match is exact and case-sensitive; errorMsg is marked non-null, so equals is called
        // on it directly.
        if (errorMsg.equals("online_search_error")) {
            ContextMenuHelper.searchImageByHitResult(this.helper, this.hitTestResult, false);
            return;
        }
        // Only failures that are not retried reach the stats and toast; the retry path records
        // nothing here.
        SearchStats.onSearchFail(errorMsg);
        if (ReleaseConfig.isDevRelease()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_failed) + "[DEBUG] " + errorMsg, 0);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_failed), 0);
        }
    }
}
