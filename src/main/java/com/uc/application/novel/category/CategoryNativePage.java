/*
 * Wraps a CategoryPage engine in a stateful layout to serve as one category store tab. The
 * constructor picks the horizontal or vertical engine from a cached config flag, loads it from the
 * category render path with extra parameters, routes its state changes to this layout and attaches
 * its view at full size. The engine is started only by the first setSelectedState call; later
 * show, hide and theme calls are passed through to it. The first template-ready callback sends a
 * launch-time event.
 */
package com.uc.application.novel.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.callback5.TaskCallback;
import app.config3.ConfigReader;
import app.novel.server.ServerUrls;
import app.service.api.EventService;
import com.norveza.platform.category.qk.CategoryPage;
import com.norveza.platform.category.qk.HCategoryPage;
import com.norveza.platform.category.qk.VCategoryPage;
import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.uc.application.novel.framework.NovelEmptyViewProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;
import q8.StateHandler;
import logging.Logger2;
import locator.ServiceLocator;

@SuppressLint("ViewConstructor")
public class CategoryNativePage extends StatefulLayout implements NovelTabView, StateHandler, TaskCallback {

    private final CategoryPage categoryPage;
    private final NovelTabInfo tabInfo;
    private boolean templateLaunched = false;
    /**
     * Static, so the config flag is read once per process and every later page uses that first
     * value.
     */
    private static Boolean categoryStyleCache = null;
    private boolean hasResumed = false;

    public static boolean getCategoryPageStyle() {
        if (categoryStyleCache == null) {
            categoryStyleCache = ConfigReader.getBoolean("categoryPageNewStyle", false);
        }
        return categoryStyleCache;
    }

    public CategoryNativePage(@NonNull Context context, NovelTabInfo tabInfo) {
        super(context);
        this.tabInfo = tabInfo;
        if (getCategoryPageStyle()) {
            categoryPage = new HCategoryPage(context);
        } else {
            categoryPage = new VCategoryPage(context);
        }
        setStateView(new NovelEmptyViewProvider());
        // When the state view fires its callback, the engine's start runs again.
        setOnStateViewCallback(categoryPage::start);

        // Extra parameters passed to load along with the URLs, the tab's page id and the page key;
        // page_name carries the tab title.
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "kknovel");
        params.put("ev_sub", "kknovel_store");
        params.put("spmB", "13130941");
        params.put("spmC", "0");
        params.put("spmD", "0");
        params.put("page_name", tabInfo.getTitle());
        String[] urls = ServerUrls.prefixWithBaseUrl("/kkan/render/render/page/category");
        categoryPage.load(urls, tabInfo.getPage(), "page_category_home", params);
        categoryPage.setStateHandler(this);
        // Only the first template init per page instance is reported, since templateLaunched
        // blocks repeats. t1 and t2 are added only when positive, so a callback with t1 = 120 and
        // t2 = 0 sends tab, tab_name and t1 only.
        categoryPage.setTemplateInitListener((t1, t2) -> {
            if (templateLaunched) {
                return;
            }
            templateLaunched = true;
            Map<String, String> map = new HashMap<>();
            map.put("tab", this.tabInfo.getPage());
            map.put("tab_name", this.tabInfo.getTitle());
            if (t1 > 0) {
                map.put("t1", String.valueOf(t1));
            }
            if (t2 > 0) {
                map.put("t2", String.valueOf(t2));
            }
            ServiceLocator.getService(EventService.class).trackEvent("page_category_home", "page_category_home", "templete_launch_time", map);
            Logger2.log("CategoryNativePage", "onInitFinished", "t1: " + t1 + ", t2: " + t2);
        });

        addView(categoryPage.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setSelectedState(boolean selected) {
        // The first selection starts the engine, so nothing is started at construction time; every
        // selection, the first included, then resumes it.
        if (!hasResumed) {
            hasResumed = true;
            categoryPage.start();
        }
        if (categoryPage != null) {
            categoryPage.onResume();
        }
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    public void setContentMarginTop(int marginTop) {

    }

    @Override
    public void updateSectionRects(String s, List list) {

    }

    @Override
    public void updateRects(int i, Map<String, Rect> map) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onPageShow() {
        // Showing resumes and hiding pauses the engine, so its work follows page visibility.
        if (categoryPage != null) {
            categoryPage.onResume();
        }
    }

    @Override
    public void onPageHide() {
        if (categoryPage != null) {
            categoryPage.onPause();
        }
    }

    @Override
    public void onPageResume2() {
        if (categoryPage != null) {
            categoryPage.onPause();
        }
    }

    @Override
    public void onPageDestroy() {

    }

    @Override
    public void onThemeChanged() {
        if (categoryPage != null) {
            categoryPage.onThemeChanged();
        }
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void refresh() {

    }

}
