/*
 * Native tab-bar form of a swiper bar: it reuses CompassTabBar for its views and hands swiper
 * control to a handler set through setSwiperHandlerImpl. Scroll changes, tab selection and slide
 * requests go to that handler when one is set and are dropped otherwise.
 */
package com.uc.compass.page;

import android.content.Context;
import android.util.AttributeSet;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.model.CompassTabInfo;

import java.util.Map;

/**
 * swiper|native
 */
public class CompassSwiperBarNative extends CompassTabBar implements ICompassSwiperBar {
    private ICompassSwiperHandler swiperHandler;

    public CompassSwiperBarNative(Context context, String bundleName, Manifest.ColorTable colorTable) {
        super(context, bundleName, colorTable);
    }

    public CompassSwiperBarNative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setIsOverlap(boolean isOverlap) {

    }

    @Override
    public void setScrollable(boolean scrollable) {
        if (swiperHandler != null) {
            swiperHandler.setScrollable(scrollable);
        }
    }

    @Override
    public void setSwiperHandlerImpl(ICompassSwiperHandler impl) {
        // Accepts null, which clears the handler and turns the forwarding methods into no-ops.
        this.swiperHandler = impl;
    }

    @Override
    public void removePage(int index) {

    }

    @Override
    public void addPage(int index, CompassTabInfo.TabItem item) {

    }

    @Override
    public boolean setTab(boolean animated, int index) {
        // Returns false when no handler is set, and otherwise the handler's own result.
        return swiperHandler != null ? swiperHandler.setTab(animated, index) : false;
    }

    @Override
    public void evaluateJavascript(String script) {

    }

    @Override
    public void loadUrl(LoadUrlParams params) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onSlideTo(int index, boolean animated, Map<String, String> sendParams, IDataCallback callback) {
        if (swiperHandler != null) {
            swiperHandler.onSlideTo(index, animated, sendParams, callback);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are never consumed here, so the host always handles them.
        return false;
    }
}
