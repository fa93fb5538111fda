package com.bravadex.android.biz_bookstore;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.multitabcontainer.MultiTabPage;
import com.norveza.platform.widgets.viewpager.PagerTabHost;
import com.uc.sdk.cms.CMSService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

/**
 * A tab page of the novel area whose tabs come from configuration: the cloud parameter named by
 * configKey, or, when that is empty, the JSON file assetFileName among the app's assets. Each tab
 * gets a page from {@link #createTabPage} and a title in the tab bar from {@link #createTabAdapter}.
 * Subclasses may also hand over their own tabs with {@link #setTabInfoList}.
 */
public class BookStoreTabPage extends MultiTabPage {

    protected final String configKey;
    protected final String assetFileName;
    /** The tabs shown, in pager order. */
    protected List<NovelTabInfo> tabInfoList = new ArrayList<>();
    /** The tabs of the last configuration load. */
    protected List<NovelTabInfo> tabInfos;
    /** The pages built for tabInfoList, in pager order. */
    protected final List<ViewPagerInfo> viewPagerInfoList = new ArrayList<>();
    /** The last configuration load. */
    protected BookStoreTabData tabData;
    private BaseAdapter tabAdapter;

    public BookStoreTabPage(Context context) {
        this(context, "", "");
    }

    public BookStoreTabPage(Context context, String configKey, String assetFileName) {
        super(context);
        this.configKey = configKey != null ? configKey : "";
        this.assetFileName = assetFileName != null ? assetFileName : "";
    }

    /* ---------------- set up ---------------- */

    /** Loads the configured tabs and builds the tab host for them. */
    public void initView() {
        loadTabList();
    }

    public void initTabPage() {
        initView();
    }

    public void initTabHost() {
        initView();
    }

    public void initTabs() {
        initView();
    }

    /** Loads the configuration again and rebuilds the tabs from it. */
    public void refreshTabs() {
        loadTabList();
    }

    /**
     * Reads the configuration, records it in tabData and shows its tabs. An empty configuration
     * leaves the tabs shown as they are.
     */
    protected void loadTabList() {
        String config = readTabConfig();
        boolean changed = tabData != null && !TextUtils.equals(tabData.getSource(), config);
        tabData = new BookStoreTabData(config, NovelTabInfo.parseTabInfoData(config), changed);
        tabInfos = filterAudioTab(new ArrayList<>(tabData.getTabs()));
        if (tabInfos == null || tabInfos.isEmpty()) {
            return;
        }
        resetTabs();
        setTabInfoList(tabInfos);
    }

