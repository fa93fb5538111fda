/*
 * Builds the history screen as a vertical stack inside the content layout: a search bar, a tab
 * strip, a thin divider, then either an incognito banner (privacy mode) or a login banner, then a
 * pager of per-type history pages, and a bottom tool bar. The constructor registers the tabs with
 * consecutive indices in tabIndexMap, and getTabKey turns the pager position back into the key
 * that every switch in the class branches on. Selecting a page runs updateToolBarForTab, which
 * takes every page out of edit mode and sets the tool bar labels and enabled state for the chosen
 * tab. Tool bar clicks go through onToolBarClick, which forwards to the current page and to
 * handleEditClick to toggle edit mode; the sync button checks login, a running sync and the
 * network before starting a history sync. Static helpers finish the add-to-navigation round trip
 * and forward video loader results to an instance.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.appwidget.AddNaviAndWidgetCmsData;
import com.alrivik.feature.appwidget.AddNaviWidgetDataManager;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryModelManager;
import com.alrivik.feature.bookmarkhis.bookmark.SelectIdxComparator;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkLoginBanner;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.DialogDismissTask;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.TabPagerAdapter;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar.BkSearchBar;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar.BkSearchBarContract$View;
import com.alrivik.feature.bookmarkhis.history.HistoryController2;
import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView;
import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.bookmarkhis.history.model.IncognitoBannerModel;
import com.alrivik.feature.bookmarkhis.history.novel.NovelHistoryLoader;
import com.alrivik.feature.bookmarkhis.history.search.SearchView;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryLoader;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryView;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;
import com.alrivik.ui.widget.tablayout.ProTabLayout;
import com.alrivik.ui.widget.viewpager.ProViewPager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.NetworkUtil;

import history.task.HistoryStatKeys;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import dimen.DimenUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import privacy.PrivacyModeManager;
import cms.CmsConfig;
import cloudsync.TaskDispatcher;
import fv2.KeyValueStore;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import loginbanner.HistoryPositionTracker;
import loginbanner.LoginBannerCloseTask;
import loginbanner.LoginBannerShowTask;
import widget.WidgetInstallChecker;
import incognito.IncognitoExitChecker;
import errors.ErrorConsumer;
import navi.AddNaviResultHandler;
import document.DocumentHistoryLoader;
import push.PushHistoryLoader;

import stat.PageHost;
import spm.ParamBuilder;
import stat.StatEvent;

import messaging.EventCenter;
import dispatch.MessageCenter;
import navigation.cms.icon.NavigationCmsHelper;

/**
 * 浏览历史页面。
 */
