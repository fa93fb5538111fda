/*
 * Hosts the reading center as a tab bar over a NonSlidableViewPager and keeps the two in step. A
 * tab choice, whether from a tab click, openUrl or setPagerAdapter, passes through selectTab.
 * selectTab moves the pager, asks the presenter to open the page, shows the operate dialog,
 * reports the tab and switches immersive mode on or off. The immersiveMode flag is shared:
 * clearHistory sets it and showEmpty clears it, and each time the status bar, background color and
 * tab bar are updated with it. onWindowStateChange maps window states onto onResume, onPause and
 * onDestroy, and onDestroy undoes the registrations made in the constructor. setPresenter must run
 * before setPagerAdapter or any tab selection, because those paths use the presenter without a
 * null check.
 */
package com.alrivik.feature.readingcenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.giftpack.CuteNewGiftBean;
import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reach.ReachEventSender;
import com.norveza.platform.reach.ReachManager;
import com.norveza.platform.reach.ReachManager2;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.cloudsync.SyncBookmarkManager;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.operate.NormalNoticeProcessor;
import com.alrivik.feature.airship.widget.window.AirshipWindow;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.feature.readingcenter.home.HomeTabs;
import com.alrivik.feature.readingcenter.home.TabItem;
import com.alrivik.feature.readingcenter.mediacenter.NovelHomeTabHostView;
import com.alrivik.feature.readingcenter.novel.ContinueReadingView;
import com.alrivik.feature.readingcenter.operate.dialog.DorriTiaDialogManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BackKeyHandler;
import com.alrivik.ui.widget.nonslidableviewpager.NonSlidableViewPager;
import com.ucweb.common.util.msg.MessageDef;

import novel.member.ReachPopupHandler;
import com.norveza.platform.community.quark.circle.detail.CircleDetailListener;
import syvemex.CuteNewGiftManager;
import app.dialog2.DialogShowingCounter;
import messaging.EventCenter;
import hub.HubEventListener;
import gv2.PreferenceManager2;
import locator.BaseView;
import locator.ServiceLocator;
import message.MessageBus;
import mode.ModeSwitcher;
import mvp.Presenter;
import net.lanvotro.NetStateNotifier;
import guide.NovelGuideControlCenter;
import popup.OperatePopupListener;
import quark.novel.util.SkinImageUtils;
import stats.ZenroBexTracker;
import novel.tips.NovelTabInfo;
import novel.tips.VisibilityListener;
import b60.SkinAware;
import com.alrivik.feature.readingcenter.ReadingCenterTrace;
import transmit.SelectionObserver;
import transmit.SelectionTransmission;
import util.DimenUtil;
import app.vip.voucher.VoucherDialogListener;
import webbook.WebBookListener;
import popup.AddMorePageData;
import novel.publishguide.ReadingNotesGuide;

import java.util.List;
import java.util.Map;

/**
 * 阅读中心Tab页
 */
