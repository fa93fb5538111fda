/*
 * A web page that serves as the swiper's tab bar. It forwards page add, remove, scroll and slide
 * requests to a swiper handler and reports selection to page script as a swiperchange event.
 * Before loading, it marks the page through injected T0 JS and adjusts the load parameters. After
 * loading, it turns on inner horizontal scrolling for the web view and makes it transparent when
 * the bar overlaps.
 */
package com.uc.compass.page;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.Settings;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.page.model.CompassTabInfo;

import java.util.HashMap;
import java.util.Map;

public class CompassSwiperBarWeb extends CompassPage implements ICompassSwiperBar {
    private ICompassSwiperHandler swiperHandler;
    private boolean isOverlap;

    public CompassSwiperBarWeb(Context context, WebCompass.IContainer container) {
        super(context, container);
        // Sets window.compass.swiper.tabbar to true, but only if window.compass exists and its
        // swiper property is an object.
        String jsCode = "if(window.compass&&typeof window.compass.swiper==='object'){window.compass.swiper.tabbar=true};";
        injectT0JS(jsCode);
    }

    @Override
    public void setIsOverlap(boolean isOverlap) {
        this.isOverlap = isOverlap;
        // Passing false only records the flag and leaves the current background color as it is.
        if (isOverlap) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setScrollable(boolean scrollable) {
        if (swiperHandler != null) {
            swiperHandler.setScrollable(scrollable);
        }
    }

    @Override
    public void setSwiperHandlerImpl(ICompassSwiperHandler impl) {
        // Null is ignored, so a handler once set stays in place.
        if (impl != null) {
            this.swiperHandler = impl;
        }
    }

    @Override
    public void removePage(int index) {
        if (swiperHandler != null) {
            swiperHandler.removePage(index);
        }
    }

    @Override
    public void addPage(int index, CompassTabInfo.TabItem item) {
        if (swiperHandler != null) {
            swiperHandler.addPage(index, item);
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean setTab(boolean animated, int index) {
        return false;
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void loadUrl(LoadUrlParams params) {
        if (params != null) {
            // Created here so the puts below never write into a null map.
            if (params.extraParams == null) {
                params.extraParams = new HashMap<>();
            }
            // Backup rendering is requested only for a non-empty url that the
            // cms_compass_swiper_backup_render setting matches.
            if (!TextUtils.isEmpty(params.url) && Settings.getInstance().isMatched("cms_compass_swiper_backup_render", params.url)) {
                params.extraParams.put("useBackupRender", true);
            }
            // A loading_view value the caller already set, whether true or false, is kept as it
            // is.
            if (!params.extraParams.containsKey("loading_view")) {
                //默认关闭loadingView
                params.putExtraParam("loading_view", false);
            }
        }

        super.loadUrl(params);
        // Web view settings are applied after the load call and are skipped when there is no web
        // view.
        ICompassWebView webView = getWebView();
        if (webView != null) {
            webView.setEnableInnerHorizontalScroll(true);
            if (isOverlap) {
                // Both the web view wrapper and its underlying Android view are made transparent.
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.getView().setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onSelected(int index, String title) {
        // The detail object is built from the selected index and title.
        dispatchEvent("swiperchange", CompassSwiper.detailObject(index, title), 1);
    }

    @Override
    public void onSlideTo(int index, boolean animated, Map<String, String> sendParams, IDataCallback callback) {
        if (swiperHandler != null) {
            swiperHandler.onSlideTo(index, animated, sendParams, callback);
        }
    }
}
