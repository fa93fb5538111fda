/*
 * Hosts the tag's post lists as sort tabs, with one TagDetailPostItemPage per sort option.
 * setTagData builds the tabs from the list result's sort array, selects the one marked as selected
 * and styles the tab bar. bindTabPage then hands the already fetched result only to the tab whose
 * key matches the result's selected key. selectPage keeps currentSortKey in step with the visible
 * tab, and the refresh listener reads that key when it reloads. The setters store the state view,
 * decorate view and monitor, and these are read when each item page is created, so they need to be
 * set before tabs are built.
 */
package com.norveza.platform.community.quark.tag.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.skeleton.CommunityTabPage;
import com.norveza.platform.community.quark.tag.detail.repository.bean.TagDetailPostListNetResult;
import com.norveza.platform.community.quark.tag.detail.repository.bean.TagTabInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.widgets.quark.stateful.StatefulView;
import com.norveza.platform.widgets.viewpager.PagerTabBar;
import com.norveza.platform.widgets.viewpager.PagerTabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tag.TagDetailPresenter;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;
import locator.ServiceLocator;
import decorator.StateViewDecorator;
import app.service.api.EventService;
import stateview.StateView;
import template.TemplateDecorateView;

public class TagDetailPostTabPage extends CommunityTabPage {
    private TagInfo tagInfo;
    private String pageSource;
    private TagDetailPostListNetResult listResult;
    /**
     * The tag of the tab selected last, which is the sort key sent on refresh.
     */
    private String currentSortKey;
    private TagDetailPresenter monitor;
    private TemplateDecorateView decorateView;
    private StateView stateView;

    public TagDetailPostTabPage(Context context) {
        this(context, null);
    }

    public TagDetailPostTabPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void selectPage(int position) {
        super.selectPage(position);
        // Out-of-range positions or a null tab leave currentSortKey unchanged.
        if (tabInfos != null && position >= 0 && position < tabInfos.size()) {
            NovelTabInfo item = tabInfos.get(position);
            if (item != null) {
                currentSortKey = item.getTag();
            }
        }
    }

    public String getCurrentSelectSortKey() {
        // Null until setTagData finds a selected entry or a valid tab is selected.
        return currentSortKey;
    }

    @Override
    protected void onPageScrollEnd(int position) {
        // When scrolling settles on a valid tab while tag info is set, a click event with the tag
        // id and that tab's title is reported.
        if (tagInfo != null && tabInfos != null && position >= 0 && position < tabInfos.size()) {
            NovelTabInfo item = tabInfos.get(position);
            if (item != null) {
                EventService eventService = ServiceLocator.get(EventService.class);
                HashMap<String, String> param = new HashMap<>();
                param.put("tag_id", tagInfo.getTagId());
                param.put("tab_name", item.getTitle());
                eventService.trackClick("page_tag", "page_tag", "page_tag_tab_btn_clk", param);
            }
        }

    }

    @Override
    public void bindTabPage(NovelTabView novelTabView, NovelTabInfo tabInfo) {
        // Example: if the result's selected key is "hot", the "hot" tab gets the prefetched result
        // and page source, while a "new" tab is bound with null and an empty source. Any view that
        // is not an item page is ignored.
        if (novelTabView instanceof TagDetailPostItemPage) {
            if (listResult != null) {
                String selectedKey = listResult.getSelectedKey();
                if (TextUtils.equals(tabInfo.getTag(), selectedKey)) {
                    ((TagDetailPostItemPage) novelTabView).bind(tabInfo, tagInfo, listResult, pageSource);
                    return;
                }
            }
            ((TagDetailPostItemPage) novelTabView).bind(tabInfo, tagInfo, null, "");
        }
    }

    @Override
    public NovelTabView createTabPage(Context context, NovelTabInfo tabInfo) {
        // Each page reads the state view, decorate view and monitor held at this moment; changing
        // them later does not reach pages that already exist.
        TagDetailPostItemPage page = new TagDetailPostItemPage(this, stateView, decorateView);
        page.setTagPostPageMonitor(monitor);
        return page;
    }

