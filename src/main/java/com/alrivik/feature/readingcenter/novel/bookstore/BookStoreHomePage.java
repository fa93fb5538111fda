/*
 * Hosts a bookstore tab container under a custom action bar and keeps the bar's style, the tab
 * bar's selection mark, a float image and saved tab stats in step with whichever tab is current.
 * The constructor registers the page with ServiceLocator and EventRegistry and builds the views.
 * show() then attaches the tab container and restores a tab from the presenter's title or the last
 * saved tag. Tab switches and the "book_store_page_selected" event both run reportCurrentTabStat
 * followed by applyTabState. Most methods first check $surgeonFlag and, when InstrumentAPI
 * supports their index, hand the whole call to the patch instead of running their own body.
 * onDestroy unregisters the page, drops queued handler work and resets BookStoreState.
 */
package com.alrivik.feature.readingcenter.novel.bookstore;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.norveza.platform.widgets.multitabcontainer.MultiTabContainer;
import com.norveza.platform.widgets.multitabcontainer.MultiTabPage;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.feature.readingcenter.DorriTiaModel;
import com.alrivik.feature.readingcenter.home.NewHomeBookstoreActionBar;
import com.alrivik.feature.readingcenter.home.NovelHomeActionBarPage;
import com.alrivik.feature.readingcenter.home.PauseResumeListener;
import com.alrivik.feature.readingcenter.novel.ContinueReadingView;
import com.alrivik.feature.readingcenter.operate.OperationManager;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.PageStateListener;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.BarHeightUtils;
import bookstore.BookstoreTabConfigManager;
import dimenutil.DimenUtil;
import app.event.EventListener;
import events.EventRegistry;
import mvp.Presenter;
import mode.ModeSwitcher;
import app.search3.SearchPageView;
import app.search3.SearchSuggestView;
import locator.ServiceLocator;
import app.statusbar.StatusBarController;
import novel.tab.NovelTabInfo;
import spm.SpmUtil;
import app.camera.contract.TrackParamsBuilder;

