/*
 * Receives the page and extension callbacks of a background Compass web view that belongs to one
 * group id, and ignores most of them. Only two callbacks act. A load error is logged together with
 * the group id. The callback fired before the view is destroyed asks the CDPManager singleton to
 * clean up what is registered under that group id. Every query callback answers null or false, so
 * this client takes over no request, navigation, embed view or error page.
 */
package com.uc.compass.agent;

import android.graphics.Bitmap;

import com.uc.compass.base.Log;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import java.util.Map;

public class BackgroundWebViewClient implements ICompassWebView.IClient, ICompassWebView.IExtensionClient {

    private ICompassWebView webView;
    /**
     * Set once at construction; used only to tag error logs and to pick what CDPManager cleans up
     * in onBeforeDestroy.
     */
    private String groupId;

    public BackgroundWebViewClient(String groupId) {
        this.groupId = groupId;
    }

    public void setWebView(ICompassWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(ICompassWebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(ICompassWebView view, String url) {

    }

    @Override
    public void onReceivedError(ICompassWebView view, int errorCode, String description, String failingUrl) {
        // Logging is the only reaction here; no retry, report or custom error page comes from this
        // client.
        Log.e("BackgroundWebViewClient",
                "onReceivedError: " + errorCode + ", " + description + ", url=" + failingUrl + ", groupId=" + groupId);
    }

    @Override
    public void doUpdateVisitedHistory(ICompassWebView view, String url, boolean isReload) {

    }

    @Override
    public void onProgressChanged(ICompassWebView view, int newProgress) {

    }

    @Override
    public void onReceivedTitle(ICompassWebView view, String title) {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onWebViewLoading(ICompassWebView view, String url) {

    }

    @Override
    public void onHitResource(ICompassWebView view, String url, boolean isMainResource, @ICompassWebView.ResourceType int type) {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request) {
        // Returning null supplies no response of its own, following the usual WebView convention
        // of letting the request load normally.
        return null;
    }

    @Override
    public boolean isInterceptEnabled(ICompassWebView view, WebResourceRequest request) {
        // Answering false for every request matches shouldInterceptRequest, which never supplies a
        // response.
        return false;
    }

    @Override
    public Map<String, String> getCustomStatData(String url) {
        return null;
    }

    @Override
    public void checkResourceResult(WebResourceRequest request, WebResourceResponse response) {

    }

    @Override
    public void didOverscroll(int deltaX, int deltaY) {

    }

    @Override
    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        // Background pages get no embed view from this client; a null return means none is
        // provided.
        return null;
    }

    @Override
    public String populateErrorPage(WebView view, String url, int errorCode, String description) {
        return null;
    }

    @Override
    public void onWebViewEvent(ICompassWebView view, int eventCode, Object obj) {

    }

    @Override
    public boolean onUrlLoading(ICompassWebView view, WebResourceRequest request) {
        return false;
    }

    @Override
    public void onBeforeDestroy(ICompassWebView view) {
        // Runs before destruction, so the CDP state held for this group is released while the view
        // still exists; cleanup goes by group id, not by this view instance.
        CDPManager.getInstance().cleanupByGroupId(groupId);
    }

    @Override
    public void onPause(ICompassWebView view) {

    }

}
