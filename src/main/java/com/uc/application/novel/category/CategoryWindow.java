/*
 * A full-screen window that hosts the category tab page below the status bar. Tab rendering is
 * held back from construction until dispatchCreate, and the tab named by "tabselected" is
 * preselected. The window forwards pause, resume, theme and detach events to the tab page and
 * sends tracking events on pause and resume.
 */
package com.uc.application.novel.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.service.api.EventService;
import app.util.BarHeightUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import lifecycle.DataMap;
import locator.ServiceLocator;

public class CategoryWindow extends AbsNovelWindow {

    private final CategoryTabPage tabPage;

    public CategoryWindow(Context context, WindowManager2 windowManager, DataMap dataMap) {
        super(context, windowManager, dataMap);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(false);

        tabPage = new CategoryTabPage(getContext(), new NovelEmptyViewProvider(), false);
        // Tabs created before dispatchCreate are queued instead of rendered; dispatchCreate
        // releases them.
        tabPage.setCanRender(false);
        tabPage.setUiCallback(() -> finishWindow(true));

        if (dataMap != null) {
            // An absent or empty value keeps the tab page's default selection.
            String tabSelected = dataMap.getString("tabselected", null);
            if (!TextUtils.isEmpty(tabSelected)) {
                tabPage.setSelectTab(tabSelected);
            }
        }
        // Builds the tab host and adds the back button, which calls finishWindow through the UI
        // callback set above.
        tabPage.initPage();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = BarHeightUtils.getStatusBarHeight();
        addLayer(tabPage, params);

        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        setStatusBarShow(false);
    }

    @Override
    protected void dispatchCreate() {
        super.dispatchCreate();
        tabPage.setCanRender(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        tabPage.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        tabPage.onContainerPause();
        // The page id is this instance's hash code, the same id the resume event uses.
        ServiceLocator.findService(EventService.class).trackPage("page_category_page", String.valueOf(hashCode()), "page_category_page", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        tabPage.onShow();
        Map<String, String> map2 = new HashMap<>();
        map2.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        map2.put("ev_ct", "kknovel");
        map2.put("ev_sub", "kknovel_store");
        ServiceLocator.findService(EventService.class).trackCustom("page_category_page", String.valueOf(hashCode()), map2);

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        tabPage.refreshSkin();
        // The background color is read again so it matches the resource for the new theme.
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
    }
}
