/*
 * Full-screen window that stacks the search bar over the results page. The title view sits below
 * the status bar at a fixed height, and the results page starts right under it. As the title
 * view's callback, the window receives submitted keywords in search and hands them to the results
 * page. The title view's cancel button closes it through finishWindow. onResume and onPause send
 * page tracking events, passing this window's hashCode as a string.
 */
package com.uc.application.novel.ai.search;

import android.content.Context;
import android.widget.FrameLayout;

import app.util.BarHeightUtils;

import lifecycle.DataMap;

import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;

import locator.ServiceLocator;

public class NovelAiParkSearchWindow extends AbsNovelWindow implements NovelAiParkSearchTitleView.UiCallback {

    private NovelAiParkSearchNativePage nativePage;

    public NovelAiParkSearchWindow(
            Context context, WindowManager2 wm, DataMap dataMap) {
        super(context, wm, dataMap);
        setEnableSwipeGesture(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(false);
        setStatusBarShow(false);
        NovelAiParkSearchTitleView titleView = new NovelAiParkSearchTitleView(context);
        // The title's top margin is the status bar height, and the page's margin adds the title
        // height: a 198 px title under a 72 px status bar puts the page 270 px from the top.
        final int titleHeight = (int) ResourceUtil.getDimen(R.dimen.dp_66);
        titleView.setUiCallback(this);
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, titleHeight);
        titleLayoutParams.topMargin = BarHeightUtils.getStatusBarHeight();
        addLayer(titleView, titleLayoutParams);

        nativePage = new NovelAiParkSearchNativePage(context, dataMap);
        FrameLayout.LayoutParams nativePageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        nativePageLayoutParams.topMargin = titleHeight + BarHeightUtils.getStatusBarHeight();
        addLayer(nativePage, nativePageLayoutParams);

        mStatusBarParam.setTranslucent(true);
        mStatusBarParam.setDarkMode(true);

        setBackgroundColorId(R.color.black);
    }

    public void search(String keyword) {
        this.nativePage.search(keyword);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause reports the page through trackPage, while resume sends a custom event carrying the
        // session user id and ev_ct.
        final String pageName = "page_kknovel_aifun_search";
        ServiceLocator.getService(EventService.class).trackPage(pageName, String.valueOf(hashCode()), pageName, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final String pageName = "page_kknovel_aifun_search";
        Map<String, String> params = new HashMap<>();
        params.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        params.put("ev_ct", "kknovel");
        ServiceLocator.getService(EventService.class).trackCustom(pageName, String.valueOf(hashCode()), params);
    }
}