@SuppressLint("ViewConstructor")
public class HistoryWindow extends BaseTitleBarView implements PageHost, DialogDismissTask,
        ProViewPager.PageChangeListener, HistoryToolBar.ToolBarClickListener, BookmarkLoginBanner.BannerClickListener {

    /**
     * Page for the "web" tab. The constructor always creates it, so updateToolBarForTab,
     * unSelectAll and updateSelectAllState use it without a null check.
     */
    private HistoryView historyView;

    /**
     * Page for the "video" tab. It is always created and always registered as the last tab.
     */
    private VideoHistoryView videoHistoryView;

    /**
     * Page for the "search" tab. It is registered first, so it sits at pager position 0, which is
     * also the fallback for unknown tab keys.
     */
    private SearchView searchView;

    /**
     * Stays null unless the CMS switch cms_ai_tool_history_enable is true, so every use of it is
     * guarded by a null check.
     */
    private AiToolView aiToolView;

    // 搜索框（History Search Bar）
    private BkSearchBarContract$View searchBar;

    /**
     * Tab strip bound to viewPager in the constructor; its colours are set there and set again in
     * onThemeChanged.
     */
    private ProTabLayout tabLayout;

    /**
     * Line of 0.5dp under the tab strip. Its colour is set at the end of the constructor and again
     * on each theme change.
     */
    private View divider;

    /**
     * Pages in pager order. Its size bounds setCurrentItem, sets the off-screen page limit and
     * feeds the minimum tab width.
     */
    private final ArrayList<TabPagerAdapter.TabItem> tabItems = new ArrayList<>();

    /**
     * The three incognito banner children exist only when privacy mode was on at construction;
     * otherwise they stay null.
     */
    private ImageView incognitoIcon;

    private TextView incognitoText;

    private TextView closeTracelessText;

    /**
     * Created only when privacy mode is off at construction, so exactly one of loginBanner and
     * incognitoBanner is non-null for the life of the window.
     */
    private BookmarkLoginBanner loginBanner;

    /**
     * Pager holding the tab pages; this window listens to its page changes to keep currentTabIndex
     * and the tool bar in step.
     */
    private ProViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    /**
     * Bottom bar with the clear or select-all button (ONE), the delete button (TWO), the edit
     * button (THREE) and the sync area.
     */
    private HistoryToolBar toolBar;

    /**
     * Layer view handed in by setHistorySyncMenu. It is removed via removeLayer after a sync
     * click, after any edit click, and on selecting any pager position other than 0.
     */
    private View historySyncMenu;

    /**
     * Static, so it is shared by all instances; each constructor resets it to 0 before it numbers
     * its own tabs.
     */
    private static int tabIndexCounter;

    /**
     * Maps each tab key to its pager position. With the AI tool switch on: search=0, web=1,
     * ai_tool=2, video=3. With it off: search=0, web=1, video=2.
     */
    private final Map<String, Integer> tabIndexMap = new HashMap<>(8);

    /**
     * Pager position of the selected page. It is written only in onPageSelected, and every tool
     * bar action reads its tab key from it.
     */
    private int currentTabIndex = 0;

    private final Context context;

    /**
     * Non-null only in privacy mode at construction. It starts GONE and is shown later by
     * updateIncognitoBanner, showLoginBannerIfNeeded or onPageSelected.
     */
    private RelativeLayout incognitoBanner = null;

    /**
     * Handed to the sync callbacks and used by updateToolBarState to refresh the tool bar for the
     * current tab.
     */
    private final PlaybackBufferStats syncHelper;

    /**
     * Registers the tabs first, then stacks the views; the order of the addView calls is the
     * top-to-bottom order on screen.
     */
    public HistoryWindow(Context context, WindowManager2 manager) {
        super(context);
        this.context = context;
        syncHelper = new PlaybackBufferStats();
        // Resets the shared counter so this window's tab indices start at 0.
        tabIndexCounter = 0;
        historyView = new HistoryView(context, manager, this);
        videoHistoryView = new VideoHistoryView(context, manager, this);
        searchView = new SearchView(context, manager, this);
        // Each page is added to tabItems in the same step as its tabIndexMap entry, so a page's
        // list position always equals its mapped index.
        tabItems.add(new TabPagerAdapter.TabItem(ResourceUtil.getString(R.string.text_history_input_history), searchView));
        tabIndexMap.put("search", tabIndexCounter++);
        tabItems.add(new TabPagerAdapter.TabItem(ResourceUtil.getString(R.string.text_history_web), historyView));
        tabIndexMap.put("web", tabIndexCounter++);
        // 增加 AI 工具的 Tab 页面
        if (CmsConfig.getBoolean("cms_ai_tool_history_enable", false)) {
            aiToolView = new AiToolView(context, manager, this);
            tabItems.add(new TabPagerAdapter.TabItem(ResourceUtil.getString(R.string.text_history_ai_tool), aiToolView));
            tabIndexMap.put("ai_tool", tabIndexCounter++);
        }
        tabItems.add(new TabPagerAdapter.TabItem(ResourceUtil.getString(R.string.text_history_video), videoHistoryView));
        tabIndexMap.put("video", tabIndexCounter++);

        searchBar = new BkSearchBar(getContext());
        // Detaches the bar from any earlier parent before adding it, because Android's addView
        // throws when the child already has a parent.
        if (searchBar.getParent() != null) {
            ((ViewGroup) searchBar.getParent()).removeView((View) searchBar);
        }
        searchBar.getEditText().setHint(ResourceUtil.getString(R.string.text_history_search));
        mContentLayout.addView((View) searchBar);

        tabLayout = new ProTabLayout(context);
        tabLayout.updateTabTextColors(ResourceUtil.getColor("text_grey2"), ResourceUtil.getColor("default_maintext_gray"));
        tabLayout.setDrawBottomLine(true);
        tabLayout.setSelectedTabIndicatorHeight(DimenUtils.dpToPx(4));
        tabLayout.setSelectedTabIndicatorWidth(DimenUtils.dpToPx(30));
        tabLayout.setSelectedTabIndicatorRadius(10);
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor("icon_black"));
        tabLayout.setTabMode(1);
        tabLayout.setTabPaddingStartEnd((int) ResourceUtil.convertDipToPixels(getContext(), 0.0f));
        tabLayout.setDrawBottomLine(true);
        tabLayout.setTabTextSize(ResourceUtil.getTextSizeForDp(14.0f));
        // Minimum tab width is the screen width divided by one more than the tab count. For
        // example, 1080px with four tabs gives 1080 / 5 = 216px.
        tabLayout.setRequestedTabMinWidth(ScreenHelper.INSTANCE.getScreenWidth() / (tabItems.size() + 1));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(38));
        // The 10dp side margins apply to the strip as a whole, on top of the zero tab padding set
        // above.
        params.rightMargin = params.leftMargin = DimenUtils.dpToPx(10);
        mContentLayout.addView((View) tabLayout, (ViewGroup.LayoutParams) params);

        divider = new View(getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(0.5f));
        mContentLayout.addView(divider, params2);

        // Privacy mode is read only once, here. It decides which of the two banners exists for as
        // long as the window lives.
        if (PrivacyModeManager.getInstance().isPrivacyMode()) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(37));
            incognitoBanner = new RelativeLayout(getContext());

            incognitoIcon = new ImageView(getContext());
            // The icon needs a generated id so the tip text can be placed RIGHT_OF it.
            incognitoIcon.setId(View.generateViewId());
            RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
                    DimenUtils.dpToPx(16),
                    DimenUtils.dpToPx(16));
            childParams.leftMargin = DimenUtils.dpToPx(12);
            childParams.addRule(RelativeLayout.CENTER_VERTICAL);
            incognitoBanner.addView(incognitoIcon, childParams);

            incognitoText = new TextView(getContext());
            incognitoText.setSingleLine(true);
            incognitoText.setText(IncognitoBannerModel.getInstance().getTipText());
            incognitoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12));
            incognitoText.setGravity(Gravity.CENTER_VERTICAL);
            incognitoText.setTypeface(Typeface.DEFAULT_BOLD);
            RelativeLayout.LayoutParams childParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            childParams1.leftMargin = DimenUtils.dpToPx(6);
            childParams1.rightMargin = DimenUtils.dpToPx(12);
            childParams1.addRule(RelativeLayout.CENTER_VERTICAL);
            childParams1.addRule(RelativeLayout.RIGHT_OF, incognitoIcon.getId());
            incognitoBanner.addView(incognitoText, childParams1);

            closeTracelessText = new TextView(getContext());
            closeTracelessText.setText(ResourceUtil.getString(R.string.text_close_traceless_mode));
            closeTracelessText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12));
            closeTracelessText.setGravity(Gravity.CENTER_VERTICAL);
            closeTracelessText.setTypeface(Typeface.DEFAULT_BOLD);
            RelativeLayout.LayoutParams childParams2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            childParams2.rightMargin = DimenUtils.dpToPx(12);
            childParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            childParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            incognitoBanner.addView(closeTracelessText, childParams2);
            // If IncognitoExitChecker intercepts, nothing else happens; otherwise the banner is
            // hidden, privacy mode is disabled, the window stack mode is set to false, a
            // stack-change notification is posted and a toast is shown. The click stat is sent in
            // both cases.
            closeTracelessText.setOnClickListener(view -> {
                RelativeLayout banner = incognitoBanner;
                syncHelper.getClass();
                if (!IncognitoExitChecker.getInstance().shouldIntercept(false)) {
                    banner.setVisibility(View.GONE);
                    PrivacyModeManager.getInstance().disablePrivacyMode();
                    MessageCenter.getInstance().sendMessage(MessageDef.MSG_SET_CURRENT_WINDOW_STACK_MODE, 0, 0, Boolean.FALSE);
                    EventCenter.getInstance().postNotification(NotificationDef.MSG_ON_WINDOW_STACK_COUNT_CHANGE);
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.disable_incognito_tip), Toast.LENGTH_SHORT);
                }
                StatAgent.statClick(HistoryStatKeys.TRACELESS_CLOSE_CLICK);
            });

            // Same 20dp side, 12dp top and 5dp bottom margins as the login banner, so either
            // banner takes the same slot.
            params1.leftMargin = DimenUtils.dpToPx(20);
            params1.rightMargin = DimenUtils.dpToPx(20);
            params1.topMargin = DimenUtils.dpToPx(12);
            params1.bottomMargin = DimenUtils.dpToPx(5);
            // The banner starts hidden; its visibility is decided later from the privacy state and
            // IncognitoBannerModel.
            incognitoBanner.setVisibility(View.GONE);
            mContentLayout.addView(incognitoBanner, params1);
            // Must run after the three children exist, because applyTracelessBannerTheme
            // dereferences each of them without checks.
            applyTracelessBannerTheme();
        } else {
            LinearLayout.LayoutParams loginBannerLayoutParam = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) ResourceUtil.getDimension(R.dimen.bookmark_login_banner_height)
            );
            loginBanner = new BookmarkLoginBanner(getContext());
            loginBannerLayoutParam.leftMargin = DimenUtils.dpToPx(20);
            loginBannerLayoutParam.rightMargin = DimenUtils.dpToPx(20);
            loginBannerLayoutParam.topMargin = DimenUtils.dpToPx(12);
            loginBannerLayoutParam.bottomMargin = DimenUtils.dpToPx(5);
            loginBanner.setBannerClickListener(this);
            // The login banner also starts hidden; LoginBannerShowTask, posted from
            // showLoginBannerIfNeeded, receives it later.
            loginBanner.setVisibility(View.GONE);
            mContentLayout.addView(loginBanner, loginBannerLayoutParam);
        }

        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 0);
        // Height 0 with weight 1 makes the pager take whatever height the banner and tool bar
        // leave free.
        pagerParams.weight = 1;
        viewPager = new ProViewPager(context);

        mContentLayout.addView(viewPager, pagerParams);
        // A limit of size minus one keeps every other page attached, so changing tabs does not
        // rebuild pages. For example, four tabs give a limit of 3.
        viewPager.setOffscreenPageLimit(tabItems.size() - 1);
        viewPager.addPageChangeListener(this);
        pagerAdapter = new TabPagerAdapter(tabItems);
        viewPager.setAdapter(pagerAdapter);
        // The strip is bound only after the adapter is set, so the adapter's titles are available
        // to it.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.refreshTabs();
        toolBar = new HistoryToolBar(getContext());
        mContentLayout.addView(toolBar, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(60)));
        toolBar.setOnClick(this);
        // The pager starts on position 0, the search tab.
        viewPager.setCurrentItem(0);
        // Called directly so the tool bar has its labels and button states without waiting for a
        // page-selected callback.
        updateToolBarForTab(0);
        // INVISIBLE rather than GONE, so the sync area keeps its layout space in the bar.
        if (!TaskDispatcher.getInstance().isSyncAvailable()) {
            toolBar.getSyncLayout().setVisibility(View.INVISIBLE);
        }
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        divider.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        setWindowNickName("HistoryWindow");
    }

    /**
     * Applies a tool bar click to the current tab's edit state for the keys "ai_tool", "search",
     * "video" and "web". For the edit button (THREE), a page that can enter edit mode has the flag
     * cleared and the bar switches to edit layout; otherwise the flag is set back and edit mode is
     * left. Any click then refreshes the delete button. Keys with no case are ignored.
     */
    private void handleEditClick(HistoryToolBar.ClickType clickType) {
        String currentTabKey = getTabKey(currentTabIndex);
        switch (currentTabKey) {
            case "tts": {
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    throw null;
                } else {
                    updateSelectAllState();
                }
                return;
            }
            case "ai_tool": {
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    // A true isCanEnterEditMode means the page is not editing yet. Setting it to
                    // false records that edit mode is now on, so the next THREE click leaves it.
                    if (aiToolView.isCanEnterEditMode()) {
                        aiToolView.setCanEnterEditMode(false);
                        enterEditMode();
                    } else {
                        aiToolView.setCanEnterEditMode(true);
                        exitEditMode();
                    }
                }
                updateSelectAllState();
                return;
            }
            case "search": {
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    if (searchView.isCanEnterEditMode()) {
                        searchView.setCanEnterEditMode(false);
                        enterEditMode();
                    } else {
                        searchView.setCanEnterEditMode(true);
                        exitEditMode();
                    }
                }
                updateSelectAllState();
                return;
            }
            case "video": {
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    if (videoHistoryView.isCanEnterEditMode()) {
                        videoHistoryView.setCanEnterEditMode(false);
                        enterEditMode();
                    } else {
                        videoHistoryView.setCanEnterEditMode(true);
                        exitEditMode();
                    }
                }
                updateSelectAllState();
                return;
            }
            case "web": {
                if (clickType == HistoryToolBar.ClickType.THREE) {
                    if (historyView.isCanEnterEditMode()) {
                        historyView.setCanEnterEditMode(false);
                        enterEditMode();
                    } else {
                        historyView.setCanEnterEditMode(true);
                        exitEditMode();
                    }
                }
                updateSelectAllState();
                return;
            }
        }
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // Marks the bar as editing. onToolBarClick reads this mark to decide whether to send the
        // edit stat.
        toolBar.setInEditState(true);
        // 将编辑按钮文案改为完成
        toolBar.getButton(HistoryToolBar.ClickType.THREE).setText(ResourceUtil.getString(R.string.bookmark_complete));
        // 改变为全选
        toolBar.getButton(HistoryToolBar.ClickType.ONE).setText(ResourceUtil.getString(R.string.bookmark_all_select));
        // 显示删除按钮
        toolBar.getButton(HistoryToolBar.ClickType.TWO).setVisibility(View.VISIBLE);
        // GONE removes the sync area's space while editing; exitEditMode only sets it to INVISIBLE
        // again when sync is unavailable.
        toolBar.getSyncLayout().setVisibility(View.GONE);
    }


    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // The key is read first so the clear button can get a label for this tab's record type.
        String currentTabKey = getTabKey(currentTabIndex);
        toolBar.setInEditState(false);
        // 将编辑按钮文案恢复编辑
        toolBar.getButton(HistoryToolBar.ClickType.THREE).setText(ResourceUtil.getString(R.string.bookmark_edit));
        // The web label is the default, so any key not listed below keeps it.
        String clearTip = ResourceUtil.getString(R.string.text_history_clear_visit_record);
        if ("video".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_video_clear_visit_record);
        } else if ("tts".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_tts_clear_visit_record);
        } else if ("push".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_push_clear_visit_record);
        } else if ("doc".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_document_clear_visit_record);
        } else if ("novel".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_document_clear_novel_record);
        } else if ("search".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_history_clear_search_record);
        }
        toolBar.getButton(HistoryToolBar.ClickType.ONE).setText(clearTip);
        // Hides the delete button, which is only shown while editing.
        toolBar.getButton(HistoryToolBar.ClickType.TWO).setVisibility(View.GONE);
        // When sync is available, this method does not change the sync area's visibility;
        // updateToolBarState runs next.
        if (!TaskDispatcher.getInstance().isSyncAvailable()) {
            toolBar.getSyncLayout().setVisibility(View.INVISIBLE);
        }
        updateToolBarState(false);
    }

    /**
     * Called by a page whose data has become empty. Buttons are disabled only when that page is
     * the selected one. An unknown key maps to index 0, so onTabEmpty("doc") acts on the search
     * tab whenever the search tab is selected.
     */
    public void onTabEmpty(String tabKey) {
        Integer tabIndex = tabIndexMap.get(tabKey);
        if (tabIndex == null) {
            tabIndex = 0;
        }
        if (currentTabIndex == tabIndex && toolBar != null) {
            toolBar.disableAllButtons();
        }
    }

    /**
     * 刷新指定 tab 的数据
     */
    private void refreshTab(String tabKey) {
        if (videoHistoryView != null && "video".equals(tabKey)) {
            videoHistoryView.loadData();
        } else if (searchView != null && "search".equals(tabKey)) {
            searchView.loadData();
        } else if (aiToolView != null && "ai_tool".equals(tabKey)) {
            aiToolView.loadData(true);
        } else if (historyView != null && "web".equals(tabKey)) {
            historyView.refreshHistory();
        }
    }

    public void hideLoginBanner() {
        // In privacy mode loginBanner is null and this does nothing.
        if (loginBanner != null) {
            loginBanner.setVisibility(View.GONE);
        }
    }

    /**
     * 更新无痕模式横幅的颜色和图标
     */
    private void applyTracelessBannerTheme() {
        // Dereferences all three banner children, so it may only run when incognitoBanner exists;
        // onThemeChanged checks that before calling it.
        incognitoText.setTextColor(ResourceUtil.getColor("text_black"));
        incognitoBanner.setBackground(ResourceUtil.getRoundRectDrawable(
                DimenUtils.dpToPx(8f),
                DimenUtils.dpToPx(8f),
                DimenUtils.dpToPx(8f),
                DimenUtils.dpToPx(8f),
                ResourceUtil.getColor("onpage_bg_grey2")));
        incognitoIcon.setImageDrawable(ResourceUtil.getDrawable("history_traceless_icon.png"));
        closeTracelessText.setTextColor(ResourceUtil.getColor("quark_blue"));
    }

    /**
     * 根据tab状态更新ToolBar
     *
     * @param tabIndex 页签的下标
     */
    private void updateToolBarForTab(int tabIndex) {
        // Every page leaves edit mode on any tab change, not only the one being left, so no page
        // stays in edit state behind another tab.
        toolBar.setInEditState(false);
        // 网页 tab
        historyView.setCanEnterEditMode(true);
        historyView.quitEditModel();
        // 视频 tab
        videoHistoryView.setCanEnterEditMode(true);
        videoHistoryView.quitEditModel();
        // 搜索 tab
        if (searchView != null) {
            searchView.setCanEnterEditMode(true);
            searchView.quitEditModel();
        }
        if (aiToolView != null) {
            aiToolView.setCanEnterEditMode(true);
            aiToolView.quitEditModel();
        }
        // Picks the clear label, and whether all buttons start disabled, from whether the chosen
        // page is empty. Any key not matched, including "web", lands in the final branch and uses
        // historyView.
        String currentTabKey = getTabKey(tabIndex);
        String clearTip;
        if ("video".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_video_clear_visit_record);
            if (videoHistoryView.isEmpty()) {
                toolBar.disableAllButtons();
            } else {
                toolBar.initButtonStates();
            }
        } else if ("push".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_push_clear_visit_record);
            toolBar.initButtonStates();
        } else if ("tts".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_tts_clear_visit_record);
            throw null;
        } else if ("doc".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_document_clear_visit_record);
            toolBar.initButtonStates();
        } else if ("novel".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_document_clear_novel_record);
            toolBar.initButtonStates();
        } else if ("search".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_history_clear_search_record);
            // A null page counts as non-empty, so the buttons are initialised as enabled.
            if (searchView != null && searchView.isEmpty()) {
                toolBar.disableAllButtons();
            } else {
                toolBar.initButtonStates();
            }
        } else if ("ai_tool".equals(currentTabKey)) {
            clearTip = ResourceUtil.getString(R.string.text_history_clear_ai_tool_record);
            if (aiToolView != null && aiToolView.isEmpty()) {
                toolBar.disableAllButtons();
            } else {
                toolBar.initButtonStates();
            }
        } else {
            clearTip = ResourceUtil.getString(R.string.text_history_clear_visit_record);
            if (historyView.isEmpty()) {
                toolBar.disableAllButtons();
            } else {
                toolBar.initButtonStates();
            }
        }
        // 将编辑按钮文案恢复为编辑
        toolBar.getButton(HistoryToolBar.ClickType.THREE).setText(ResourceUtil.getString(R.string.bookmark_edit));
        // 将清除按钮文案恢复为清除记录
        toolBar.getButton(HistoryToolBar.ClickType.ONE).setText(clearTip);
        // 隐藏删除按钮
        toolBar.getButton(HistoryToolBar.ClickType.TWO).setVisibility(View.GONE);
        // Last step passes the finished bar to syncHelper with isPush false.
        updateToolBarState(false);
    }

    /**
     * Shows or hides the banner from the current rules; in a window built outside privacy mode
     * nothing happens.
     */
    public void updateIncognitoBanner() {
        if (incognitoBanner != null) {
            incognitoBanner.setVisibility(isEnableIncognitoBanner() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only when the banner exists, privacy mode is still on right now (the banner's close
     * action can turn it off), and IncognitoBannerModel enables the banner.
     */
    private boolean isEnableIncognitoBanner() {
        if (incognitoBanner == null) {
            return false;
        }
        if (!PrivacyModeManager.getInstance().isPrivacyMode()) {
            return false;
        }
        return IncognitoBannerModel.getInstance().isBannerEnabled();
    }

    /**
     * Reverse lookup by a linear scan of the map. Positions are unique, so at most one key matches
     * and iteration order does not matter. Any unmatched position, for example 7 or -1, yields
     * "web", so callers never get null.
     */
    public String getTabKey(int tabIndex) {
        for (String key : tabIndexMap.keySet()) {
            Integer value = tabIndexMap.get(key);
            if (value != null && value == tabIndex) {
                return key;
            }
        }
        return "web";
    }

    public boolean hasSearchText() {
        // True only when the bar exists and its edit text is non-empty; null text counts as empty.
        return searchBar != null && !TextUtils.isEmpty(searchBar.getEditText().getText());
    }

    public void refreshSearchView() {
        if (searchView != null) {
            searchView.loadData();
        }
    }

    public void notifySearchDataChanged() {
        if (searchView != null) {
            searchView.notifyDataSetChanged();
        }
    }

    /**
     * 点击 ToolBar 按钮响应
     *
     * @param clickView 当前被点击的按钮View
     * @param type 点击的按钮类型
     */
    @Override
    public void onToolBarClick(View clickView, HistoryToolBar.ClickType type) {
        // The history menu is dismissed first, so it never stays open over the action that
        // follows.
        HistoryController2.getInstance().dismissMenu();
        int index = currentTabIndex;
        // In each tab case, THREE toggles edit mode, TWO deletes, ONE clears or selects all, and
        // only the video and web cases handle SYNC.
        String tabType = getTabKey(index);
        switch (tabType) {
            case "tts": {
                if (type == HistoryToolBar.ClickType.THREE) {
                    throw null;
                } else if (type == HistoryToolBar.ClickType.TWO) {
                    throw null;
                } else if (type == HistoryToolBar.ClickType.ONE) {
                    throw null;
                }
                break;
            }
            case "ai_tool": {
                if (aiToolView == null) {
                    break;
                }
                // The page toggles its own list first, then handleEditClick flips the flag and the
                // bar. The edit stat is sent only when the bar ended in edit state, so on entering
                // and not on leaving.
                if (type == HistoryToolBar.ClickType.THREE) {
                    aiToolView.handleEditMode();
                    handleEditClick(type);
                    if (toolBar != null && toolBar.isInEditState()) {
                        HistoryStatKeys.statEditClick("ai");
                    }
                } else if (type == HistoryToolBar.ClickType.TWO) {
                    // The delete dialog is opened with true here and with false from the clear
                    // path below, right after all items are selected.
                    aiToolView.showDeleteDialog(true);
                    HistoryStatKeys.statDeleteClick("ai");
                } else if (type == HistoryToolBar.ClickType.ONE) {
                    // Outside edit mode, ONE is the clear button: select everything, then open the
                    // dialog. In edit mode the same button reads select-all, so it only selects
                    // all and refreshes the delete button through handleEditClick.
                    if (aiToolView.isCanEnterEditMode()) {
                        aiToolView.handleSelectAll();
                        aiToolView.showDeleteDialog(false);
                        HistoryStatKeys.statClearAllClick("ai");
                    } else {
                        aiToolView.handleSelectAll();
                        handleEditClick(type);
                    }
                }
                break;
            }
            case "search": {
                if (searchView == null) {
                    break;
                }
                if (type == HistoryToolBar.ClickType.THREE) {
                    searchView.handleEditMode();
                    handleEditClick(type);
                    if (toolBar != null && toolBar.isInEditState()) {
                        HistoryStatKeys.statEditClick("search");
                    }
                } else if (type == HistoryToolBar.ClickType.TWO) {
                    searchView.showDeleteDialog(true);
                    HistoryStatKeys.statDeleteClick("search");
                } else if (type == HistoryToolBar.ClickType.ONE) {
                    if (searchView.isCanEnterEditMode()) {
                        searchView.handleSelectAll();
                        searchView.showDeleteDialog(false);
                        HistoryStatKeys.statClearAllClick("search");
                    } else {
                        searchView.handleSelectAll();
                        handleEditClick(type);
                    }
                }
                break;
            }
            case "video": {
                if (type == HistoryToolBar.ClickType.THREE) {
                    videoHistoryView.handleEditMode();
                    handleEditClick(type);
                    if (toolBar != null && toolBar.isInEditState()) {
                        HistoryStatKeys.statEditClick("video");
                    }
                } else if (type == HistoryToolBar.ClickType.TWO) {
                    videoHistoryView.showDeleteDialog(true);
                    HistoryStatKeys.statDeleteClick("video");
                } else if (type == HistoryToolBar.ClickType.ONE) {
                    if (videoHistoryView.isCanEnterEditMode()) {
                        videoHistoryView.handleSelectAll();
                        videoHistoryView.showDeleteDialog(false);
                        HistoryStatKeys.statClearAllClick("video");
                    } else {
                        videoHistoryView.handleSelectAll();
                        handleEditClick(type);
                    }
                } else if (type == HistoryToolBar.ClickType.SYNC) {
                    // Counts the sync click by tab index, then requires a login; without one the
                    // login screen is requested instead. While a sync is already running only a
                    // toast is shown.
                    PlaybackBufferStats helper = syncHelper;
                    int tabIndex = currentTabIndex;
                    helper.getClass();
                    HistoryStatKeys.statSyncClick(tabIndex);
                    if (AccountManager.getInstance().isLoggedIn()) {
                        if (TaskDispatcher.getInstance().isSyncing()) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_history_syncing), Toast.LENGTH_SHORT);
                        } else {
                            // If history sync is switched off in the settings, it is switched on
                            // and the setting is uploaded before any sync starts.
                            if (!SyncSettingStore.getInstance().isSettingEnabled(SyncSettingType.HISTORY)) {
                                SyncSettingStore.getInstance().saveSetting(SyncSettingType.HISTORY, true);
                                CloudSyncSettingManager.uploadSetting(SyncSettingType.HISTORY);
                            }
                            if (NetworkUtil.isConnected()) {
                                // A stored flag chooses the path. With it on, the two query
                                // observables are flattened with at most 2 subscribed at once,
                                // delivered on the main thread, and DeferredSyncTask runs on
                                // completion. With it off, startSync is called directly with a
                                // toast callback.
                                if (KeyValueStore.getBoolean("320434EB33CD0A25", true)) {
                                    Observable.<ObservableSource<Boolean>>fromArray(
                                                    Observable.create(new SyncQueryCallback(helper)),
                                                    Observable.create(new SyncQueryAsyncCallback(helper)))
                                            .flatMap(Functions.identity(), false, 2).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(Functions.emptyConsumer(), new ErrorConsumer(), new DeferredSyncTask(helper));
                                } else {
                                    TaskDispatcher.getInstance().startSync(new SyncFinishToastCallback(helper));
                                }
                            } else {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_net_error), Toast.LENGTH_LONG);
                            }
                            // Sync start is counted even when offline, after the network error
                            // toast.
                            HistoryStatKeys.statSyncStart(false);
                        }
                    } else {
                        MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_GOTO_LOGIN_FROM_HISTORY);
                    }
                    // The sync menu is removed on every sync click, whether or not the user is
                    // logged in.
                    if (historySyncMenu != null) {
                        removeLayer(historySyncMenu);
                    }
                }
                break;
            }
            case "web": {
                if (type == HistoryToolBar.ClickType.THREE) {
                    // Reads the page's mCanEnterEditMode field directly. A null list view skips
                    // entering edit mode on the list, but handleEditClick still flips the bar.
                    if (historyView.mCanEnterEditMode) {
                        HistoryListView listView = historyView.mHistoryListView;
                        if (listView != null) {
                            listView.enterEditMode();
                        }
                    } else {
                        historyView.quitEditModel();
                    }
                    handleEditClick(type);
                    if (toolBar != null && toolBar.isInEditState()) {
                        HistoryStatKeys.statEditClick("link");
                    }
                } else if (type == HistoryToolBar.ClickType.TWO) {
                    historyView.showDeleteDialog(true);
                    HistoryStatKeys.statDeleteClick("link");
                } else if (type == HistoryToolBar.ClickType.ONE) {
                    if (historyView.isCanEnterEditMode()) {
                        historyView.handleSelectAll();
                        historyView.showDeleteDialog(false);
                        HistoryStatKeys.statClearAllClick("link");
                    } else {
                        historyView.handleSelectAll();
                        handleEditClick(type);
                    }
                } else if (type == HistoryToolBar.ClickType.SYNC) {
                    // Same sync flow as the video tab, with the stat taking the web tab's index.
                    PlaybackBufferStats helper = syncHelper;
                    int tabIndex = currentTabIndex;
                    helper.getClass();
                    HistoryStatKeys.statSyncClick(tabIndex);
                    if (AccountManager.getInstance().isLoggedIn()) {
                        if (TaskDispatcher.getInstance().isSyncing()) {
                            ToastManager.getInstance().showToast(
                                    ResourceUtil.getString(R.string.text_history_syncing),
                                    Toast.LENGTH_SHORT);
                        } else {
                            if (!SyncSettingStore.getInstance().isSettingEnabled(SyncSettingType.HISTORY)) {
                                SyncSettingStore.getInstance().saveSetting(SyncSettingType.HISTORY, true);
                                CloudSyncSettingManager.uploadSetting(SyncSettingType.HISTORY);
                            }
                            if (NetworkUtil.isConnected()) {
                                if (KeyValueStore.getBoolean("320434EB33CD0A25", true)) {
                                    Observable.<ObservableSource<Boolean>>fromArray(
                                                    Observable.create(new SyncQueryCallback(helper)),
                                                    Observable.create(new SyncQueryAsyncCallback(helper)))
                                            .flatMap(Functions.identity(), false, 2).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(Functions.emptyConsumer(), new ErrorConsumer(), new DeferredSyncTask(helper));
                                } else {
                                    TaskDispatcher.getInstance().startSync(new SyncFinishToastCallback(helper));
                                }
                            } else {
                                ToastManager.getInstance().showToast(
                                        ResourceUtil.getString(R.string.toast_net_error),
                                        Toast.LENGTH_LONG);
                            }
                            HistoryStatKeys.statSyncStart(false);
                        }
                    } else {
                        MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_GOTO_LOGIN_FROM_HISTORY);
                    }
                    if (historySyncMenu != null) {
                        removeLayer(historySyncMenu);
                    }
                }
                break;
            }
            default:
                break;
        }
        // Edit clicks close the sync menu for every tab, including cases that break early.
        if (type == HistoryToolBar.ClickType.THREE && historySyncMenu != null) {
            removeLayer(historySyncMenu);
        }
    }

    /**
     * Safe to call when the AI tool tab is disabled; it then does nothing.
     */
    public void refreshAiTool() {
        if (aiToolView != null) {
            aiToolView.refresh();
        }
    }

    public void onAiToolLoginChanged(boolean hasLogin) {
        if (aiToolView != null) {
            aiToolView.onLoginStatusChange(hasLogin);
        }
    }

    public void reloadAiTool() {
        // The second CMS switch defaults to true, so the reload happens unless that switch is
        // turned off. False is passed here, while refreshTab passes true.
        if (aiToolView != null && CmsConfig.getBoolean("cms_ai_tool_history_per_load", true)) {
            aiToolView.loadData(false);
        }
    }

    @Override
    public void onRightButtonClick() {
        // Sends the page's URL and title with a navigation check. The argument array order is url,
        // title, false, then a HistoryWindowIntCallback that wraps the title, URL and
        // HistoryWindowOpenCallback. A custom stat event records the add-to-navigation button.
        String title = ResourceUtil.getString(R.string.history);
        String url = "http://www.browser.example?qk_biz=bookmark_history&qk_module=history";
        HistoryWindowOpenCallback addResultCallback = new HistoryWindowOpenCallback();
        Object mAddBookMarkFromBookStoreCallback = new HistoryWindowIntCallback(title, url, addResultCallback);
        Object[] Args = new Object[]{url, title, false, mAddBookMarkFromBookStoreCallback};
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION, 0, 0, Args);
        HashMap<String, String> stat_map = new HashMap<>();
        stat_map.put("ev_ct", "bookmark");
        stat_map.put("ev_ac", "add_nav_button");
        StatAgent.statCustomEvent(SelectIdxComparator.ADD_NAVI_STAT, stat_map);
    }

    @Override
    public void onTitleBarLeftClick(TitleBar titleBar, View leftView, TitleBar.LeftItem leftViewInfo) {
        // The window does not close itself; it sends the exit message instead.
        MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_EXIT_HISTORY_WINDOW);
    }

    @Override
    public void onTitleBarRightClick(TitleBar titleBar, View rightView, TitleBar.RightItem rightViewInfo) {
        MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_CLICK_HISTORY_DELETE);
    }

    /**
     * Takes only the current tab out of edit mode, then exitEditMode restores the labels. Keys
     * with nothing to reset still go through exitEditMode.
     */
    public void resetEditState() {
        String currentTabKey = getTabKey(currentTabIndex);
        toolBar.setInEditState(false);
        if ("web".equals(currentTabKey)) {
            historyView.setCanEnterEditMode(true);
            historyView.quitEditModel();
        } else if ("video".equals(currentTabKey)) {
            videoHistoryView.setCanEnterEditMode(true);
            videoHistoryView.quitEditModel();
        } else if ("search".equals(currentTabKey) && searchView != null) {
            searchView.setCanEnterEditMode(true);
            searchView.quitEditModel();
        } else if ("ai_tool".equals(currentTabKey) && aiToolView != null) {
            aiToolView.setCanEnterEditMode(true);
            aiToolView.quitEditModel();
        } else if ("doc".equals(currentTabKey)) {
            // 无需处理
        } else if ("push".equals(currentTabKey)) {
            // 无需处理
        } else if ("novel".equals(currentTabKey)) {
            // 无需处理
        } else if ("tts".equals(currentTabKey)) {
            throw null;
        }
        exitEditMode();
    }

    public void quitEditMode() {
        // historyView is set in the constructor, so this branch always runs, and historyView
        // leaves edit mode again even when another tab was current.
        if (historyView != null) {
            resetEditState();
            historyView.quitEditModel();
        }
    }

    public void clearAiToolFilter() {
        if (aiToolView == null) {
            return;
        }
        // Clears the query by passing null; nothing happens when the AI tool tab is disabled.
        aiToolView.setQuery(null);
    }

    public HistoryView getHistoryView() {
        return historyView;
    }

    @Override
    public int getTopMargin() {
        return DimenUtils.dpToPx(0);
    }

    @Override
    public String getSpm() {
        return ParamBuilder.buildSpm("8995230");
    }

    @Override
    public String getPageName() {
        return "Page_quark_history";
    }

    public BkSearchBarContract$View getSearchBar() {
        return searchBar;
    }

    @Override
    public void onLoginBannerClose(View v) {
        // Hidden at once on the UI thread, before the close task is posted through ThreadManager
        // and the close stat is sent.
        if (null != loginBanner) {
            loginBanner.setVisibility(View.GONE);
        }
        HistoryPositionTracker.getInstance().getClass();
        com.ucweb.common.util.thread.ThreadManager.post(0, new LoginBannerCloseTask());
        HistoryStatKeys.statLoginBannerClose();
    }

    @Override
    public void onLoginBannerClick(View view) {
        // The login request is sent before the click stat.
        MessageCenter.getInstance().sendMessageSync(MessageDef.MSG_GOTO_LOGIN_FROM_HISTORY, 0, 0, null);
        HistoryStatKeys.statLoginBannerClick();
    }

    /**
     * Shows the results and counts them under "link". The stat count is read from
     * HistoryDataManager's current history data, not from historyEntities.
     */
    public void addHistoryItem(HistoryDataManager.HistoryListData historyEntities, String keyword) {
        if (historyView != null) {
            historyView.showHistoryData(historyEntities, keyword);
            int totalCount = HistoryDataManager.getInstance().getHistoryData().getItems().size();
            HistoryStatKeys.statSearchResult("link", totalCount, keyword);
        }
    }

    /**
     * 设置视频的搜索结果
     *
     * @param videoHistoryEntities 视频搜索结果
     * @param keyword              搜索关键词
     */
    private void onVideoSearchLoaded(String keyword, VideoHistoryLoader.VideoHistoryData videoHistoryEntities) {
        // Null results count as 0 in the stat, which is logged under "search" rather than "video".
        videoHistoryView.setHistoryData(videoHistoryEntities, keyword);
        int totalCount = videoHistoryEntities == null ? 0 : videoHistoryEntities.getCount();
        HistoryStatKeys.statSearchResult("search", totalCount, keyword);
    }

    /**
     * The incognito banner takes priority. The login-banner path runs only when that banner is not
     * enabled and loginBanner exists (privacy mode off at construction). The show task is posted
     * only when sync is available, and it receives localHistoryEmpty and the banner.
     */
    public void showLoginBannerIfNeeded(boolean localHistoryEmpty) {
        if (isEnableIncognitoBanner()) {
            incognitoBanner.setVisibility(View.VISIBLE);
            StatAgent.statExposure(HistoryStatKeys.TRACELESS_BANNER_SHOW);
        } else if (null != loginBanner) {
            HistoryPositionTracker tracker = HistoryPositionTracker.getInstance();
            BookmarkLoginBanner banner = loginBanner;
            tracker.getClass();
            if (TaskDispatcher.getInstance().isSyncAvailable()) {
                com.ucweb.common.util.thread.ThreadManager.post(0, new LoginBannerShowTask(localHistoryEmpty, banner));
            }
        }
    }

    /**
     * The same entry value goes to the search page and, when it exists, the AI tool page.
     */
    public void setSearchViewEntry(String entry) {
        if (searchView != null) {
            searchView.setEntry(entry);
        }
        if (aiToolView != null) {
            aiToolView.setEntry(entry);
        }
    }

    /**
     * Mirror of onTabEmpty: buttons are re-initialised only for the selected tab, and an unknown
     * key maps to index 0.
     */
    public void onTabNotEmpty(String tabKey) {
        Integer tabIndex = tabIndexMap.get(tabKey);
        if (tabIndex == null) {
            tabIndex = 0;
        }
        if (currentTabIndex == tabIndex && toolBar != null) {
            toolBar.initButtonStates();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The video and push loader singletons are released once this window leaves the view tree,
        // after the superclass detach.
        super.onDetachedFromWindow();
        VideoHistoryLoader.getInstance().release();
        PushHistoryLoader.getInstance().release();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // 0 为滑动停止状态
        if (i == 0) {
            HistoryStatKeys.statTabShow(getTabKey(currentTabIndex));
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Must be recorded first, because updateToolBarForTab, getTabKey and the later tool bar
        // handlers all read currentTabIndex.
        currentTabIndex = i;
        updateToolBarForTab(i);
        // The incognito banner is touched only while the login banner is absent or hidden: it is
        // hidden on the novel tab, and shown on other tabs when enabled.
        if (loginBanner == null || loginBanner.getVisibility() == View.GONE) {
            if ("novel".equals(getTabKey(currentTabIndex))) {
                if (incognitoBanner != null) {
                    incognitoBanner.setVisibility(View.GONE);
                }
            } else if (isEnableIncognitoBanner()) {
                incognitoBanner.setVisibility(View.VISIBLE);
            }
        }
        HistoryController2.getInstance().dismissMenu();
        String tabKey = getTabKey(currentTabIndex);
        if (aiToolView != null) {
            // Tells the AI tool page which tab is now current, even when it is not its own tab.
            aiToolView.setCurrentTabType(tabKey);
        }
        refreshTab(tabKey);
        HistoryStatKeys.statTabSelected(tabKey);
        // The sync menu survives only a selection of position 0.
        if (i != 0) {
            if (historySyncMenu != null) {
                removeLayer(historySyncMenu);
            }
        }
        if ("search".equals(tabKey) && searchView != null) {
            searchView.reportToolStat();
        }
        if ("ai_tool".equals(tabKey) && aiToolView != null) {
            aiToolView.onTabSelected();
        }
    }

    private void onVideoHistoryLoaded(VideoHistoryLoader.VideoHistoryData videoHistoryEntities) {
        // Plain load result; the keyword is null, unlike the search path in onVideoSearchLoaded.
        videoHistoryView.setHistoryData(videoHistoryEntities, null);
    }

    private void onPushHistoryLoaded(PushHistoryLoader.PushHistoryData pushHistoryEntities) {
        throw null;
    }

    private void onPushHistorySearched(String keyword, PushHistoryLoader.PushHistoryData pushHistoryEntities) {
        throw null;
    }

    private void onDocumentHistoryLoaded(DocumentHistoryLoader.DocumentHistoryData documentHistoryListEntities) {

    }

    private void onDocumentHistorySearched(String keyword, DocumentHistoryLoader.DocumentHistoryData documentHistoryListEntities) {

    }

    private void onNovelHistoryLoaded(NovelHistoryLoader.NovelHistoryData novelListEntity) {
    }

    private void onNovelHistorySearched(String keyword, NovelHistoryLoader.NovelHistoryData novelListEntity) {
    }

    private void onTtsHistoryLoaded(TTSHistoryModelManager.TTSHistoryHistoriesClassifyByDate historyEntities) {
        throw null;
    }

    private void onTtsHistorySearched(String keyword,
                                      TTSHistoryModelManager.TTSHistoryHistoriesClassifyByDate historyEntities) {
        throw null;
    }

    public void setAiToolQuery(String query) {
        if (aiToolView != null) {
            aiToolView.setQuery(query);
        }
    }

    public void showHistoryEmptyView() {
        if (historyView != null) {
            historyView.showEmptyView();
        }
    }

    @Override
    public void onThemeChanged() {
        // Re-applies every colour the constructor read from ResourceUtil. Null checks cover the
        // optional pages and the banner that was not built.
        super.onThemeChanged();
        if (historyView != null) {
            historyView.onThemeChange();
        }
        if (mTitleBar != null) {
            mTitleBar.onThemeChanged();
        }
        if (videoHistoryView != null) {
            videoHistoryView.onThemeChange();
        }
        if (searchView != null) {
            searchView.onThemeChange();
        }
        if (aiToolView != null) {
            aiToolView.onThemeChange();
        }
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        divider.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        tabLayout.updateTabTextColors(ResourceUtil.getColor("text_grey2"), ResourceUtil.getColor("default_maintext_gray"));
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor("icon_black"));
        if (searchBar != null) {
            searchBar.onThemeChanged();
        }
        if (toolBar != null) {
            toolBar.onThemeChanged();
        }
        if (loginBanner != null) {
            loginBanner.onThemeChanged();
        }
        if (incognitoBanner != null) {
            applyTracelessBannerTheme();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // On each show, the web list is redrawn, the video page refreshed, and the page stat
        // updated with an empty argument map.
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            if (historyView != null) {
                historyView.notifyDataSetChanged();
            }
            if (videoHistoryView != null) {
                videoHistoryView.refreshOnShow();
            }
            StatEvent statEvent = HistoryStatKeys.PAGE_HISTORY;
            HashMap<String, String> args = new HashMap<>();
            StatAgent.updatePageStat(this, args);
        }
    }

    /**
     * The answer of the navigation check for this page: states 1 and 2 mean the page is already in
     * navigation (a toast says so); any other state asks for it to be added, and the callback gets
     * the result of the add.
     */
    public static void addNaviWidget(String name, String url, ValueCallback callback, Integer state) {
        // A null state counts as not yet added, so it goes on to the add message.
        if (state != null && (state == 1 || state == 2)) {
            NavigationCmsHelper.showAlreadyAddedToast();
            return;
        }
        // The argument array order is name, url, null, callback; the callback receives the result
        // of the add.
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_ADD_NAVIGATION_WIDGET, 0, 0,
                new Object[]{name, url, null, callback});
    }

    /**
     * 添加到导航后的结果回调
     */
    public static void onAddToNaviResult(final String s, final Boolean isAdded) {
        // The lookup runs through ThreadManager.execute. In every branch a failed add calls
        // AddNaviResultHandler.onAddFailed, and a successful add does nothing more.
        ThreadManager.execute(() -> {
            AddNaviAndWidgetCmsData.AddData addData = AddNaviWidgetDataManager.getInstance().getAddData(s);
            if (addData == null || TextUtils.isEmpty(addData.widgetId)
                    || WidgetInstallChecker.getInstance().isInstalled(addData.widgetId)) {
                if (!isAdded) {
                    AddNaviResultHandler.onAddFailed();
                }
            } else {
                if (!isAdded) {
                    AddNaviResultHandler.onAddFailed();
                }
            }
        });
    }

    public static void notifyVideoSearch(HistoryWindow window, final String keyword,
                                         final VideoHistoryLoader.VideoHistoryData videoHistoryEntities) {
        // Static entry that forwards loader search results to the private onVideoSearchLoaded of
        // the given window.
        window.onVideoSearchLoaded(keyword, videoHistoryEntities);
    }

    /**
     * 检查导航中是否已存在后的回调，不存在时添加到导航
     */
    public static void onAddToNaviCheck(final String s, final String s1, final ValueCallback valueCallback,
                                        final Integer resultCode) {
        // Codes 1 and 2 only show a toast. Any other code sends the add message with a fifth array
        // element, 6, which addNaviWidget does not send.
        if (resultCode == 1 || resultCode == 2) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.exist_same_navi), Toast.LENGTH_SHORT);
        } else {
            Object[] arg = {s, s1, null, valueCallback, 6};
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_ADD_NAVIGATION_WIDGET, 0, 0, arg);
        }
    }

    /**
     * 打开小说中心
     *
     * @param view
     */
    private static void openNovelHub(View view) {
        // Opens the reading hub on its novel tab through the Bundle key "tab", then counts the
        // banner click.
        Bundle bundle = new Bundle();
        bundle.putString("tab", ResourceUtil.getString(R.string.novel));
        MessageCenter.getInstance().sendMessageSync(MessageDef.OPEN_READING_HUB, 0, 0, bundle);
        StatAgent.statClick(HistoryStatKeys.NOVEL_BANNER_CLICK);
    }

    public static void showVideoHistory(HistoryWindow w, VideoHistoryLoader.VideoHistoryData videoHistoryEntities) {
        // Static entry that forwards a plain video load to the private onVideoHistoryLoaded.
        w.onVideoHistoryLoaded(videoHistoryEntities);
    }

    public void setHistorySyncMenu(View view) {
        this.historySyncMenu = view;
    }

    public void setCurrentItem(int index) {
        // A missing pager or an out-of-range index is ignored. For example, with three tabs, index
        // 3 does nothing.
        if (viewPager == null || index < 0 || index >= tabItems.size()) {
            return;
        }
        viewPager.setCurrentItem(index);

        String tabKey = getTabKey(index);
        // Reloads the target page directly, in addition to whatever the pager's page-change
        // callback does.
        refreshTab(tabKey);
        // 按 tab 上报统计
        if ("web".equals(tabKey)) {
            HistoryStatKeys.statWebTabShow();
        } else if ("video".equals(tabKey)) {
            HistoryStatKeys.statVideoTabShow();
        } else if ("tts".equals(tabKey)) {
            HistoryStatKeys.statTtsTabShow();
        } else if ("push".equals(tabKey)) {
            HistoryStatKeys.statPushTabShow();
        } else if ("doc".equals(tabKey)) {
            HistoryStatKeys.statDocTabShow();
        } else if ("novel".equals(tabKey)) {
            HistoryStatKeys.statNovelTabShow();
        }
    }

    @Override
    public void showTitleBarRightItem(boolean show) {
        // Toggles the title bar's right item between VISIBLE and GONE.
        mTitleBar.getRightItemView().setVisibility(show ? VISIBLE : GONE);
    }

    public void unSelectAll() {
        // Clears selections on the web and video pages only; the search and AI tool pages are left
        // as they are.
        videoHistoryView.unSelectAll();
        historyView.unSelectAll();
    }

    public void clearSearch() {
        if (searchView == null) {
            return;
        }
        searchView.refreshTools();
    }

    public void setSearchKeyword(String s) {
        if (searchView != null) {
            searchView.searchHistory(s);
        }
    }

    public void resetSearchFilter() {
        if (searchView == null) {
            return;
        }
        searchView.refreshForKeyword(null);
    }

    /**
     * 显示选中 tab 及其搜索结果
     * @param targetTab 选中 tab 的名称
     * @param keyword 搜索结果的关键词
     */
    public void showTabWithSearch(String targetTab, String keyword) {
        // A tab that is unknown or null falls back to position 0, the search tab. The keyword
        // selects a search tool only when the target is "search" or empty. For example, ("",
        // "abc") lands on position 0 and selects "abc", while ("web", "abc") only switches the
        // tab.
        Integer index = tabIndexMap.get(targetTab);
        setCurrentItem(Objects.requireNonNullElse(index, 0));
        if (("search".equals(targetTab) || TextUtils.isEmpty(targetTab)) && !TextUtils.isEmpty(keyword)) {
            searchView.selectToolById(keyword);
        }
    }

    /**
     * 有选中项时启用删除按钮，否则禁用
     */
    public void updateSelectAllState() {
        // The delete button is enabled when any page has a selection, not only the current one.
        // historyView and videoHistoryView are used without checks because the constructor always
        // creates them.
        boolean selectAll = (searchView != null && searchView.isSelect())
                || (aiToolView != null && aiToolView.isSelect());

        if (historyView.isSelect() || videoHistoryView.isSelect() || selectAll) {
            toolBar.setButtonEnabled(HistoryToolBar.ClickType.TWO, true);
        } else {
            toolBar.setButtonEnabled(HistoryToolBar.ClickType.TWO, false);
        }
    }

    /**
     * 更新 ToolBar 按钮状态。
     */
    public void updateToolBarState(boolean isPush) {
        // Delegates to syncHelper with the current tab index; isPush is passed through unchanged.
        syncHelper.updateToolBar(toolBar, currentTabIndex, isPush);
    }

}