public class BookStoreHomePage extends NovelHomeActionBarPage implements
        BookStoreHomePageContract,
        SearchPageView,
        PageStateListener,
        EventListener,
        SearchSuggestView {
    // Set by the Surgeon hotfix framework; a supported index dispatches the call to the patch.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Null until setPresenter runs, so show(), onActionBarBack and handleBackKey each check it
     * before use. handleBackKey reports the back key as consumed only when this is set.
     */
    private BookStorePageView presenter = null;
    private BookStoreTabPage tabPage = null;
    /**
     * Filled by show() from the presenter's title and consumed by restoreSelectedTab once a tab
     * with that tag exists. It is then cleared to "", so later restores fall back to the last
     * saved tag.
     */
    private String pendingTabTag = "";
    /**
     * applyTabState(true) does its sync only while this is true and then clears it, so only the
     * first resume-driven call has any effect.
     */
    private boolean firstResume = true;
    /**
     * Guards initialRefresh. The delayed post from showSearchPage and the "mini_series_channel_t2"
     * event may both call it, but only the first call refreshes.
     */
    private boolean initialRefreshDone = false;
    /**
     * Bound to the main looper so the delayed initialRefresh runs on the UI thread. onDestroy
     * clears every callback queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once a pending tag has been applied. After that, a restore with no saved last tag leaves
     * the selection alone instead of jumping to the default tab.
     */
    private boolean userSelectedTab = false;
    /**
     * Tags for which setTabBarMode calls markTagSelected rather than resetTagSelection. It starts
     * with one tag; showHint adds to it and showSuggestions removes from it.
     */
    private Set<String> shadowTabTags = new HashSet<String>() {
        {
            add("shuaduanju");
        }
    };
    /**
     * Starts empty and is edited in step with shadowTabTags. Membership of the current tag becomes
     * the second flag passed to applyThemeStyle.
     */
    private Set<String> highlightTabTags = new HashSet<>();
    private ConstraintLayout rootLayout;
    /**
     * Sum of the status bar, tab bar and title bar heights, computed once in initViews. For
     * example, 72 + 120 + 132 gives a 324 px offset for the tab content.
     */
    private int tabContentMarginTop;
    /**
     * Always created as a NewHomeBookstoreActionBar, which is why later code casts it without a
     * type check.
     */
    private NovelActionBar actionBar;

    public BookStoreHomePage(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Registration and view building run only when no patch takes index "1". If a patch does take
     * it, none of that setup happens here.
     */
    public BookStoreHomePage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            ServiceLocator.register(this);
            EventRegistry.INSTANCE.register(this);
            initViews();
        }
    }

    private void initViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        this.rootLayout = new ConstraintLayout(getContext());
        addContentView(this.rootLayout);
        // Each dimension is cast to int on its own, so any fraction is dropped per term before the
        // values are added.
        this.tabContentMarginTop = BarHeightUtils.getStatusBarHeight() + (int) ResourceUtil.getDimen(R.dimen.bookstore_tab_bar_height)
                + (int) ResourceUtil.getDimen(R.dimen.common_titlebar_height);
        this.actionBar = new NewHomeBookstoreActionBar(getContext());
        ((NewHomeBookstoreActionBar) this.actionBar).setTabTag("tag_bookstore");
        // 8 is View.GONE, so the left image takes no space in the bar.
        this.actionBar.setLeftImageViewVisibility(8);
        ((NewHomeBookstoreActionBar) this.actionBar).setNovelHomeActionBarListener(() -> onActionBarBack());
        this.actionBar.setOnClickListener(new ActionBarClickListener());
        // -1 is MATCH_PARENT for the width; the height is the title bar dimension.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                -1,
                (int) ResourceUtil.getDimen(R.dimen.common_titlebar_height));
        // 0 is ConstraintLayout's parent id, so the bar is pinned to the parent's top, start and
        // end.
        lp.topToTop = 0;
        lp.startToStart = 0;
        lp.endToEnd = 0;
        // The top margin of one status bar height keeps the action bar below the status bar area.
        lp.topMargin = BarHeightUtils.getStatusBarHeight();
        this.rootLayout.addView(this.actionBar, lp);
        // The tab container is created here but not added to the layout; show() attaches it.
        this.tabPage = new BookStoreTabPage(getContext());
        this.tabPage.setPageTabBarHeight(DimenUtil.getDimenPixel(R.dimen.bookstore_tab_bar_height));
        this.tabPage.setOnTabSelectListener(new TabSelectListener(this));
        applyBackground();
    }

    /**
     * Static entry point used by ActionBarClickListener; it forwards the clicked view to
     * handleActionBarClick.
     */
    public static void onActionBarClick(View view) {
        handleActionBarClick(view);
    }

    /**
     * Saves the current tab's tag through BookStoreState.saveLastSelectedTag. Nothing is saved
     * when the adapter, tab host or view pager is missing. If the current index is out of range or
     * the item is not a NovelTabInfo, "" is saved instead. For example, with a count of 3 and a
     * current item of 3, the check 3 <= 2 fails and the saved tag is "".
     */
    static void reportCurrentTabStat(BookStoreHomePage page) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{page});
        } else {
            com.bravadex.android.biz_bookstore.BookStoreTabPage basePage = page.tabPage;
            if (basePage != null && basePage.getTabAdapter() != null && page.tabPage.getPagerTabHost() != null
                    && page.tabPage.getPagerTabHost().getViewPager() != null) {
                int count = page.tabPage.getTabAdapter().getCount();
                String tag;
                if (count > 0 && page.tabPage.getPagerTabHost().getCurrentItem() >= 0
                        && page.tabPage.getPagerTabHost().getCurrentItem() <= page.tabPage.getTabAdapter().getCount() - 1
                        && page.tabPage.getTabAdapter().getItem(page.tabPage.getPagerTabHost().getCurrentItem()) != null
                        && page.tabPage.getTabAdapter().getItem(page.tabPage.getPagerTabHost().getCurrentItem()) instanceof NovelTabInfo) {
                    tag = ((NovelTabInfo) page.tabPage.getTabAdapter().getItem(page.tabPage.getPagerTabHost().getCurrentItem())).getTag();
                } else {
                    tag = "";
                }
                // A tab whose getTag() returns null is saved as "".
                BookStoreState.saveLastSelectedTag(true, false, tag != null ? tag : "");
            }
        }
    }

    /**
     * Static bridge that lets the nested TabSelectListener reach the private applyTabState. It
     * passes resume = false, so the sync always runs.
     */
    static void refreshTabState(BookStoreHomePage page, boolean resume) {
        page.applyTabState(resume);
    }

    /**
     * The book store was selected in the reading hub: the current tab is saved and its stats, action
     * bar mode and float image are synced, as on a tab switch.
     */
    private void onPageSelected() {
        reportCurrentTabStat(this);
        applyTabState(false);
    }

    /** Forwards taps on the action bar to {@link #onActionBarClick(View)}. */
    static final class ActionBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onActionBarClick(view);
        }
    }

    /** On a tab switch, saves the new tab and syncs the page's state from it. */
    static final class TabSelectListener implements MultiTabPage.OnTabSelectListener {
        private final BookStoreHomePage page;

        TabSelectListener(BookStoreHomePage page) {
            this.page = page;
        }

        @Override
        public void onTabSelectChanged(int oldIndex, int newIndex) {
            reportCurrentTabStat(page);
            refreshTabState(page, false);
        }
    }

    /**
     * The float image shows only outside night mode, when the tag is "native_hot" or "audio" and
     * the current tab's biz type is 3. With a night skin or any other tag it is hidden.
     */
    private void updateTabVisibility(String tabTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{this, tabTag});
            return;
        }
        boolean showFloatImage = !ResourceUtil.isNightMode()
                && (TextUtils.equals(tabTag, "native_hot") || TextUtils.equals(tabTag, "audio"))
                && getCurrentTab() != null && getCurrentTab().getBizType() == 3;
        // A second dispatch index, "39", lets a patch replace only the float-image step after the
        // visibility flag has been computed.
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "39")) {
            surgeon1.surgeon$dispatch("39", new Object[]{this, showFloatImage, tabTag});
        } else {
            BookStoreTabPage page = this.tabPage;
            if (page != null) {
                page.updateFloatImage(showFloatImage, tabTag);
            }
        }
    }

    /**
     * Tries the pending tag first. If it matches a tab, the method selects it, runs
     * applyTabState(true), clears the tag, sets userSelectedTab and returns early, skipping the
     * final mode and float-image sync. Otherwise it falls back to the saved last tag, leaving the
     * selection unchanged if that tag is absent. When no last tag is saved and no pending tag was
     * ever applied, it uses the default tab.
     */
    private void restoreSelectedTab() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this});
            return;
        }
        if (this.tabPage != null && !TextUtils.isEmpty(this.pendingTabTag)) {
            int tabIndex = this.tabPage.findTabIndex(this.pendingTabTag);
            if (tabIndex != -1) {
                this.tabPage.selectTab(tabIndex, false);
                applyTabState(true);
                this.pendingTabTag = "";
                this.userSelectedTab = true;
                return;
            }
        }
        if (this.tabPage != null && !TextUtils.isEmpty(BookStoreState.getLastSelectedTag())) {
            int tabIndex = this.tabPage.findTabIndex(BookStoreState.getLastSelectedTag());
            if (tabIndex != -1) {
                this.tabPage.selectTab(tabIndex, false);
            }
        } else if (this.tabPage != null && TextUtils.isEmpty(BookStoreState.getLastSelectedTag()) && !this.userSelectedTab) {
            this.tabPage.selectDefaultTab();
        }
        // Re-syncs the action bar mode and float image with whichever tab ended up current after
        // the branches above.
        setImmersiveOrOperationMode(getCurrentTabTag());
        updateTabVisibility(getCurrentTabTag());
    }

    /**
     * Returns the current tab's tag and reports it together with two biz-type flags. It returns ""
     * and reports nothing when the adapter, host or pager is missing. A tab with biz type 1 or 2
     * reports (true, false, tag), and e.g. an "audio" tab of type 3 reports (false, true,
     * "audio"). An invalid index reports (false, false, "").
     */
    private String syncTabStat() {
        boolean isNovelBizType = false;
        boolean isOtherBizType = true;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (String) surgeon.surgeon$dispatch("32", new Object[]{this});
        }
        com.bravadex.android.biz_bookstore.BookStoreTabPage page = this.tabPage;
        String result = "";
        if (page != null && page.getTabAdapter() != null && this.tabPage.getPagerTabHost() != null
                && this.tabPage.getPagerTabHost().getViewPager() != null) {
            String tag;
            if (this.tabPage.getTabAdapter().getCount() > 0 && this.tabPage.getPagerTabHost().getCurrentItem() >= 0
                    && this.tabPage.getPagerTabHost().getCurrentItem() <= this.tabPage.getTabAdapter().getCount() - 1
                    && this.tabPage.getTabAdapter().getItem(this.tabPage.getPagerTabHost().getCurrentItem()) != null
                    && this.tabPage.getTabAdapter().getItem(this.tabPage.getPagerTabHost().getCurrentItem()) instanceof NovelTabInfo) {
                tag = ((NovelTabInfo) this.tabPage.getTabAdapter().getItem(this.tabPage.getPagerTabHost().getCurrentItem())).getTag();
                if (((NovelTabInfo) this.tabPage.getTabAdapter().getItem(this.tabPage.getPagerTabHost().getCurrentItem())).getBizType() == 2
                        || ((NovelTabInfo) this.tabPage.getTabAdapter().getItem(this.tabPage.getPagerTabHost().getCurrentItem())).getBizType() == 1) {
                    isOtherBizType = false;
                    isNovelBizType = true;
                }
            } else {
                isOtherBizType = false;
                tag = "";
            }
            if (tag != null) {
                result = tag;
            }
            BookStoreState.reportTabState(isNovelBizType, isOtherBizType, result);
        }
        return result;
    }

    /**
     * A resume call syncs only while firstResume is true and then clears it. A non-resume call,
     * such as a tab switch or page selection, syncs every time. Both paths re-read the tag, then
     * update the action bar mode and the float image.
     */
    private void applyTabState(boolean isResume) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon.surgeon$dispatch("31", new Object[]{this, isResume});
            return;
        }
        if (isResume && this.firstResume) {
            String tabTag = syncTabStat();
            setImmersiveOrOperationMode(tabTag);
            updateTabVisibility(tabTag);
            this.firstResume = false;
        } else if (!isResume) {
            String tabTag = syncTabStat();
            setImmersiveOrOperationMode(tabTag);
            updateTabVisibility(tabTag);
        }
    }

    private void applyBackground() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this});
            return;
        }
        // Takes the color from the skin context, so onThemeChanged calls this again to pick up the
        // new skin.
        setBackgroundColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.page_bg_white));
    }

    /**
     * Reads the data-changed flag before refreshSkin, and refreshSkin runs either way. Only
     * changed data leads to the re-sync below. Unless the tabs contain mini video, the status bar
     * is made non-immersive and the action bar mode is reapplied. The float image, content margin
     * and selected tab are always redone, with restoreSelectedTab last so the selection is matched
     * against the new tab list.
     */
    private void refreshIfDataChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this});
            return;
        }
        BookStoreTabPage page = this.tabPage;
        if (page == null) {
            return;
        }
        boolean tabDataChanged = page.isBookStoreTabDataChanged();
        this.tabPage.refreshSkin();
        if (tabDataChanged) {
            if (!this.tabPage.isContainsMiniVideo()) {
                ServiceLocator.get(SearchSuggestView.class).showEmpty();
                setStatusBarImmersiveMode(false);
                setImmersiveOrOperationMode(getCurrentTabTag());
            }
            updateTabVisibility(getCurrentTabTag());
            setPageContentMarginTop();
            restoreSelectedTab();
        }
    }

    /**
     * Passes the offset precomputed in initViews; nothing happens before the tab container exists.
     */
    private void setPageContentMarginTop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this});
        } else {
            BookStoreTabPage page = this.tabPage;
            if (page != null) {
                page.setPageContentMarginTop(this.tabContentMarginTop);
            }
        }
    }

    /**
     * Uses the same guard chain as getCurrentTabTag and returns null if any check fails, so
     * callers must null-check before reading the biz type.
     */
    private NovelTabInfo getCurrentTab() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (NovelTabInfo) surgeon.surgeon$dispatch("35", new Object[]{this});
        }
        com.bravadex.android.biz_bookstore.BookStoreTabPage page = this.tabPage;
        return page != null && page.getTabAdapter() != null && this.tabPage.getPagerTabHost() != null
                && this.tabPage.getPagerTabHost().getViewPager() != null && this.tabPage.getTabAdapter().getCount() > 0
                && this.tabPage.getPagerTabHost().getCurrentItem() >= 0
                && this.tabPage.getPagerTabHost().getCurrentItem() <= this.tabPage.getTabAdapter().getCount() - 1
                && this.tabPage.getTabAdapter().getItem(this.tabPage.getPagerTabHost().getCurrentItem()) != null
                && this.tabPage.getTabAdapter().getItem(this.tabPage.getPagerTabHost().getCurrentItem()) instanceof NovelTabInfo
                ? (NovelTabInfo) this.tabPage.getTabAdapter().getItem(this.tabPage.getPagerTabHost().getCurrentItem()) : null;
    }

    /**
     * Never returns null. When there is no usable current tab, or its tag is null, it returns "".
     */
    private String getCurrentTabTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (String) surgeon.surgeon$dispatch("34", new Object[]{this});
        }
        com.bravadex.android.biz_bookstore.BookStoreTabPage page = this.tabPage;
        String result = "";
        if (page != null && page.getTabAdapter() != null && this.tabPage.getPagerTabHost() != null
                && this.tabPage.getPagerTabHost().getViewPager() != null) {
            String tag;
            if (this.tabPage.getTabAdapter().getCount() > 0 && this.tabPage.getPagerTabHost().getCurrentItem() >= 0
                    && this.tabPage.getPagerTabHost().getCurrentItem() <= this.tabPage.getTabAdapter().getCount() - 1
                    && this.tabPage.getTabAdapter().getItem(this.tabPage.getPagerTabHost().getCurrentItem()) != null
                    && this.tabPage.getTabAdapter().getItem(this.tabPage.getPagerTabHost().getCurrentItem()) instanceof NovelTabInfo) {
                tag = ((NovelTabInfo) this.tabPage.getTabAdapter().getItem(this.tabPage.getPagerTabHost().getCurrentItem())).getTag();
            } else {
                tag = "";
            }
            if (tag != null) {
                result = tag;
            }
        }
        return result;
    }

    /**
     * Back from the action bar refreshes through the presenter, the same as handleBackKey, and
     * does nothing if no presenter is set.
     */
    private void onActionBarBack() {
        BookStorePageView bookStorePageView = this.presenter;
        if (bookStorePageView != null) {
            bookStorePageView.refresh();
        }
    }

    private static void handleActionBarClick(View view) {}

    /**
     * The first theme flag is true only for the "shuaduanju" tag, and the second only for a tag in
     * highlightTabTags. Search jumps to the H5 page for "shuaduanju" or "zhaoduanju".
     * setTabBarMode runs even when the action bar is null.
     */
    private void setImmersiveOrOperationMode(String tabTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{this, tabTag});
            return;
        }
        NovelActionBar bar = this.actionBar;
        if (bar != null) {
            ((NewHomeBookstoreActionBar) bar).applyThemeStyle(
                    !TextUtils.isEmpty(tabTag) && TextUtils.equals(tabTag, "shuaduanju"),
                    !TextUtils.isEmpty(tabTag) && this.highlightTabTags.contains(tabTag));
            ((NewHomeBookstoreActionBar) this.actionBar).setSearchJumpToH5WithVideo(!TextUtils.isEmpty(tabTag)
                    && (TextUtils.equals(tabTag, "shuaduanju") || TextUtils.equals(tabTag, "zhaoduanju")));
        }
        setTabBarMode(tabTag);
    }

    /**
     * Builds a new StatusBarController on each call and registers it. Its color is locked when
     * immersive is requested or the current skin is dark.
     */
    private void setStatusBarImmersiveMode(boolean immersive) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{this, immersive});
            return;
        }
        StatusBarController statusBarController = new StatusBarController(getContext());
        statusBarController.setColorLocked(immersive || SkinHelper.isDarkSkin(SkinHelper.getCurrentSkin()));
        StatusBarManager.getInstance().getRegistry().register(statusBarController);
    }

    /**
     * An empty tag, or one not in shadowTabTags, resets the selection mark.
     */
    private void setTabBarMode(String tabTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{this, tabTag});
            return;
        }
        if (this.tabPage == null) {
            return;
        }
        if (!TextUtils.isEmpty(tabTag) && this.shadowTabTags.contains(tabTag)) {
            this.tabPage.markTagSelected();
        } else {
            this.tabPage.resetTagSelection();
        }
    }

    private void setTabBarShadow(boolean isTransparent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            surgeon.surgeon$dispatch("40", new Object[]{this, isTransparent});
            return;
        }
        BookStoreTabPage page = this.tabPage;
        if (page != null) {
            page.setTabBarShadowsColorsIsTransparent(isTransparent);
        }
    }

    private void setTabBarShadowEnable(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            surgeon.surgeon$dispatch("41", new Object[]{this, enabled});
            return;
        }
        MultiTabPage page = this.tabPage;
        if (page != null) {
            page.setShadowsEnabled(enabled);
        }
    }

    /**
     * Forwards the rectangles for the given tab index to the tab container; it does nothing before
     * that container exists.
     */
    public void updateTabRects(int tabIndex, Map<String, Rect> rects) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, tabIndex, rects});
            return;
        }
        MultiTabPage page = this.tabPage;
        if (page != null) {
            page.dispatchRects(tabIndex, rects);
        }
    }

    @Override
    public void showEmpty() {}

    /**
     * Input enablement is mirrored onto the tab line's visibility.
     */
    @Override
    public void setInputEnabled(boolean isInputEnabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this, isInputEnabled});
            return;
        }
        BookStoreTabPage page = this.tabPage;
        if (page != null) {
            page.setTabLineVisible(isInputEnabled);
        }
    }

    /**
     * Refreshes only the page held by the current view-pager entry; nothing happens when there is
     * no current entry.
     */
    public void refreshCurrentPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            surgeon.surgeon$dispatch("47", new Object[]{this});
            return;
        }
        MultiTabPage page = this.tabPage;
        if (page != null && page.getCurrentViewPagerInfo() != null) {
            this.tabPage.getCurrentViewPagerInfo().page.refresh();
        }
    }

    @Override
    @UiThread
    public void showSearchPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this});
            return;
        }
        // While the tab config switch is on, the call returns without any refresh.
        if (BookstoreTabConfigManager.getInstance().isSwitchOn()) {
            return;
        }
        // While the refresh is deferred, initialRefresh is posted to run 10000 ms (10 s) later,
        // and initialRefreshDone keeps that post and the channel event from refreshing twice.
        // Otherwise the page refreshes at once.
        if (BookStoreState.isRefreshDeferred()) {
            this.handler.postDelayed(this::initialRefresh, 10000L);
        } else {
            refreshIfDataChanged();
        }
    }

    /**
     * An empty tag is ignored, and a tag with no matching tab (index -1) leaves the selection as
     * it is. This method relies on tabPage being non-null.
     */
    public void selectTab(String tagName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, tagName});
            return;
        }
        if (!TextUtils.isEmpty(tagName)) {
            int tabIndex = this.tabPage.findTabIndex(tagName);
            if (tabIndex != -1) {
                this.tabPage.selectTab(tabIndex, false);
            }
        }
    }

    /**
     * Clears the deferred flag before marking itself done, so later showSearchPage calls refresh
     * directly instead of posting again.
     */
    public void initialRefresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            surgeon.surgeon$dispatch("44", new Object[]{this});
            return;
        }
        if (!this.initialRefreshDone) {
            BookStoreState.setRefreshDeferred(false);
            this.initialRefreshDone = true;
            refreshIfDataChanged();
        }
    }

    @Override
    public void clearHistory() {}

    /**
     * Drops the tag from both sets and reapplies the mode for the current tab. Removing a tag that
     * is not present changes nothing but still re-syncs.
     */
    @Override
    public void showSuggestions(String suggestText) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            surgeon.surgeon$dispatch("52", new Object[]{this, suggestText});
            return;
        }
        this.shadowTabTags.remove(suggestText);
        this.highlightTabTags.remove(suggestText);
        setImmersiveOrOperationMode(getCurrentTabTag());
    }

    @Override
    public Map<String, String> getExtras() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (Map<String, String>) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        // Tracking params for this page. "status" is "1" or "0" from ModeSwitcher, and
        // "cms_config" is the enter mode as a string.
        TrackParamsBuilder trackParamsBuilder = TrackParamsBuilder.create();
        trackParamsBuilder.withValue("kknovel");
        trackParamsBuilder.withSubEvent("kknovel_store");
        Map<String, String> trackParams = trackParamsBuilder.getParams();
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        trackParams.put("sq_user_id", userId);
        trackParams.put("status", ModeSwitcher.getInstance().isEnabled() ? "1" : "0");
        trackParams.put("cms_config", "" + DorriTiaModel.getEnterMode());
        return trackParams;
    }

    @Override
    @NonNull
    public List<String> getObserveEvents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            return (List<String>) surgeon.surgeon$dispatch("48", new Object[]{this});
        }
        // These are the only two events onEvent reacts to. The loop bound of 2 matches the array
        // length, and callers get an unmodifiable list.
        String[] events = {"mini_series_channel_t2", "book_store_page_selected"};
        List<String> list = new ArrayList<>(2);
        for (int i = 0; i < 2; i++) {
            String event = events[i];
            Objects.requireNonNull(event);
            list.add(event);
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (String) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        return "Page_kknovel_store";
    }

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (String) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return SpmUtil.build("13130941");
    }

    @Override
    public int getEventPriority(@NonNull String event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            return (Integer) surgeon.surgeon$dispatch("49", new Object[]{this, event});
        }
        // Every event gets the same priority, 0.
        return 0;
    }

    @Override
    public boolean handleBackKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (Boolean) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        // Back counts as handled only when a presenter exists to refresh; otherwise false lets the
        // caller handle it.
        BookStorePageView bookStorePageView = this.presenter;
        if (bookStorePageView != null) {
            bookStorePageView.refresh();
            return true;
        }
        return false;
    }

    public boolean isSelectedMiniVideo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Boolean) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        // True only when the current tag is exactly "shuaduanju", and false when there is no
        // current tab.
        return TextUtils.equals(getCurrentTabTag(), "shuaduanju");
    }

    @Override
    public void onCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
        }
    }

    /**
     * Unregisters first so no event arrives mid-teardown, then removes queued callbacks so a
     * deferred initialRefresh never runs on the destroyed page. After that it resets shared state,
     * releases the tab container, destroys the presenter and clears operation dialogs.
     */
    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        ServiceLocator.unregister(this);
        EventRegistry.INSTANCE.unregister(this);
        this.handler.removeCallbacksAndMessages(null);
        BookStoreState.reset();
        ContinueReadingView.reset();
        MultiTabPage page = this.tabPage;
        if (page != null) {
            page.release();
        }
        BookStorePageView bookStorePageView = this.presenter;
        if (bookStorePageView != null) {
            bookStorePageView.onDestroy();
        }
        OperationManager.getInstance().clearDialogs();
    }

    @Override
    public void onEvent(@NonNull String event, @Nullable Object obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            surgeon.surgeon$dispatch("50", new Object[]{this, event, obj});
            return;
        }
        // "mini_series_channel_t2" triggers the one-time initial refresh, and
        // "book_store_page_selected" re-saves and re-syncs the current tab. Any other event is
        // ignored.
        if (!event.equals("mini_series_channel_t2")) {
            if (event.equals("book_store_page_selected")) {
                onPageSelected();
            }
        } else {
            initialRefresh();
        }
    }

    @Override
    public void onPause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        NovelActionBar bar = this.actionBar;
        // The action bar is paused only if it implements PauseResumeListener; the tab container is
        // paused regardless.
        if (bar instanceof PauseResumeListener) {
            ((PauseResumeListener) bar).onPause();
        }
        BookStoreTabPage container = this.tabPage;
        if (container != null) {
            container.onContainerPause();
        }
    }

    @Override
    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        // The superclass resume runs before the action bar, the page-show tracking and the tab
        // container are resumed.
        super.onResume();
        NovelActionBar bar = this.actionBar;
        if (bar instanceof PauseResumeListener) {
            ((PauseResumeListener) bar).onResume();
        }
        PageShowTracker.trackPageShow(this, false);
        BookStoreTabPage page = this.tabPage;
        if (page != null) {
            page.onShow();
        }
    }

    @Override
    public void onStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
        }
    }

    @Override
    public void onStop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
        }
    }

    @Override
    public void onThemeChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this});
            return;
        }
        super.onThemeChanged();
        applyBackground();
        BookStoreTabPage page = this.tabPage;
        if (page != null) {
            page.applyTheme();
            // Recomputes float-image visibility with the same rule as updateTabVisibility, since
            // switching to night mode must hide the image.
            boolean isVisible = !ResourceUtil.isNightMode() && (TextUtils.equals(getCurrentTabTag(), "native_hot")
                    || TextUtils.equals(getCurrentTabTag(), "audio")) && getCurrentTab() != null
                    && getCurrentTab().getBizType() == 3;
            this.tabPage.updateFloatImage(isVisible, getCurrentTabTag());
        }
    }

    @Override
    public void setDeepLinkParams(Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, map});
            return;
        }
        super.setDeepLinkParams(map);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, presenter});
            return;
        }
        // The presenter must be a BookStorePageView, because the cast fails otherwise. The tab
        // container created in initViews must also exist, since it receives the same presenter.
        BookStorePageView bookStorePageView = this.presenter = (BookStorePageView) presenter;
        this.tabPage.setPresenter(bookStorePageView);
    }

    @Override
    public void setSearchButtonVisible(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, visible});
        }
    }

    public void show() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        BookStorePageView bookStorePageView = this.presenter;
        if (bookStorePageView != null) {
            // The presenter's title becomes the tag that restoreSelectedTab tries first.
            this.pendingTabTag = bookStorePageView.getTitle();
        }
        if (this.tabPage != null) {
            // A view can have only one parent, so the container is detached before being re-added;
            // addView would throw IllegalStateException otherwise.
            if (this.tabPage.getParent() != null) {
                ((ViewGroup) this.tabPage.getParent()).removeView(this.tabPage);
            }
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topToTop = 0;
            layoutParams.startToStart = 0;
            layoutParams.endToEnd = 0;
            layoutParams.bottomToBottom = 0;
            // Index 0 puts the container first in drawing order, beneath the action bar. The four
            // parent constraints make it fill the root layout.
            this.rootLayout.addView(this.tabPage, 0, layoutParams);
        }
        // The tab is restored before the content margin is set; both run on every show() call.
        restoreSelectedTab();
        setPageContentMarginTop();
    }

    @Override
    protected boolean isPendantDisabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            return (Boolean) surgeon.surgeon$dispatch("45", new Object[]{this});
        }
        // True for the "shuaduanju" and "zhaoduanju" tags and false for all others, including an
        // empty tag.
        return TextUtils.equals(getCurrentTabTag(), "shuaduanju") || TextUtils.equals(getCurrentTabTag(), "zhaoduanju");
    }

    @Override
    public void showHint(String hint) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            surgeon.surgeon$dispatch("51", new Object[]{this, hint});
            return;
        }
        // Adds the tag to both sets and reapplies the mode, so a current tab with this tag gets
        // the selection mark and the highlight theme flag.
        this.shadowTabTags.add(hint);
        this.highlightTabTags.add(hint);
        setImmersiveOrOperationMode(getCurrentTabTag());
    }

    @Override
    protected boolean isWelfareDisabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            return (Boolean) surgeon.surgeon$dispatch("46", new Object[]{this});
        }
        // Uses the same two-tag rule as isPendantDisabled.
        return TextUtils.equals(getCurrentTabTag(), "shuaduanju") || TextUtils.equals(getCurrentTabTag(), "zhaoduanju");
    }

    public void setTabHighlightRects(String tabTag, List<RectF> rects) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, tabTag, rects});
            return;
        }
        // Forwards the text rectangles for the given tag to the tab container; it does nothing
        // before that container exists.
        MultiTabPage page = this.tabPage;
        if (page != null) {
            page.dispatchTextRects(tabTag, rects);
        }
    }
}
