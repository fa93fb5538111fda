/*
 * Hosts several SearchResultView pages behind a pager tab bar and runs one search across them.
 * searchWithParams stores the page parameters, marks every tab as not yet exposed and runs the
 * search for the current tab only. Each other tab runs its search the first time it is resumed.
 * exposeTab does this by copying the parameters, setting page_name to the tab's own page name,
 * searching and reporting an exposure event. A page change pauses the previously selected tab and
 * resumes the new one, and setVisible does the same for the current tab when the visibility
 * actually changes.
 */
package com.norveza.platform.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainer;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.widgets.viewpager.PagerTabHost;
import com.norveza.platform.widgets.viewpager.RecyclingPagerAdapter;
import com.norveza.platform.widgets.viewpager.TabConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locator.ServiceLocator;
import app.service.api.EventService;
import stateview.StateView;

/**
 * 用于显示多个Tab的View
 */
public class SearchTabView extends SearchContentBase {


    /**
     * One tab. The title is matched by selectTab; the pageName is shown on the tab bar and sent as
     * page_name; content is the result view the tab displays.
     */
    public static class TabItem {
        private final String title;
        private final String pageName;
        private final SearchResultView content;

        /**
         * True once this tab has searched with the current pageParams. searchWithParams resets it,
         * so each query runs at most once per tab.
         */
        private boolean exposed;

        public TabItem(String title, String pageName, SearchResultView content) {
            this.title = title;
            this.pageName = pageName;
            this.content = content;
        }
    }


    private final PagerTabHost tabHost;
    private final List<TabItem> tabs = new ArrayList<>();
    private TabItem selectedTab;
    /**
     * Parameters from the latest searchWithParams call. It is null until then, and while it is
     * null no tab searches.
     */
    private Map<String, String> pageParams;