    /** The cloud parameter configKey, or else the text of the asset assetFileName; "" if neither. */
    protected String readTabConfig() {
        if (!TextUtils.isEmpty(configKey)) {
            String config = CMSService.getInstance().getParamConfig(configKey, "");
            if (!TextUtils.isEmpty(config)) {
                return config;
            }
        }
        if (!TextUtils.isEmpty(assetFileName)) {
            try (InputStream in = getContext().getAssets().open(assetFileName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /** Which loaded tabs to show; this page shows all of them, subclasses may drop some. */
    protected List<NovelTabInfo> filterAudioTab(List<NovelTabInfo> list) {
        return list;
    }

    /** Destroys the pages shown and forgets them, ready for a new tab list. */
    protected void resetTabs() {
        for (ViewPagerInfo info : viewPagerInfoList) {
            if (info != null && info.page != null) {
                info.page.onPageDestroy();
            }
        }
        viewPagerInfoList.clear();
        tabs.clear();
        currentPageIndex = -1;
    }

    /**
     * Shows these tabs: builds a page for each (tabs without a page are left out), the tab bar
     * items, and the pager, starting on the first tab marked as default.
     */
    public void setTabInfoList(List<? extends NovelTabInfo> list) {
        List<NovelTabInfo> given = list != null ? new ArrayList<NovelTabInfo>(list) : new ArrayList<NovelTabInfo>();
        List<NovelTabInfo> shown = new ArrayList<>();
        List<ViewPagerInfo> pages = new ArrayList<>();
        for (NovelTabInfo info : given) {
            if (info == null) {
                continue;
            }
            NovelTabView page = createTabPage(getContext(), info);
            if (page == null) {
                continue;
            }
            ViewPagerInfo pagerInfo = new ViewPagerInfo();
            pagerInfo.tag = info.getTag();
            pagerInfo.title = info.getTitle();
            pagerInfo.page = page;
            pagerInfo.setShowRightCustomIcon(info.isShowRightCustomIcon());
            pagerInfo.setRightCustomIconResource(info.getRightCustomIconRes());
            pages.add(pagerInfo);
            shown.add(info);
        }
        if (tabInfoList == null) {
            tabInfoList = new ArrayList<>();
        }
        tabInfoList.clear();
        tabInfoList.addAll(shown);
        viewPagerInfoList.clear();
        viewPagerInfoList.addAll(pages);
        initSelectedPosition = Math.max(0, findDefaultIndex());
        tabAdapter = createTabAdapter(tabInfoList);
        tabs.clear();
        tabs.addAll(pages);
        onTabListUpdated(pages);
    }

    /** Puts the new pages on screen; replaces the tab host. */
    public void onTabListUpdated(List<ViewPagerInfo> list) {
        applyTabs(list);
    }

    /* ---------------- pages and tab bar items ---------------- */

    /** The page of one tab; by default the one {@link #createTabView} makes. */
    public NovelTabView createTabPage(Context context, NovelTabInfo info) {
        return createTabView(context, info);
    }

    /** The page of one tab, or null for a tab this page cannot show. This page knows no kinds of page. */
    public NovelTabView createTabView(Context context, NovelTabInfo info) {
        return null;
    }

    /** The tab bar items for these tabs; by default the ones {@link #createAdapter} makes. */
    protected BaseAdapter createTabAdapter(List<NovelTabInfo> list) {
        return createAdapter(list);
    }

    protected BaseAdapter createAdapter(List<NovelTabInfo> data) {
        return new TabBarAdapter(this, data);
    }

    /** The tab bar items shown; getItem(i) is the NovelTabInfo of tab i. Null before the first tabs. */
    public BaseAdapter getTabAdapter() {
        return tabAdapter;
    }

    @Override
    protected Adapter newTabAdapter() {
        if (tabAdapter == null) {
            tabAdapter = createTabAdapter(tabInfoList);
        }
        return tabAdapter;
    }

    @Override
    protected void refreshTabAdapter() {
        if (pagerTabHost == null) {
            return;
        }
        pagerTabHost.setTabAdapter(newTabAdapter());
        pagerTabHost.invalidateIndicator();
    }

    /* ---------------- tab host ---------------- */

    @Override
    protected void onTabHostCreated(@NonNull PagerTabHost pagerTabHost) {
        setPageIndicatorHeight(getIndicatorHeight());
        setPageIndicatorWidth(getIndicatorWidth());
        setShadowsEnabled(getShadowEnabled());
        applyIndicatorDrawable();
        setupTabBar(pagerTabHost);
        setupPagerHost(pagerTabHost);
    }

    /** Lays out the tab bar of a new tab host; subclasses add their own views here. */
    protected void setupTabBar(@NonNull PagerTabHost pagerTabHost) {
    }

    /** Lays out the pager of a new tab host; subclasses add their own views here. */
    protected void setupPagerHost(@NonNull PagerTabHost pagerTabHost) {
    }

    @Override
    protected void createLayoutListener(PagerTabHost pagerTabHost) {
        bindLayoutListener(pagerTabHost);
    }

    /** Sets layoutChangeListener, which the pager of a new tab host gets. */
    protected void bindLayoutListener(PagerTabHost pagerTabHost) {
        super.createLayoutListener(pagerTabHost);
    }

    /** Colours the page indicator with {@link #getIndicatorColor()}. */
    protected void applyIndicatorDrawable() {
        setPageIndicatorColor(getIndicatorColor());
    }

    protected int getIndicatorColor() {
        return getContext().getResources().getColor(R.color.CO10);
    }

    protected int getIndicatorHeight() {
        return dip2px(3);
    }

    protected int getIndicatorWidth() {
        return dip2px(16);
    }

    protected boolean getShadowEnabled() {
        return true;
    }

    protected int dip2px(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Repaints the page, the indicator and the tab titles in the current skin. */
    public void refreshSkin() {
        applyTheme();
        applyIndicatorDrawable();
        if (tabAdapter instanceof TabBarAdapter) {
            ((TabBarAdapter) tabAdapter).refreshColors();
        } else if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    /* ---------------- selection ---------------- */

    @Override
    protected void onCurrentPageChanged(ViewPagerInfo info) {
        onPageSelected(currentPageIndex);
        if (info != null) {
            onTabItemSelected(info);
        }
    }

    /** Called after the page at position became the current one. */
    protected void onPageSelected(int position) {
    }

    /** Called with the tab that became the current one. */
    protected void onTabItemSelected(ViewPagerInfo viewPagerInfo) {
    }

    /** The position of the tab whose tag (or else page name) is tag; -1 if none. */
    public int findTabIndex(String tag) {
        if (TextUtils.isEmpty(tag) || tabInfoList == null) {
            return -1;
        }
        for (int i = 0; i < tabInfoList.size(); i++) {
            if (TextUtils.equals(tag, tabInfoList.get(i).getTag())) {
                return i;
            }
        }
        for (int i = 0; i < tabInfoList.size(); i++) {
            if (TextUtils.equals(tag, tabInfoList.get(i).getPage())) {
                return i;
            }
        }
        return -1;
    }

    private int findDefaultIndex() {
        if (tabInfoList == null) {
            return -1;
        }
        for (int i = 0; i < tabInfoList.size(); i++) {
            if (tabInfoList.get(i).isDefaultCheck()) {
                return i;
            }
        }
        return -1;
    }

    /** Selects the first tab marked as default, or the first tab. */
    public void selectDefaultTab() {
        if (tabInfoList == null || tabInfoList.isEmpty()) {
            return;
        }
        selectTab(Math.max(0, findDefaultIndex()), false);
    }

    /* ---------------- page lifecycle ---------------- */

    private NovelTabView getCurrentPage() {
        ViewPagerInfo info = getCurrentViewPagerInfo();
        return info != null ? info.page : null;
    }

    /** The page area came on screen: the current page is shown. */
    public void onShow() {
        NovelTabView page = getCurrentPage();
        if (page != null) {
            page.onPageShow();
        }
    }

    /** The window holding the page area was paused: the current page is hidden. */
    public void onContainerPause() {
        NovelTabView page = getCurrentPage();
        if (page != null) {
            page.onPageHide();
        }
    }

    /** Hands the current page the call a page gets when another one takes its place. */
    public void pauseCurrentPage() {
        NovelTabView page = getCurrentPage();
        if (page != null) {
            page.onPageResume2();
        }
    }

    @Override
    public void release() {
        super.release();
        viewPagerInfoList.clear();
        currentPageIndex = -1;
    }
}
