/*
 * Hosts the category tabs, building one lazily rendered page per tab, and can hold back rendering
 * until its container is ready. createTabPage picks the page type from the tab's biz type and tag
 * and wraps it with a loading view from the page factory. It then renders the page at once or
 * queues it until setCanRender(true). The tab to select may be given by page, tag or title, before
 * or after the tab list arrives.
 */
package com.uc.application.novel.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.category.qk.QkCategoryTabPage;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.lazy.LazyRenderFrameLayout;
import com.norveza.platform.widgets.lazy.LazyRenderTabPage;
import com.uc.application.novel.category.newqk.NewQkCategoryNativePage;
import com.uc.application.novel.category.newqk.QkPodcastCategoryNativePage;
import com.uc.application.novel.framework.NovelEmptyViewProvider;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;
import pagestate.PageStateFactory;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabPage extends QkCategoryTabPage {

    public interface UiCallback {

        void onBackClick();
    }

    private List<? extends NovelTabInfo> tabInfoList = null;
    private UiCallback uiCallback;
    private ImageView backButton;
    /**
     * Hosts created while canRender is false; emptied each time rendering is enabled.
     */
    private final List<LazyRenderFrameLayout> pendingRenderPages = new ArrayList<>();
    private boolean canRender = true;
    private String selectedTab;
    private boolean hideBackButton;
    private final PageStateFactory pageFactory;


    public CategoryTabPage(Context context, PageStateFactory factory, boolean hideBackButton) {
        super(context);
        this.hideBackButton = hideBackButton;
        this.pageFactory = factory;
    }

    /**
     * Selects the first tab whose page, tag or title equals selectedTab; for example, "female"
     * matching the tag of tab 2 selects index 2. Both setters call this, so whichever of the list
     * and the selection arrives second does the work. No match or a null list leaves the selection
     * unchanged, and any exception is dropped.
     */
    private void updateSelectedTab() {
        if (tabInfoList != null && !tabInfoList.isEmpty()) {
            try {
                int selectedIndex = -1;
                for (int i = 0; i < tabInfoList.size(); i++) {
                    if (TextUtils.equals(selectedTab, tabInfoList.get(i).getPage())
                            || TextUtils.equals(selectedTab, tabInfoList.get(i).getTag())
                            || TextUtils.equals(selectedTab, tabInfoList.get(i).getTitle())) {
                        selectedIndex = i;
                        break;
                    }
                }
                if (selectedIndex != -1)
                    pagerTabHost.selectTabAndScroll(selectedIndex, false);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public NovelTabView createTabPage(Context context, NovelTabInfo tabInfo) {
        /**
         * lazy render here
         */
        LazyRenderTabPage renderHost;
        // The factory must also be a NovelEmptyViewProvider, or this cast throws
        // ClassCastException.
        NovelEmptyViewProvider emptyProvider = (NovelEmptyViewProvider) pageFactory;
        // Biz type 20 with tag "podcast" gets the podcast page, and biz type 20 with any other tag
        // gets the new-style page. Every other biz type gets CategoryNativePage, and each page is
        // built on the skin context.
        if (tabInfo.getBizType() == 20) {
            if (TextUtils.equals("podcast", tabInfo.getTag())) {
                QkPodcastCategoryNativePage tabPage = new QkPodcastCategoryNativePage(SkinHelper.getSkinContext(context), tabInfo);
                renderHost = LazyRenderTabPage.create(context, tabPage, tabPage, emptyProvider.getLoadingView(context));
            } else {
                NewQkCategoryNativePage tabPage = new NewQkCategoryNativePage(SkinHelper.getSkinContext(context), tabInfo);
                renderHost = LazyRenderTabPage.create(context, tabPage, tabPage, emptyProvider.getLoadingView(context));
            }
        } else {
            CategoryNativePage tabPage = new CategoryNativePage(SkinHelper.getSkinContext(context), tabInfo);
            renderHost = LazyRenderTabPage.create(context, tabPage, tabPage, emptyProvider.getLoadingView(context));
        }
        // While rendering is held back, the host is returned unrendered and kept for setCanRender.
        if (canRender) {
            renderHost.renderPending();
        } else {
            pendingRenderPages.add(renderHost);
        }
        return renderHost;
    }

    @Override
    public void setTabInfoList(List<? extends NovelTabInfo> tabInfoList) {
        super.setTabInfoList(tabInfoList);
        this.tabInfoList = tabInfoList;
        updateSelectedTab();
    }

    public void initPage() {
        // Runs before the back button setup, which needs pagerTabHost and its tab bar container;
        // with hideBackButton set, or no host or container, no button is added.
        initTabHost();
        if (!hideBackButton && pagerTabHost != null) {
            pagerTabHost.setTabBarWrapWidth();
            ViewGroup container = pagerTabHost.getPagerTabBarContainer();
            if (container != null) {
                backButton = new ImageView(getContext());
                // A 22dp square, vertically centered, 8dp from the container's left edge.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getContext(), 22.0f), DensityUtils.dip2px(getContext(), 22.0f));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 8);
                container.addView(backButton, layoutParams);
                backButton.setImageResource(R.drawable.search_ic_back);
                backButton.setOnClickListener(v -> {
                    // The back callback runs only when ClickUtils.isFastClick() returns true and a
                    // callback has been set.
                    if (ClickUtils.isFastClick() && uiCallback != null) {
                        uiCallback.onBackClick();
                    }
                });
            }
        }
    }

    public void setCanRender(boolean canRender) {
        this.canRender = canRender;
        // Enabling renders every queued non-null host in queue order, then clears the queue so
        // none renders twice; disabling affects only tabs created afterward.
        if (canRender) {
            for (LazyRenderFrameLayout renderFrameLayout : pendingRenderPages) {

                if (renderFrameLayout == null) continue;

                renderFrameLayout.renderPending();
            }
            pendingRenderPages.clear();
        }
    }

    public void setSelectTab(String selectTab) {
        this.selectedTab = selectTab;
        updateSelectedTab();
    }

    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

}