    public SearchTabView(Context context) {
        super(context);
        tabHost = new PagerTabHost(context);
        tabHost.getPagerTabBar().setPanelGravity(Gravity.CENTER_VERTICAL);
        tabHost.getPagerTabBar().setItemPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
        tabHost.getPagerTabBar().setPanelPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
        tabHost.getPagerTabBar().setTabTextSize(DensityUtils.dip2px(context, 15));
        tabHost.getPagerTabBar().setItemLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabHost.getLineView().getLayoutParams().height = 1;
        tabHost.setTabBarHeight(DensityUtils.dip2px(context, 44));
        tabHost.setIndicatorHeight(DensityUtils.dip2px(context, 4));
        tabHost.setIndicatorWidth(DensityUtils.dip2px(context, 16));
        tabHost.setIndicatorLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 4), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabHost.setTabChangeListener(new PagerTabHost.TabChangeListener() {
            @Override
            public void onTabChanged(int tabIndex) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // The old tab is paused before the new one is resumed, so only the page now shown
            // stays active. resumeContainer reads the new current item, which then becomes
            // selectedTab.
            @Override
            public void onPageSelected(int position) {
                if (selectedTab != null) {
                    selectedTab.content.pauseContainer();
                }
                resumeContainer();
                selectedTab = getCurrentTab();
            }
        });
        refreshSkin();
    }

    private void exposeTab(TabItem item) {
        if (item == null) {
            return;
        }
        // Tabs already searched for this query are skipped, so swiping back and forth does not
        // reload them.
        if (item.exposed) {
            return;
        }
        if (pageParams != null) {
            // The copy keeps the shared pageParams free of any tab's page_name. For example,
            // {query=abc} becomes {query=abc, page_name=<that tab's pageName>} for the tab being
            // searched.
            HashMap<String, String> params = new HashMap<>(pageParams);
            params.put("page_name", item.pageName);
            item.content.searchWithParams(params);

            // A tab is marked only when a search was actually issued, so a tab resumed before
            // pageParams exist is searched later.
            item.exposed = true;

            String query = pageParams.get("query");
            String pageName = item.pageName;
            HashMap<String, String> extras = new HashMap<>();
            extras.put("page_name", pageName);
            extras.put("query", query);
            ServiceLocator.getService(EventService.class).trackExposure(
                    "page_search", "page_search", "page_search_result_page_expose", extras);
        }
    }

    private TabItem getCurrentTab() {
        TabItem item;
        // Out-of-range positions, such as before any tabs are set, give null, and callers handle
        // that null.
        int item_position = tabHost.getCurrentItem();
        if (item_position >= 0 && item_position < tabs.size()) {
            item = tabs.get(item_position);
        } else {
            item = null;
        }
        return item;
    }


    /**
     * Selects the first tab whose title matches; if none matches, the selection is unchanged.
     */
    public void selectTab(String title) {
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tabs.get(i).title, title)) {
                tabHost.selectTab(i);
                break;
            }
        }
    }

    @Override
    public void appendParams2(Map<String, String> params) {
        for (TabItem tab : tabs) {
            tab.content.appendParams2(params);
        }
    }

    @NonNull
    @Override
    protected TemplateContainer createContainer() {
        // Pages come from each TabItem's own container, and the view shown is tabHost, so this
        // view builds no container of its own.
        throw new UnsupportedOperationException();
    }

    @Override
    public View getContentView() {
        return tabHost;
    }

    @Override
    public boolean isShowing() {
        return tabHost.getVisibility() == View.VISIBLE;
    }

    @Override
    public void reloadData() {
        for (TabItem tabItem : tabs) {
            tabItem.content.reloadData();
        }
    }

    @Override
    public void pauseContainer() {
        TabItem item = getCurrentTab();
        if (item != null) {
            item.content.pauseContainer();
        }
    }

    @Override
    public void resumeContainer() {
        TabItem item = getCurrentTab();
        if (item != null) {
            item.content.resumeContainer();
            // Resuming a tab is what triggers its first search for the current query.
            exposeTab(item);
        }
    }

    @Override
    public void refreshSkin() {
        Context context = this.context;
        int textColorNormal = this.context.getResources().getColor(R.color.CO3);
        int textColorSelected = this.context.getResources().getColor(R.color.CO1);
        tabHost.setTabOffset(textColorNormal, textColorSelected, true);

        tabHost.setTabLineColor(context.getResources().getColor(R.color.CO5));

        tabHost.setPageIndicatorDrawable(DrawableUtils2.createRoundRectDrawable(
                DensityUtils.dip2px(context, 2),
                DensityUtils.dip2px(context, 2),
                DensityUtils.dip2px(context, 2),
                DensityUtils.dip2px(context, 2),
                context.getResources().getColor(R.color.CO10)));
    }

    @Override
    public void searchWithParams(Map<String, String> params) {
        // Null params are stored as well; exposeTab then searches nothing until non-null params
        // arrive.
        pageParams = params;
        for (TabItem tab : tabs) {
            tab.exposed = false;
        }
        // Only the current tab searches now; the rest wait until they are resumed.
        TabItem item = getCurrentTab();
        exposeTab(item);
    }

    @Override
    public void setStateView(StateView stateView) {
        for (TabItem tabItem : tabs) {
            tabItem.content.setStateView(stateView);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        int currentVisibility = visible ? View.VISIBLE : View.GONE;
        // Acting only on a real change avoids pausing or resuming, and so searching, twice.
        if (tabHost.getVisibility() != currentVisibility) {
            tabHost.setVisibility(currentVisibility);
            if (visible) {
                resumeContainer();
            } else {
                pauseContainer();
            }
        }
    }

    public void setTabs(int selectIndex, TabItem... items) {
        // Items are appended, so calling setTabs again keeps the earlier tabs too.
        tabs.addAll(Arrays.asList(items));
        // selectIndex must be a valid index into the combined list, or get throws.
        selectedTab = tabs.get(selectIndex);
        for (TabItem item : tabs) {
            TabConfig config = new TabConfig();
            config.setTitle(item.pageName);
            tabHost.setTabBarItemListener(config);
        }
        tabHost.setPagerAdapter(new RecyclingPagerAdapter() {
            @Override
            protected View createView(ViewGroup container, int viewType) {
                // The viewType passed in is used as the tab index.
                TabItem item = tabs.get(viewType);
                return item.content.getContainer();
            }

            @Override
            protected void bindView(View view, int position) {
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        }, selectIndex);
        tabHost.invalidateIndicator();
    }
}
