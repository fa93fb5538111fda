/*
 * Takes a pre-rendered web view from CameraWebPreRenderManager, fills this frame layout with it
 * and exposes it to the JS bridge. JS events are sent on to that web view. A dispatcher id lookup
 * returns the web view only when the id matches its own. setOnWebEventListener installs a
 * CameraWebViewWrapperProxy so that page errors and web view events reach the given listener.
 */
package com.alrivik.feature.study.result.webbg;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import com.alrivik.feature.study.result.WebResultView;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import jsapi.JsApiCallback;
import webevent.WebEventHost;
import handler.BaseJsApiHandler;

import org.json.JSONObject;

public class CameraWebResultBgdView extends FrameLayout implements WebResultView, WebEventHost {
    private PreRenderWebView preRenderWebView;

    public CameraWebResultBgdView(Context context, MarkdownConfig config) {
        super(context);
        preRenderWebView = CameraWebPreRenderManager.getInstance().obtainPreRenderWebView();
        // MATCH_PARENT in both directions makes the web view cover this whole layout.
        addView(preRenderWebView.getWebView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onJsEvent(String s, JSONObject jsonObject) {
        if (preRenderWebView != null) {
            preRenderWebView.getWebView().sendEvent(s, jsonObject);
        }
    }

    @Override
    public WebViewWrapper getWebViewByDispatcherId(int i) {
        // Only the id of this view's own web view matches. Any other id returns null.
        if (getJSDispatcherID() == i) {
            return preRenderWebView.getWebView();
        }
        return null;
    }

    @Override
    public BaseJsApiHandler.LayerParams getDefaultLoadPopWebViewConfig() {
        return null;
    }

    @Override
    public int getJSDispatcherID() {
        // -1 is the id reported when no web view is held.
        if (preRenderWebView == null) {
            return -1;
        } else {
            return preRenderWebView.getDispatcherId();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void release() {
        throw new NullPointerException();
    }

    @Override
    public boolean handleJsEvent(String s, JSONObject jsonObject, int i, String s1, JsApiCallback jsApiCallback) {
        return false;
    }


    @Override
    public void onStop4() {

    }

    public void setOnWebEventListener(final PreRenderWebView.WebBgListener listener) {
        if (preRenderWebView == null) {
            return;
        }

        // Each call replaces the web view's callback with a new proxy, so only the listener set
        // last receives errors and events.
        preRenderWebView.getWebView().setWebViewCallback(new CameraWebViewWrapperProxy(this, preRenderWebView.getWebView(), listener));
        // The long-click listener consumes every long press on the web view.
        preRenderWebView.getWebView().setLongClickListener(new WebLongClickListener());
        // The settings object is checked for null before it is switched off.
        if (preRenderWebView.getWebView().getWebViewSetting() != null) {
            preRenderWebView.getWebView().getWebViewSetting().setEnabled(false);
        }
    }

    public void setWebBackgroundColor(@ColorInt int color) {
        // The same color goes on this frame, the web view and its core view, so no layer shows a
        // different color behind the page.
        setBackgroundColor(color);
        preRenderWebView.getWebView().setBackgroundColor(color);
        preRenderWebView.getWebView().setCoreViewBackgroundColor(color);
    }

    @Override
    public void onPause() {

    }
}