public class DorriTiaPage extends NovelHomeTabHostView implements DorriTiaPageView, HubEventListener, ReadingCenterRefreshListener, CircleDetailListener,
        BaseView, NetStateNotifier.NetStateListener, OperatePopupListener, VisibilityListener, SkinAware, WebBookListener, VoucherDialogListener,
        AddMorePageData {

    /**
     * Cast to Activity in showOperateDialog and showCircleDetailDialog, so the page must be built
     * with an Activity context or those casts throw ClassCastException.
     */
    private final Context context;

    //小说页面相关
    //小说引导管理器
    private NovelGuideControlCenter novelGuideControlCenter;
    private SelectionObserver bookStoreObserver;
    //滑动控制器,存放滑动tab对应的视图
    private NonSlidableViewPager viewPager;
    /**
     * Assigned only in setPresenter. showTabGuide, showOperateDialog, clearHistory, showEmpty and
     * the start of selectTab use it without a null check, so they need it to be set first.
     */
    private DorriTiaView presenter;
    private CuteNewGiftManager tabGuideController;
    private AirshipWindow.ContainerEvent windowContainerEvent;
    //记录是否是沉浸模式
    private boolean immersiveMode;
    private ReachPopupHandler topBannerManager;
    private NormalNoticeProcessor quarkNoticeManager;
    //是否是第一次onResume
    private boolean firstResume = true;
    //当前窗口是否刚刚被激活
    private boolean fromAppIn = false;
    //网文书籍数据
    private Books webBook;

    public DorriTiaPage(Context ctx) {
        super(ctx);
        context = ctx;
        setWindowNickName("DorriTiaPage");
        setStatusBarShow(false);
        // The guide is built on the same container as the pager, and handleBackKey and selectTab
        // dismiss it.
        novelGuideControlCenter = new NovelGuideControlCenter(mContainer);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        viewPager = new NonSlidableViewPager(getContext());
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The pager fills the container, with its top edge aligned to the tab bar's top edge and a
        // 55 dp bottom margin.
        pagerParams.addRule(RelativeLayout.ALIGN_TOP, mTabBar.getId());
        int density = ResourceUtil.sDensity;
        pagerParams.setMargins(0, 0, 0, DimenUtil.dpToPx(55.0F));
        mContainer.addView(viewPager, pagerParams);
        // The pager was added after the tab bar, so it would otherwise be drawn above it; this
        // puts the tab bar back on top.
        mTabBar.bringToFront();
        tabGuideController = new CuteNewGiftManager();
        setEnableSwipeGesture(false);
        // immersiveMode is still false here, so the first background is the skinned CO9 color.
        onThemeChanged();
        if (ModeSwitcher.getInstance().isEnabled()) {
            ZenroBexTracker.reportModeEnabled();
        }
        ZenroBexTracker.reportPageShow();
        ZenroBexTracker.reportEntrance();
        ReadingCenterTrace.report("pg_cst");

        // These four registrations are undone in onDestroy in reverse order. ServiceLocator is
        // also registered and unregistered on window attach and detach.
        bookStoreObserver = new BookStoreSelectionObserver(this);
        SelectionTransmission selectionTransmission = SelectionTransmission.INSTANCE;
        selectionTransmission.register(DorriTiaDialogManager.getInstance());
        selectionTransmission.register(bookStoreObserver);
        ServiceLocator.register(this);
        EventCenter.register(this);
        NetStateNotifier.getInstance().addListener(this, true);
    }

    // 供同包的观察者触发运营弹窗
    static void requestOperateDialog(DorriTiaPage page) {
        page.showOperateDialog();
    }

    /**
     * Hides the guide while the bookstore tab is current and the continue-reading view is showing,
     * or when there are no tabs. Otherwise it places the guide under the circle tab and passes
     * whether the circle tab is the current one.
     */
    private void showTabGuide() {
        String tabId = presenter.getCurrentTabTag();
        if ("tag_bookstore".equals(tabId) && ContinueReadingView.isShowing()) {
            tabGuideController.hide();
            return;
        }
        List<TabItem> tabList = HomeTabs.getTabs();
        if (tabList == null || tabList.isEmpty()) {
            tabGuideController.hide();
            return;
        }
        boolean notCircleTab = !"tag_circle".equals(tabId);
        int index = HomeTabs.indexOfTab("tag_circle");
        // 引导箭头对准圈子tab的中心位置
        int tabWidth = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 30)) * (2 * index + 1) / (2 * tabList.size());
        int iconWidth = DensityUtils.dip2px(getContext(), 26);
        int halfWidth = DensityUtils.dip2px(getContext(), 15);
        int margin = tabWidth - iconWidth + halfWidth;
        tabGuideController.show(getContext(), notCircleTab, mContainer, margin);
        // A new listener is set on every call, after show.
        tabGuideController.setListener(new DorriTiaPageListener(this));
    }

    /**
     * The current tab tag is the key the dialog manager gets, so the dialog offered depends on
     * which tab is current. This runs on every tab selection, resume, load finish and window
     * activation.
     */
    private void showOperateDialog() {
        String tabId = presenter.getCurrentTabTag();
        DorriTiaDialogManager.getInstance().showMedalDialog((Activity) context, presenter, tabId, null);
    }

    /**
     * These two tags are the only ones that always switch the page into immersive mode when
     * selected.
     */
    private boolean isImmersiveTab(String tabTag) {
        return TextUtils.equals(tabTag, "tag_ai_park") || TextUtils.equals(tabTag, "tag_comic_video");
    }

    private void selectCircleTab() {
        onTabSelected("tag_circle");
    }

    // The gift view's click, passed on by CuteNewGiftManager through DorriTiaPageListener.
    public static void invokeCheckCuteNewGiftView(DorriTiaPage page) {
        page.selectCircleTab();
    }

    // New gift settings: the tab guide, which shows the gift view, is checked again. It reads the
    // settings itself.
    static void onGiftPolicyChanged(DorriTiaPage page, CuteNewGiftBean policy) {
        page.showTabGuide();
    }

    @Override
    public void setPagerAdapter(NonSlidableViewPager.Adapter adapter, String defaultTag) {
        viewPager.setViewProvider(adapter);
        selectTab(mTabBar.getTabIndex(defaultTag), defaultTag, null);
        mTabBar.setSelectedTab(defaultTag);
    }

    /**
     * The single path for changing tabs. The pager index comes from the tab bar's index for
     * tagName, so both must use the same tab order.
     */
    private void selectTab(int index, String tagName, Map<String, String> bundleMap) {
        setWindowAlias(tagName);
        viewPager.setCurrentIndex(index);
        presenter.openPage(tagName, bundleMap);
        showOperateDialog();
        ZenroBexTracker.reportTabSelected(HomeTabs.getTabTitle(tagName));
        if (fromAppIn) {
            reportPageIn(tagName);
        }
        novelGuideControlCenter.dismissGuide();
        // A ReadingCenterTabListener must be registered with ServiceLocator, or this dereference
        // fails.
        ServiceLocator.get(ReadingCenterTabListener.class).onTabChanged(tagName);

        // Opening the bookstore clears its entry's visible flag, and reloadData sets it again. The
        // entry is found by tab bar index in the presenter's list, and the bounds check skips the
        // step if the two lists differ.
        if (presenter != null && TextUtils.equals(tagName, "tag_bookstore")) {
            List<TabItem> tabList = presenter.getDorriTiaItems();
            int tabIndex = mTabBar.getTabIndex("tag_bookstore");
            if (tabIndex >= 0 && tabIndex < tabList.size()) {
                NovelTabInfo tabInfo = tabList.get(tabIndex);
                if (tabInfo.isVisible()) {
                    tabInfo.setVisible(false);
                    mTabBar.refreshTabs();
                }
            }
        }
        // Immersive tabs always enter immersive mode, and only tag_ai_park shows the tab bar
        // background. Other tabs enter immersive mode when the presenter is empty, or leave it
        // when it has content. clearHistory and showEmpty decide from
        // presenter.getCurrentTabTag(), not from tagName.
        if (mTabBar != null && mTabBar.containsTab(tagName)) {
            if (isImmersiveTab(tagName)) {
                clearHistory();
                if (TextUtils.equals(tagName, "tag_ai_park")) {
                    mTabBar.setBgVisible(true);
                } else {
                    mTabBar.setBgVisible(false);
                }
            } else {
                if (presenter != null && presenter.isEmpty() && !immersiveMode) {
                    clearHistory();
                } else if (presenter != null && !presenter.isEmpty() && immersiveMode) {
                    showEmpty();
                }
                mTabBar.setBgVisible(false);
            }
        }

        // Tells SelectionTransmission observers, such as those registered in the constructor,
        // which tab is now selected.
        SelectionTransmission.INSTANCE.notifyValue("home_tab_selected", tagName);
    }

    @Override
    protected void onTabSelected(String tag) {
        openUrl(tag, null);
        showTabGuide();
    }

    public void updateBackgroundColor() {
        // Colors come from the skin context's resources. While immersive, the ignore_skin_changed
        // variant is used.
        setBackgroundColor(SkinImageUtils.getSkinContext(getContext()).getResources().getColor(immersiveMode ? R.color.ignore_skin_changed_CO9 : R.color.CO9)
        );
    }

    @Override
    public void onTabDoubleClicked(String tab) {

    }

    @Override
    public void openUrl(String tag, Map<String, String> map) {
        selectTab(mTabBar.getTabIndex(tag), tag, map);
        mTabBar.setSelectedTab(tag);
    }

    @Override
    public void clearHistory() {
        boolean isBookStore = false;
        if (presenter.isEmpty() && !TextUtils.isEmpty(presenter.getCurrentTabTag()) && TextUtils.equals(presenter.getCurrentTabTag(), "tag_bookstore")) {
            isBookStore = true;
        }
        if (isBookStore || isImmersiveTab(presenter.getCurrentTabTag())) {
            immersiveMode = true;
            mStatusBarParam.setImmersive(true);
            updateBackgroundColor();
            mTabBar.setImmersiveMode(true);
        }
    }

    @Override
    public void showSuggestions(String query) {

    }

    @Override
    public void showCircleDetailDialog(int index, String value) {
        DorriTiaDialogManager.getInstance().setCircleId(index, value);
        DorriTiaDialogManager.getInstance().showMedalDialog((Activity) context, presenter, "circleDetail", null);
    }

    @Override
    public void updateMineBadge(int count) {
        if (presenter == null) {
            return;
        }
        List<TabItem> tabList = presenter.getDorriTiaItems();
        int tabIndex = mTabBar.getTabIndex("tag_mine");
        if (tabIndex >= 0 && tabIndex < tabList.size()) {
            boolean hasCount = count > 0;
            NovelTabInfo tabInfo = tabList.get(tabIndex);
            tabInfo.setVisible(hasCount);
            mTabBar.refreshTabs();
        }
    }


    @Override
    public void showEmpty() {
        if (TextUtils.isEmpty(presenter.getCurrentTabTag()) || TextUtils.equals(presenter.getCurrentTabTag(), "tag_bookstore")) {
            if (presenter.isEmpty()) {
                if (!isImmersiveTab(presenter.getCurrentTabTag())) {
                    return;
                }
            }
        }
        immersiveMode = false;
        mStatusBarParam.setImmersive(false);
        updateBackgroundColor();
        mTabBar.setImmersiveMode(false);
    }

    @Override
    public int getCurrentSelectTabIndex() {
        return viewPager.getCurrentIndex();
    }

    public NovelGuideControlCenter getNovelGuideControlCenter() {
        return novelGuideControlCenter;
    }

    @Override
    public AbsWindow getHostWindow() {
        return this;
    }

    public AirshipWindow.ContainerEvent getWindowContainerEvent() {
        return windowContainerEvent;
    }

    @Override
    public void setWindowContainerEvent(AirshipWindow.ContainerEvent windowContainerEvent) {
        this.windowContainerEvent = windowContainerEvent;
    }

    @Override
    public void reloadData() {
        if (presenter == null) {
            return;
        }
        List<TabItem> tabList = presenter.getDorriTiaItems();
        int tabIndex = mTabBar.getTabIndex("tag_bookstore");
        if (tabIndex >= 0 && tabIndex < tabList.size()) {
            NovelTabInfo tabInfo = tabList.get(tabIndex);
            tabInfo.setVisible(true);
            mTabBar.refreshTabs();
        }
    }

    @Override
    public void refreshTheme() {
        onThemeChanged();
    }

    @Override
    public void onVoucherClosed() {

    }

    @Override
    public boolean handleBackKey() {
        boolean handled = false;
        if (novelGuideControlCenter != null) {
            handled = novelGuideControlCenter.dismissGuide();
        }
        if (handled) {
            return true;
        }
        if (viewPager.getCurrentPage() instanceof BackKeyHandler) {
            return ((BackKeyHandler) viewPager.getCurrentPage()).handleBackKey();
        }
        return false;
    }


    @Override
    public void onBookshelfRecommendUpdate(String source) {
        // Sends the event with an empty JSON object as its payload.
        FlutterViewManager.getInstance().dispatchEventSafely("event_bookshelf_recommend_book_update", "{}");
    }

    // The operations of the hub were loaded (OperationResultCallback): the bookshelf
    // recommendation is updated, the dialogs they queued are shown and the tab guide is checked
    // again.
    @Override
    public void update(String data) {
        // This only forwards to onBookshelfRecommendUpdate. It shows no dialog and does not check
        // the tab guide.
        onBookshelfRecommendUpdate(data);
    }

    @Override
    public void onLoadFinished() {
        showOperateDialog();
    }

    @Override
    public void notifyChanged() {
        showTabGuide();
    }

    @Override
    public void onRefresh() {
        FlutterViewManager.getInstance().dispatchEventSafely("event_read_time_update", "{}");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The skin listener is paired with the unregister in onDetachedFromWindow, so theme
        // changes reach this page only while it is attached.
        SkinHelper.registerSkinListener(SkinImageUtils.getSkinContext(getContext()), this);
        //小说云同步
        SyncBookmarkManager.getInstance().startScheduledSync();
        ServiceLocator.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinHelper.unregisterSkinListener(SkinImageUtils.getSkinContext(getContext()), this);
        super.onDetachedFromWindow();
        SyncBookmarkManager.getInstance().stopScheduledSync();
        ServiceLocator.unregister(this);
        // After unregistering, observers are told that the reading hub was left.
        SelectionTransmission.INSTANCE.notifyEvent("exit_reading_hub");
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The presenter must be a DorriTiaView. It has to be set before setPagerAdapter, because
        // selectTab calls into it.
        this.presenter = (DorriTiaView) presenter;
        // The tab bar and the index lookups in selectTab, updateMineBadge and reloadData use this
        // same list, so its order must match the tab bar's.
        mTabBar.setTabInfoList(this.presenter.getDorriTiaItems());
    }

    @Override
    public void setDorriTiaBottomBarShow(boolean show) {
        if (mTabBar != null) {
            if (mTabBar.getVisibility() == VISIBLE && !show) {
                mTabBar.setVisibility(GONE);
            } else if (mTabBar.getVisibility() == GONE && show) {
                mTabBar.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Only these four tags are reported, each with a Reach event and a page event; any other tag
     * sends nothing.
     */
    private void reportPageIn(String tag) {
        if ("tag_bookshelf".equals(tag)) {
            ReachEventSender.sendEvent("QkBookmarkIn", null, null, null);
            ReachManager2.getInstance().onPageEvent("PageIn", "bookmark", null);
        } else if ("tag_bookstore".equals(tag)) {
            ReachEventSender.sendEvent("QkBookStoreIn", null, null, null);
            ReachManager2.getInstance().onPageEvent("PageIn", "bookstore", null);
        } else if ("tag_circle".equals(tag)) {
            ReachEventSender.sendEvent("QkCircleIn", null, null, null);
            ReachManager2.getInstance().onPageEvent("PageIn", "Circle", null);
        } else if ("tag_mine".equals(tag)) {
            ReachEventSender.sendEvent("QkMineIn", null, null, null);
            ReachManager2.getInstance().onPageEvent("PageIn", "mine", null);
        }
    }

    @Override
    public void onBadgeAdded(NovelTabInfo tabInfo) {
        if (tabInfo == null) return;
        if (tabInfo.isEnabled() && presenter != null) {
            presenter.showTitle(tabInfo.getTag());
        }
    }

    @Override
    public void onBadgeRemoved(NovelTabInfo tabInfo) {
        if (tabInfo == null) return;
        if (tabInfo.isEnabled() && presenter != null) {
            presenter.showTab(tabInfo.getTag());
        }
    }

    /**
     * 生命周期部分
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        viewPager.destroy();
        SelectionTransmission selectionTransmission = SelectionTransmission.INSTANCE;
        selectionTransmission.unregister(bookStoreObserver);
        selectionTransmission.unregister(DorriTiaDialogManager.getInstance());
        ServiceLocator.unregister(this);
        EventCenter.unregister(this);
        MessageBus.getInstance().sendMessage(MessageDef.NOVEL_CLOUDSYNC);
        ReachEventSender.sendEvent("AppOut", null, null, null);
        NetStateNotifier.getInstance().removeListener(this);
        if (presenter != null) {
            presenter.setLoading(true);
        }
        MessageBus.getInstance().sendMessage(MessageDef.NOVEL_HOME_PAGE_EXIT);
    }

    @Override
    public void onHide() {
        showTabGuide();
    }

    @Override
    public void onNetStateChanged(boolean success, boolean netChange) {
        if (success) {
            MessageBus.getInstance().sendMessage(MessageDef.NOVEL_CLOUDSYNC);
        }
    }

    @Override
    public void onPause() {
        viewPager.pause();
        tabGuideController.cancelTimer();
    }

    @Override
    public void onResume() {
        viewPager.resume();
        showOperateDialog();
        showTabGuide();
        if (topBannerManager == null) {
            topBannerManager = new ReachPopupHandler();
            ReachManager.registerProcessor("TopBanner", topBannerManager);
        }
        if (quarkNoticeManager == null) {
            quarkNoticeManager = new NormalNoticeProcessor();
            ReachManager.registerProcessor("QuarkNormalNotice", quarkNoticeManager);
        }
        if (firstResume) {
            firstResume = false;
        } else {
            reportPageIn(presenter.getCurrentTabTag());
        }
        // 有其他弹窗展示时延后处理网文弹窗
        if (getHostWindow() instanceof DorriTiaPage) {
            String tagName = presenter.getCurrentTabTag();
            // While another dialog is showing, the guide is marked pending and the rest of this
            // method is skipped.
            if (DialogShowingCounter.getShowingCount() > 0) {
                ReadingNotesGuide.getInstance().setPendingShow(true);
                return;
            }
            // The flag is saved by onWebBookLoaded. Without it no web-book guide is shown.
            if (!PreferenceManager2.get("novel").getBoolean("getIsWebBookKey", false)) {
                return;
            }
            // The exit time is recorded in seconds, the same unit onWebBookLoaded uses for the
            // enter time.
            ReadingNotesGuide.getInstance().recordExitTime(System.currentTimeMillis() / 1000);
            if (TextUtils.equals("tag_bookshelf", tagName)) {
                // On the bookshelf, the saved JSON is read as a ShelfItem, and its book id is used
                // to look up the user's book for the guide.
                String webBookData = PreferenceManager2.get("novel").getString("getWebBookDataKey", "");
                if (!TextUtils.isEmpty(webBookData)) {
                    ShelfItem shelfItem = new Gson().fromJson(webBookData, ShelfItem.class);
                    QuavaNex quavaNex = QuavaNexManager.getInstance().getBookForUser(shelfItem.getBookId());
                    ReadingNotesGuide.getInstance().showGuide(getContext(), quavaNex, null, false);
                }
            } else if (TextUtils.equals("tag_bookstore", tagName)) {
                // On the bookstore the in-memory book is used, so nothing shows if webBook is
                // still null even though the saved flag is set.
                if (webBook != null) {
                    ReadingNotesGuide.getInstance().showGuide(getContext(), null, webBook, false);
                }
            }
        }
    }

    @Override
    public void onShow() {
        showTabGuide();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        mTabBar.onThemeChanged();
        updateBackgroundColor();
    }

    @Override
    public void onWindowActiveCheck() {
        final WindowManager2 windowManager = NovelDispatchManager.getInstance().getWindowManager();
        if (windowManager != null && windowManager.getCurrentWindow() == this) {
            showTabGuide();
        }
    }

    @Override
    public void onWindowActive() {
        final WindowManager2 windowManager = NovelDispatchManager.getInstance().getWindowManager();
        if (windowManager != null && windowManager.getCurrentWindow() == this) {
            showOperateDialog();
        }
    }

    @Override
    public void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        if (windowState == 17) {
            onResume();
        } else if (windowState == 5) {
            ReadingCenterTrace.report("hide");
        } else if (windowState == 16) {
            onPause();
        } else if (windowState == 11) {
            onPause();
        } else if (windowState == 8) {
            onResume();
        } else if (windowState == 13) {
            onDestroy();
        } else if (windowState == 1) {
            fromAppIn = true;
            if (presenter != null) {
                presenter.refresh();
                ReachEventSender.sendEvent("AppIn", null, null, null);
                reportPageIn(presenter.getCurrentTabTag());
            }
        }
    }

    @Override
    public void onWebBookLoaded(Books book) {
        webBook = book;
        PreferenceManager2.get("novel").putBoolean("getIsWebBookKey", true);
        ReadingNotesGuide.getInstance().recordEnterTime(System.currentTimeMillis() / 1000);
    }

}
