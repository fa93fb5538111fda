/*
 * Shows an audio category tab by wrapping a NewVCategoryPage in a StatefulLayout. The constructor
 * gives the inner page an endpoint path, the tab's page key, a tag key and tracking parameters. It
 * makes this object the inner page's state handler and hooks a template-init listener that reports
 * one tracking event. The first setSelectedState call starts loading, and that call and every
 * later one resume the page. onPageShow resumes it, onPageHide pauses it and theme changes are
 * passed on. getCategoryPageStyle reads a config flag once and keeps it in a static field.
 */
package com.uc.application.novel.category.newqk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.category.qk.CategoryPage;
import com.norveza.platform.category.qk.view.newqk.NewVCategoryPage;
import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.uc.application.novel.framework.NovelEmptyViewProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import q8.StateHandler;
import app.callback5.TaskCallback;
import logging.Logger2;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;
import app.service.api.EventService;
import app.config3.ConfigReader;
import locator.ServiceLocator;

@SuppressLint("ViewConstructor")
public class NewQkCategoryNativePage extends StatefulLayout implements NovelTabView, StateHandler, TaskCallback {
    /**
     * Lazily read value of the "categoryPageNewStyle" config flag. Null means it has not been read
     * yet. Once set it is shared by every instance and is never read again.
     */
    private static Boolean categoryPageStyle;
    /**
     * Makes sure start() runs only on the first setSelectedState call.
     */
    private boolean resumedOnce = false;
    private final NovelTabInfo tabInfo;
    private final CategoryPage categoryView;
    /**
     * Set by the first template-init callback, so the launch event is reported at most once for
     * each page instance.
     */
    private boolean templateInitDone = false;

    public NewQkCategoryNativePage(@NonNull Context context, NovelTabInfo tab) {
        super(context);
        this.tabInfo = tab;
        categoryView = new NewVCategoryPage(context);

        setStateView(new NovelEmptyViewProvider());
        // When the state view fires its callback, the inner category page is started again.
        setOnStateViewCallback(() -> {
            categoryView.start();

        });
        // Tracking parameters passed to load together with the endpoint path, the tab's page key
        // and the "audio_category_tag" key. page_name carries the tab title.
        Map<String,String> params = new HashMap<>();
        params.put("ev_ct", "kknovel");
        params.put("ev_sub", "kknovel_store");
        params.put("spmB","13130941");
        params.put("spmC","0");
        params.put("spmD","0");
        params.put("page_name",tab.getTitle());
        ((NewVCategoryPage) categoryView).load(new String[]{"/quark/novel/api/v1/client/audio/category"}, tab.getPage(), "audio_category_tag",params);

        // State changes from the inner page are delivered to this layout through the StateHandler
        // it implements.
        categoryView.setStateHandler(this);
        categoryView.setTemplateInitListener((t1, t2) -> {
            if (templateInitDone){
                return;
            }
            templateInitDone = true;

            //模板初始化完成上报ut
            Map<String, String> map = new HashMap<>();
            map.put("tab", tabInfo.getPage());
            map.put("tab_name", tabInfo.getTitle());
            // t1 and t2 are added only when positive. For example, t1=0 and t2=15 give a map with
            // tab, tab_name and t2="15" but no t1 entry.
            if (t1 > 0) {
                map.put("t1", String.valueOf(t1));
            }
            if (t2 > 0) {
                map.put("t2", String.valueOf(t2));
            }
            ServiceLocator.get(EventService.class).trackEvent("audio_page_category_home", "audio_page_category_home", "templete_launch_time", map);
            Logger2.log("NewQkCategoryNativePage", "onInitFinished", "t1: " + t1 +", t2: " + t2);
        });
        addView(categoryView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The first call reads the config with a default of false and caches it. Later calls return
     * the cached value, which is auto-unboxed.
     */
    public static boolean getCategoryPageStyle() {
        if(categoryPageStyle==null){
            categoryPageStyle= ConfigReader.getBoolean("categoryPageNewStyle",false);
        }
        return categoryPageStyle;
    }

    @Override
    public void setContentMarginTop(int pxTop) {

    }

    @Override
    public void setSelectedState(boolean isSelected) {
        // isSelected is not read, so a call with false also starts the page the first time and
        // resumes it every time.
        if (!resumedOnce) {
            resumedOnce = true;
            ((NewVCategoryPage) categoryView).start();
        }
        if (categoryView != null) {
            ((NewVCategoryPage) categoryView).onResume();
        }
    }

    @Override
    public boolean getSelectedState() {
        return false;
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
    public void onPageShow() {
        // Showing the page resumes the inner category page.
        if (categoryView != null) {
            ((NewVCategoryPage) categoryView).onResume();
        }
    }

    @Override
    public void onPageHide() {
        // Hiding the page pauses the inner category page.
        if (categoryView != null) {
            ((NewVCategoryPage) categoryView).onPause();
        }
    }


    @Override
    public void onPageResume2() {
        if (categoryView != null) {
            ((NewVCategoryPage) categoryView).onPause();
        }
    }

    @Override
    public void onPageDestroy() {

    }

    @Override
    public void onThemeChanged() {
        // Forwards theme changes so the inner page can restyle itself.
        if (categoryView != null) {
            ((NewVCategoryPage) categoryView).onThemeChanged();
        }
    }

    @Override
    public void updateRects(int pageIndex, Map<String, Rect> rectMap) {

    }

    @Override
    public void refresh() {
        
    }

    @Override
    public void updateSectionRects(String s, List list) {

    }

    @Override
    public void onFinished() {

    }
}