    public void updateSortTitles(@NonNull List<TagDetailPostListNetResult.SortArray> arrays) {
        // An empty or missing tab list returns at once.
        if (tabInfos == null || tabInfos.isEmpty()) {
            return;
        }
        boolean hasUpdateTitle = false;
        // For each tab, the first sort entry with the same key sets its title, and only TagTabInfo
        // tabs are changed; null entries on either side are skipped.
        for (NovelTabInfo tabInfo : tabInfos) {
            if (tabInfo == null) {
                continue;
            }
            String tag = tabInfo.getTag();
            for (TagDetailPostListNetResult.SortArray item : arrays) {
                if (item == null) {
                    continue;
                }
                if (TextUtils.equals(item.getKey(), tag)) {
                    if (tabInfo instanceof TagTabInfo) {
                        ((TagTabInfo) tabInfo).setTitle(item.getValue());
                        hasUpdateTitle = true;
                    }
                    break;
                }
            }
        }
        // The tab bar adapter is refreshed only when at least one title actually changed.
        if (!hasUpdateTitle) {
            return;
        }
        // 刷新tabBar
        Adapter adapter = pagerTabHost.getPagerTabBar().getAdapter();
        if (adapter instanceof PagerTabBar.PagerTabAdapter) {
            ((PagerTabBar.PagerTabAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * The tab list is rebuilt only when the sort array is non-empty; otherwise the existing tabs
     * stay in place and only the tag data fields are replaced.
     */
    public void setTagData(@NonNull TagInfo tagInfo, @NonNull TagDetailPostListNetResult listNetResult,
                           String pageSource) {
        this.tagInfo = tagInfo;
        this.pageSource = pageSource;
        this.listResult = listNetResult;
        List<TagDetailPostListNetResult.SortArray> sortArray = listNetResult.getSortArray();
        if (sortArray != null && !sortArray.isEmpty()) {
            ArrayList<NovelTabInfo> mTabs = new ArrayList<>();
            // If several entries are marked as selected, the last one wins; if none are, tab 0 is
            // selected and currentSortKey keeps its earlier value. Example: keys [hot, new] with
            // new selected give selectIndex 1 and currentSortKey "new".
            int selectIndex = 0;
            int count = 0;
            for (TagDetailPostListNetResult.SortArray item : sortArray) {
                TagTabInfo postInfo = new TagTabInfo();
                postInfo.setTitle(item.getValue());
                String key = item.getKey();
                postInfo.setTag(key);
                postInfo.setPage(key);
                boolean isSelected = item.isSelected();
                postInfo.setDefaultCheck(isSelected);
                if (isSelected) {
                    this.currentSortKey = key;
                    selectIndex = count;
                }
                // 使用排序名称
                postInfo.setSortValue(item.getValue());
                postInfo.setAllResult(item.isAllResult());
                mTabs.add(postInfo);
                count++;
            }
            setTabInfoList(mTabs);
            selectTab(selectIndex, true);
            // The skin is applied again after the tab list is replaced.
            applySkin();
        }
        // The padding of 20dp on each side and the 44dp height are applied even when the sort
        // array is empty, as long as the tab bar container exists.
        PagerTabHost pagerTabHost = this.pagerTabHost;
        if (pagerTabHost != null) {
            View pagerTabBar = pagerTabHost.getPagerTabBarContainer();
            if (pagerTabBar != null) {
                pagerTabBar.setPadding(DensityUtils.dip2px(getContext(), 20.0f), 0,
                        DensityUtils.dip2px(getContext(), 20.0f), 0);
                setPageTabBarHeight(DensityUtils.dip2px(getContext(), 44.0f));
            }
        }
    }

    public void setTagDetailPostPageMonitor(TagDetailPresenter monitor) {
        this.monitor = monitor;
    }

    public void setTemplateDecorateView(TemplateDecorateView decorateView) {
        this.decorateView = decorateView;
    }

    /**
     * A non-null view is wrapped so that empty states show a tag-specific prompt, while error and
     * loading views come from the given view; StateViewDecorator then wraps that result. A null
     * argument clears the field, so pages created afterwards get no state view.
     */
    public void setTemplateStateView(StateView stateView) {
        if (stateView != null) {
            this.stateView = new StateView() {
                @NonNull
                @Override
                public View createEmptyView(@NonNull Context context, @Nullable String state) {
                    StatefulView view = new StatefulView(getContext());
                    view.setImageResource(R.drawable.ic_community_empty);
                    view.setImagePadding(160.0F, 120.0F);
                    view.setContent("发个帖，你就是本标签最靓的崽");
                    view.setContentTextSizeDp(12.0F);
                    view.setContentPadding(6.0F, 0.0F);
                    // The handler keeps the prompt text colored CO3 across skin changes.
                    view.setSkinUpdateHandler(new EmptyViewSkinHandler(view));
                    return view;
                }

                @NonNull
                @Override
                public View createErrorView(@NonNull Context context, @NonNull Runnable runnable) {
                    return stateView.createErrorView(context, runnable);
                }

                @Override
                public View createEmptyView(Context context) {
                    // The overload without a state passes null, so both entry points build the
                    // same empty view.
                    return createEmptyView(context, null);
                }

                @NonNull
                @Override
                public View createLoadingView(@NonNull Context context) {
                    return stateView.createLoadingView(context);
                }
            };
        } else {
            this.stateView = null;
        }
        if (this.stateView != null) {
            this.stateView = new StateViewDecorator(this.stateView);
        }
    }

    /** Reloads the posts of the selected sort tab. */
    public void reload() {
        // Does nothing when there is no current page.
        ViewPagerInfo info = getCurrentViewPagerInfo();
        if (info != null && info.page != null) {
            info.page.refresh();
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        PagerTabHost pagerTabHost = this.pagerTabHost;
        if (pagerTabHost != null) {
            // The line view is hidden, and the tab bar container gets a CO9 round-rect background
            // built from 12dp, 12dp, 0 and 0.
            if (pagerTabHost.getLineView() != null) {
                pagerTabHost.getLineView().setVisibility(View.GONE);
            }
            if (pagerTabHost.getPagerTabBarContainer() != null) {
                pagerTabHost.getPagerTabBarContainer().setBackgroundDrawable(
                        DrawableUtils2.createRoundRectDrawable(
                                DensityUtils.dip2px(getContext(), 12.0f),
                                DensityUtils.dip2px(getContext(), 12.0f),
                                0,
                                0,
                                getContext().getResources().getColor(R.color.CO9)
                        )
                );
            }
        }
    }
}
