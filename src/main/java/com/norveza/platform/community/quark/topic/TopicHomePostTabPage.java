/*
 * Tab pager for a topic's posts that turns the sort options of a post list result into tabs and
 * hands each created page its data. bindTopicResult builds one tab per sort entry and selects the
 * flagged one; bindTabPage then gives the loaded result only to the tab whose tag matches the
 * result's selected key, or to every tab when the result has no posts but hot topics. Tab titles
 * carry a formatted count, kept current by updateTabCounts and by decrementing counted tabs when a
 * post of this topic is deleted. selectedSortKey follows the current tab, and page switches are
 * logged as clicks.
 */
package com.norveza.platform.community.quark.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.skeleton.CommunityTabPage;
import com.norveza.platform.community.quark.topic.data.TopicHomePostListNetResult;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.topic.data.TopicListParams;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.NumberFormatUtils;
import com.norveza.platform.widgets.viewpager.PagerTabBar;
import com.norveza.platform.widgets.viewpager.TabConfig;

import j00.PostChangeListener;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

import app.service.api.EventService;

import observer.ObserverRegistry;

import locator.ServiceLocator;

import decorator.StateViewDecorator;

import stateview.StateView;
import template.TemplateDecorateView;

import topic.stats.TopicLoadTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicHomePostTabPage extends CommunityTabPage implements PostChangeListener {

    private TopicInfo topicInfo;
    private TopicLoadTracker pageMonitor;
    /**
     * Last result from bindTopicResult; bindTabPage hands it to the matching tab.
     */
    private TopicHomePostListNetResult topicResult;
    /**
     * Key of the current sort tab, set by bindTopicResult from the flagged entry and then by
     * selectPage.
     */
    private String selectedSortKey;
    /**
     * Passed only to a tab that receives the loaded result; other tabs get an empty string.
     */
    private String sourceTag;
    /**
     * Stored decorated; read only when createTabPage builds a page.
     */
    private StateView stateView;
    private TemplateDecorateView decorateView;

    public TopicHomePostTabPage(Context context) {
        this(context, null);
    }

    public TopicHomePostTabPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindTabPage(NovelTabView tabView, NovelTabInfo tabInfo) {
        if (tabView instanceof TopicPostItemPage) {
            if (topicResult != null) {
                String selectedKey = topicResult.getSelectedKey();
                // With no posts but hot topics present, every tab gets the loaded result
                boolean onlyHotTopics = (topicResult.getList() == null || topicResult.getList().isEmpty())
                        && topicResult.getHotTopicList() != null && !topicResult.getHotTopicList().isEmpty();
                // Example: the tab whose tag equals the selected key gets topicResult; with an
                // empty post list and a non-empty hot topic list every tab gets it. Any other tab,
                // or any tab before a result is bound, is bound with a null result and an empty
                // source tag.
                if (TextUtils.equals(tabInfo.getTag(), selectedKey) || onlyHotTopics) {
                    ((TopicPostItemPage) tabView).bindTabData(tabInfo, topicInfo, topicResult, sourceTag);
                    return;
                }
            }
            ((TopicPostItemPage) tabView).bindTabData(tabInfo, topicInfo, null, "");
        }
    }

    @Override
    public NovelTabView createTabPage(Context context, NovelTabInfo tabInfo) {
        // The state view, decorate view and monitor are read at creation, so their setters must
        // run before tabs are built.
        TopicPostItemPage topicPostItemPage = new TopicPostItemPage(this, stateView, decorateView);
        topicPostItemPage.setTopicPostPageMonitor(pageMonitor);
        return topicPostItemPage;
    }

    /**
     * Example: title "Hot" with a count of 0 or less stays "Hot"; with 1200 it becomes "Hot", a
     * space, then the locale-formatted count.
     */
    private String buildTabTitle(String title, long count) {
        if (count <= 0) {
            return title;
        }
        return title + " " + NumberFormatUtils.formatCountByLocale(count);
    }

    /**
     * For each tab, the first sort entry with an equal key updates its count and title when the
     * count differs; tabs that aren't TopicListParams are skipped. The tab bar adapter is
     * refreshed once, and only if some count changed.
     */
    public void updateTabCounts(@NonNull List<TopicHomePostListNetResult.SortArray> sortArrays) {
        if (tabInfos == null || tabInfos.isEmpty()) {
            return;
        }

        boolean changed = false;
        for (NovelTabInfo tabInfo : tabInfos) {
            if (tabInfo == null) {
                continue;
            }
            String tag = tabInfo.getTag();
            for (TopicHomePostListNetResult.SortArray sortItem : sortArrays) {
                if (sortItem == null || !TextUtils.equals(sortItem.getKey(), tag)
                        || !(tabInfo instanceof TopicListParams)) {
                    continue;
                }
                TopicListParams tabData = (TopicListParams) tabInfo;
                long count = sortItem.getNum();
                if (tabData.getNum() != count) {
                    tabData.setNum(count);
                    tabData.setTitle(buildTabTitle(sortItem.getValue(), count));
                    changed = true;
                }
                // Only the first entry matching this tag is used.
                break;
            }
        }

        if (changed && pagerTabHost.getPagerTabBar().getAdapter() instanceof PagerTabBar.PagerTabAdapter) {
            ((PagerTabBar.PagerTabAdapter) pagerTabHost.getPagerTabBar().getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Keeps the topic, tag and result for bindTabPage, then rebuilds the tabs. A null or empty
     * sort list returns early, leaving the previous tabs and selectedSortKey as they were.
     */
    public void bindTopicResult(@NonNull TopicInfo topicInfo, @NonNull TopicHomePostListNetResult topicResult,
                                String sourceTag) {
        this.topicInfo = topicInfo;
        this.sourceTag = sourceTag;
        this.topicResult = topicResult;

        List<TopicHomePostListNetResult.SortArray> sortArrays = topicResult.getSortArray();
        if (sortArrays == null || sortArrays.isEmpty()) {
            return;
        }
        List<NovelTabInfo> tabInfoList = new ArrayList<>();
        // Falls back to the first tab when no entry is flagged; when several are flagged, the last
        // one wins.
        int selectedIndex = 0;
        int index = 0;
        for (TopicHomePostListNetResult.SortArray sortItem : sortArrays) {
            TopicListParams tabData = new TopicListParams();
            long count = sortItem.getNum();
            tabData.setTitle(buildTabTitle(sortItem.getValue(), count));
            String key = sortItem.getKey();
            tabData.setTag(key);
            // The sort key serves as both tag and page, and bindTabPage and updateTabCounts match
            // tabs by this tag.
            tabData.setPage(key);
            boolean isSelected = sortItem.isSelected();
            tabData.setDefaultCheck(isSelected);
            if (isSelected) {
                selectedSortKey = key;
                selectedIndex = index;
            }
            tabData.setSortValue(sortItem.getValue());
            // Only tabs with allResult set lose a count when a post is deleted.
            tabData.setAllResult(sortItem.isAllResult());
            tabData.setNum(count);
            tabInfoList.add(tabData);
            index++;
        }
        // The tabs must exist before selectTab can pick an index; skin is reapplied afterwards to
        // restyle the tab bar.
        setTabInfoList(tabInfoList);
        selectTab(selectedIndex, true);
        applySkin();
    }

    /**
     * Besides the base selection, records the chosen tab's tag; an out-of-range position leaves
     * the key unchanged.
     */
    @Override
    protected void selectPage(int pos) {
        super.selectPage(pos);
        if (tabInfos != null && pos >= 0 && pos < tabInfos.size()) {
            NovelTabInfo tabInfo = tabInfos.get(pos);
            if (tabInfo != null) {
                selectedSortKey = tabInfo.getTag();
            }
        }
    }

    /**
     * When a page switch settles, logs a tab click with the topic id and tab title; nothing is
     * logged before a topic is bound or for an invalid position.
     */
    @Override
    protected void onPageScrollEnd(int newPos) {
        if (topicInfo == null || tabInfos == null || newPos < 0 || newPos >= tabInfos.size()) return;

        NovelTabInfo selectedTab = tabInfos.get(newPos);
        if (selectedTab == null) {
            return;
        }

        EventService trackService = ServiceLocator.get(EventService.class);

        HashMap<String, String> extras = new HashMap<>();
        extras.put("topic_id", topicInfo.getTopicId());
        extras.put("tab_name", selectedTab.getTitle());

        trackService.trackClick("page_topic", "page_topic",
                "page_topic_tab_btn_clk", extras);
    }

    /**
     * Reacts only to posts whose first topic has this topic's id. Each allResult tab with a count
     * above 0 loses one and its title is rebuilt, so 5 becomes 4 and a count reaching 0 drops the
     * number from the title. The adapter item at the same index, if present and a TabConfig, gets
     * the new title too.
     */
    @Override
    public void onPostDeleted(@NonNull PostInfo postInfo) {
        if (postInfo.getFirstTopic() == null || topicInfo == null || !TextUtils.equals(postInfo.getFirstTopic().getTopicId(), topicInfo.getTopicId())) {
            return;
        }
        if (tabInfos != null && !tabInfos.isEmpty()) {
            PagerTabBar.PagerTabAdapter pageAdapter = null;
            int tabCount = -1;
            if (pagerTabHost != null) {
                if (pagerTabHost.getPagerTabBar().getAdapter() instanceof PagerTabBar.PagerTabAdapter) {
                    pageAdapter = (PagerTabBar.PagerTabAdapter) pagerTabHost.getPagerTabBar().getAdapter();
                    tabCount = pageAdapter.getCount();
                }
            }
            for (int i = 0; i < tabInfos.size(); i++) {
                NovelTabInfo tabInfo = tabInfos.get(i);
                if (!(tabInfo instanceof TopicListParams)) {
                    continue;
                }
                TopicListParams tabData = (TopicListParams) tabInfo;
                if (tabData.isAllResult() && tabData.getNum() > 0) {
                    tabData.setNum(tabData.getNum() - 1);
                    String title = buildTabTitle(tabData.getSortValue(), tabData.getNum());
                    tabData.setTitle(title);
                    if (pageAdapter != null && i < tabCount) {
                        Object item = pageAdapter.getItem(i);
                        if (item instanceof TabConfig) {
                            ((TabConfig) item).setTitle(title);
                        }
                    }
                }
            }
        }
        // The tab bar is refreshed even when no count changed.
        if (pagerTabHost.getPagerTabBar().getAdapter() instanceof PagerTabBar.PagerTabAdapter) {
            ((PagerTabBar.PagerTabAdapter) pagerTabHost.getPagerTabBar().getAdapter()).notifyDataSetChanged();
        }
    }

    public String getCurrentSelectSortKey() {
        return selectedSortKey;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Post change notifications arrive only while attached.
        ObserverRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObserverRegistry.unregister(this);
    }

    /**
     * Selects the first tab whose tag equals extra, or position 0 when none matches.
     */
    public void setSelectedLatestPosition(String extra) {
        int position = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(extra, tabs.get(i).tag)) {
                position = i;
                break;
            }
        }
        setCurrentItem(position);
    }

    public void setTemplateDecorateView(TemplateDecorateView decorateView) {
        this.decorateView = decorateView;
    }

    /**
     * A non-null view is wrapped in StateViewDecorator, and null stays null. Only pages created
     * after this call see it.
     */
    public void setTemplateStateView(StateView stateView) {
        this.stateView = stateView;
        if (this.stateView != null) {
            this.stateView = new StateViewDecorator(stateView);
        }
    }

    public void setTopicPostPageMonitor(TopicLoadTracker pageMonitor) {
        this.pageMonitor = pageMonitor;
    }

    /**
     * After the base skin, hides the line under the tabs and gives the tab bar container a CO9
     * background with 12 dp on the first two corner arguments.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        if (pagerTabHost != null) {
            if (pagerTabHost.getLineView() != null) {
                pagerTabHost.getLineView().setVisibility(GONE);
            }
            if (pagerTabHost.getPagerTabBarContainer() != null) {
                pagerTabHost.getPagerTabBarContainer().setBackgroundDrawable(
                        DrawableUtils2.createRoundRectDrawable(
                                DensityUtils.dpToPx(getContext(), 12), DensityUtils.dpToPx(getContext(), 12),
                                0, 0, getContext().getResources().getColor(R.color.CO9)
                        )
                );
            }
        }
    }
}
