package com.alrivik.feature.searchweb.window.sgi;

import com.alrivik.feature.searchweb.window.BaseSearchWebPresenter;
import com.alrivik.feature.searchweb.window.sgi.prerender.PreRenderEnum;

/**
 * The page listener PreRenderManager.createWindow gives each window's presenter. It keeps the
 * manager's per-web-view state: a received error marks the page ERROR (reloadIfError reads it),
 * and a new page start clears the mark again.
 */
public final class PreRenderWindowListener implements BaseSearchWebPresenter.WebEventListener {
    public final PreRenderManager manager;

    public PreRenderWindowListener(PreRenderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPageEvent(int eventId, String eventArg) {
        // Page events carry no web view id, so there is no state to keep for them.
    }

    @Override
    public void onPageError(int errorCode, String failingUrl) {
        // No web view id here either; errors are recorded through onErrorReceived.
    }

    @Override
    public void onPageEventWithExtra(int eventId, String eventArg, int extraNumArg, String extraStrArg) {
        // As onPageEvent.
    }

    @Override
    public void onFaviconReceived(int webViewId, String url) {
        this.manager.getPreRenderState().remove(webViewId);
    }

    @Override
    public void onErrorReceived(int webViewId, String url, int errorCode, String description) {
        this.manager.getPreRenderState().put(webViewId, PreRenderEnum.ERROR);
    }

    @Override
    public void onPageFinished(int webViewId, String url) {
        // A finished page keeps the state its load left: ERROR stays until the next start.
        SgiLogger.log("sgi window:" + webViewId + " page finished, state:" + this.manager.getPreRenderState().get(webViewId));
    }
}
