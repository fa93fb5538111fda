/*
 * A swipe-dismissable window that shows one category's detail page under its own action bar.
 * Layers stack in order: a gradient strip that starts at zero height, the action bar just below
 * the status bar, then one content page below both bars. categorySubType picks which content page
 * is built. Each page gets a scroll listener that feeds its vertical offset back through
 * updateGradientOffset to shrink and fade the strip. Pause and resume send tracking events keyed
 * by this instance's hash code.
 */
package com.uc.application.novel.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.service.api.EventService;
import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.norveza.platform.category.CategoryTabCallback;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.category.newqk.NewQkCategorySubNativePage;
import com.uc.application.novel.category.newqk.QkPodcastCategorySubNativePage;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import observer.ObserverRegistry;
import lifecycle.DataMap;
import locator.ServiceLocator;

public class CategorySubWindow extends AbsNovelWindow implements CategoryTabCallback {

    private NewQkCategorySubNativePage newSubPage;
    private CategorySubNativePage subPage;
    private String itemId;
    /**
     * Sized by onTabChanged and the scroll updates; at zero height it shows nothing until
     * setGradient receives positive sizes.
     */
    private final SupportGradientTopView gradientTopView;
    private final int actionBarHeight;

    /**
     * Last size passed to onTabChanged, kept so onThemeChanged can replay it; zero means no call
     * yet.
     */
    private int lastWidth;
    private int lastHeight;

    public CategorySubWindow(Context context, WindowManager2 windowManager, DataMap dataMap) {
        super(context, windowManager, dataMap);
        setEnableSwipeGesture(true);

        itemId = dataMap.getString("itemId", null);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(false);
        setStatusBarShow(false);

        gradientTopView = new SupportGradientTopView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        addLayer(gradientTopView, params);

        // "himalayaVoice" builds the new-style page, and "podcastVoice" builds the podcast page
        // and restyles the action bar. Any other value, the empty default included, builds the
        // classic sub page.
        String categorySubType = dataMap.getString("categorySubType", "");
        boolean isPodcastVoice = false;
        if (!TextUtils.isEmpty(categorySubType) && TextUtils.equals(categorySubType, "podcastVoice")) {
            isPodcastVoice = true;
        }
        NovelActionBar actionBar = new NovelActionBar(context);
        actionBar.setTitle(dataMap.getString("itemTitle", null));
        actionBar.setLeftBackImageView(ResourceUtil.getDrawable("back.svg"));
        actionBar.setLeftBackArrowVisibility(View.VISIBLE);
        actionBar.setLeftBackOnClickListener(v -> finishWindow(true));
        // Fixed at 60dp; each content page's top margin is this height plus the status bar height,
        // so it starts right below the action bar.
        actionBarHeight = (int) ResourceUtil.getDimension(R.dimen.dp_60);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight);
        if (isPodcastVoice) {
            actionBar.applyPodcastStyle();
        }
        params.topMargin = BarHeightUtils.getStatusBarHeight();
        addLayer(actionBar, params);

        if (!TextUtils.isEmpty(categorySubType) && TextUtils.equals(categorySubType, "himalayaVoice")) {
            //新分类页
            newSubPage = new NewQkCategorySubNativePage(context, dataMap);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = actionBarHeight + BarHeightUtils.getStatusBarHeight();
            addLayer(newSubPage, params);
            newSubPage.addScrollListener(new NewStyleScrollListener(this));
        } else if (isPodcastVoice) {
            QkPodcastCategorySubNativePage podcastSubPage = new QkPodcastCategorySubNativePage(context, dataMap);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = actionBarHeight + BarHeightUtils.getStatusBarHeight();
            addLayer(podcastSubPage, params);
            podcastSubPage.addScrollListener(new PodcastScrollListener(this));
        } else {
            subPage = new CategorySubNativePage(context, dataMap);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = actionBarHeight + BarHeightUtils.getStatusBarHeight();
            addLayer(subPage, params);
            subPage.addOnScrollListener(new SubPageScrollListener(this));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the view is attached; detaching unregisters it.
        ObserverRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObserverRegistry.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The hash code identifies this window instance, pairing its pause event with the custom
        // event sent on resume.
        ServiceLocator.findService(EventService.class).trackPage("page_category_subpage", String.valueOf(hashCode()), "page_category_subpage", null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Map<String, String> map2 = new HashMap<>();
        map2.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        // A null itemId is sent as an empty string.
        map2.put("class_tag_id", itemId == null ? "" : itemId);
        map2.put("ev_ct", "kknovel");
        map2.put("ev_sub", "kknovel_store");
        ServiceLocator.findService(EventService.class).trackCustom("page_category_subpage", String.valueOf(hashCode()), map2);
    }

    @Override
    public void onTabChanged(int width, int height) {
        this.lastWidth = width;
        this.lastHeight = height;
        // offset is the combined status bar and action bar height. In night mode the strip spans
        // exactly that band and starts from the default background color; scroll updates are
        // ignored then, because updateGradientOffset acts only in day mode.
        int offset = actionBarHeight + BarHeightUtils.getStatusBarHeight();
        if (ResourceUtil.isDayMode()) {
            gradientTopView.setGradient(width, offset + height, height);
        } else {
            gradientTopView.setGradient(ResourceUtil.getColor("default_background_white"), offset, offset);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Only the classic page is kept in a field that is forwarded here; the other two page
        // types receive no theme call from this method.
        if (subPage != null) {
            subPage.onThemeChanged();
        }
        // Replays the last tab size so the strip picks up the new mode's setup; this is skipped
        // until onTabChanged has run with non-zero values.
        if (lastWidth != 0 && lastHeight != 0) {
            onTabChanged(lastWidth, lastHeight);
        }
    }

    /**
     * Entry point for the scroll listeners; in night mode the offset is dropped and the strip
     * keeps its size.
     */
    static void updateGradientOffset(CategorySubWindow subWindow, int offset) {
        if (ResourceUtil.isDayMode()) {
            subWindow.gradientTopView.updateScrollOffset(offset);
        }
    }

}
