/*
 * Hosts the merged bookmark and history screen as a window: a two-page ProViewPager with matching
 * tab labels, a header that can switch between tabs and a plain title, a home icon, and an
 * optional CMS banner. The constructor inflates the layout, wires listeners and then applies theme
 * and home-icon state, so every view must be looked up before onThemeChanged runs. Tab clicks,
 * page swipes and onPageSelected all go through selectTab, which keeps the pager position, the tab
 * styles, the home-icon state and HistoryPositionTracker in step. Page-specific behaviour is found
 * by checking whether the current page's view implements PageHost or DialogDismissTask.
 */
package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view;

import history.task.HistoryStatKeys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkRevocationManager;
import com.alrivik.feature.bookmarkhis.bookmark.SelectIdxComparator;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.BookmarkHistoryController;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.DialogDismissTask;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.BookmarkPagerHost;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.cms.BannerData;
import com.alrivik.feature.bookmarkhis.history.HistoryController2;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.alrivik.ui.widget.viewpager.ProPagerAdapter;
import com.alrivik.ui.widget.viewpager.ProViewPager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;

import historyrepo.HistoryRepository;

import java.util.ArrayList;

import utstat.AppRuntime;
import stat.PageHost;

import bannercms.BackupStats;

import messaging.MessageCenter;

import loginbanner.HistoryPositionTracker;

import urlcheck.UrlCheckUtil;

import appcontext.AppContextHolder;

import util.StringUtils2;

import dimens.DimenUtils;

public class BookmarkHistoryTabView extends AbsWindow implements AppRuntime, View.OnClickListener, ProViewPager.OnPageChangeListener {

    private TextView titleView;
    private ImageView backIcon;
    private ImageView homeIcon;
    private TextView bookmarkTab;
    private TextView historyTab;
    private LinearLayout titleLayout;
    private FrameLayout rightLayout;
    private RoundedImageView bannerView;
    /**
     * Banner data from the latest successful fetch; loadBannerImage does nothing while this is
     * null.
     */
    private BannerData banner;

    /**
     * Pager pages in tab order, as passed to the constructor: index 0 is the bookmark page and
     * index 1 the history page, matching updateTabStyles and selectTab.
     */
    private final ArrayList<TabPagerAdapter.TabItem> items;
    private WindowManager2 windowController;

    /**
     * An empty marker type; onPageSelected casts any host it holds to BookmarkPagerHost.
     */
    public interface PagerHost {
    }

    /**
     * Set only through setPagerHost; while null, page selections are not reported to
     * BookmarkHistoryController.
     */
    private PagerHost host;
    private FrameLayout container;

    private ProViewPager viewPager;
    /**
     * Set when the user starts dragging and cleared when the pager settles, so that only user
     * swipes are counted as swipe stats.
     */
    boolean dragging = false;

    public BookmarkHistoryTabView(Context context, ArrayList<TabPagerAdapter.TabItem> views, WindowManager2 windowController) {
        super(context);
        this.items = views;
        this.windowController = windowController;
        container = new FrameLayout(getContext());
        // The inflated layout goes into this frame, which is the window's layer.
        addLayer(container);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.bookmark_layout, null);
        viewPager = rootView.findViewById(R.id.nonSlidableViewPager);
        bannerView = rootView.findViewById(R.id.banner);
        bannerView.setCornerRadius(ResourceUtil.dpToPx(8));
        container.addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // A limit of 1 keeps the other tab's page alive while this one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        ProPagerAdapter pagerAdapter = new TabPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        homeIcon = rootView.findViewById(R.id.home_icon);
        homeIcon.setImageDrawable(ResourceUtil.getDrawable("add_home.svg"));
        backIcon = rootView.findViewById(R.id.back_icon);
        backIcon.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        View leftArea = rootView.findViewById(R.id.left_layout);
        leftArea.setOnClickListener(this);
        rightLayout = rootView.findViewById(R.id.right_layout);
        rightLayout.setOnClickListener(this);
        bookmarkTab = rootView.findViewById(R.id.bookmark_textView);
        historyTab = rootView.findViewById(R.id.history_textView);
        titleView = rootView.findViewById(R.id.title_textView);
        bookmarkTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        titleLayout = rootView.findViewById(R.id.title_layout);
        onThemeChanged();
        // Starts with the bookmark tab (index 0) selected for the home-icon check.
        refreshBookmarkState(0);

        setCanUseDrawingCache(false);
        setEnableSwipeGesture(false);
        setWindowNickName("BookmarkHistoryTabView");
        if (bannerView != null) {
            // The callback hides the banner when there is no data or no image path. Otherwise it
            // stores the data, loads the image and installs a click handler, and records an
            // exposure stat each time usable data arrives.
            BackupStats.getInstance().fetchBannerData(data -> {
                if (data == null || StringUtils2.isEmpty(data.imagePath)) {
                    bannerView.setVisibility(View.GONE);
                    return;
                }
                banner = data;
                bannerView.setVisibility(View.VISIBLE);
                loadBannerImage();
                bannerView.setOnClickListener(v -> {
                    SystemUtil.hideKeyboard(getContext(), BookmarkHistoryTabView.this);
                    // The window is popped only for a non-empty URL that is not special, but
                    // LOAD_URL is sent with the banner URL in every case.
                    if (StringUtils2.isNotEmpty(data.url) && !UrlCheckUtil.isSpecialUrl(data.url)) {
                        windowController.popWindow(false);
                    }
                    WebWindowParams p = new WebWindowParams();
                    p.url = data.url;
                    MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, p);
                    HistoryStatKeys.statBannerClick();
                });
                HistoryStatKeys.statBannerExpose();
            });
        }
    }

    /**
     * 刷新主页按钮状态
     */
    private void refreshBookmarkState(int idx) {
        // Each tab has its own URL; the navigation check answers whether that URL is already on
        // the home page.
        final String url;
        if (idx == 0) {
            url = "http://www.portal.example?qk_biz=bookmark_history&qk_module=bookmark";
        } else {
            url = "http://www.portal.example?qk_biz=bookmark_history&qk_module=history";
        }
        if (TextUtils.isEmpty(url)) {
            homeIcon.setImageDrawable(ResourceUtil.getDrawable("bookmark_navi_add.png"));
        } else {
            // The message carries the URL and a callback, and the callback passes the answer to
            // setAddIconState to choose the added or add image.
            MessageCenter.getInstance().sendMessageSync(MessageDef.MSG_CHECK_IF_TARGET_IN_NAVIGATION, 0, 0,
                    new Object[]{url, (ValueCallback<Boolean>) added -> setAddIconState(BookmarkHistoryTabView.this, added)});
        }
    }

    /**
     * 设置主页图标的状态
     */
    public static void setAddIconState(BookmarkHistoryTabView v, boolean added) {
        if (added) {//网址在主页中
            v.homeIcon.setImageDrawable(ResourceUtil.getDrawable("bookmark_navi_added.png"));
        } else {
            v.homeIcon.setImageDrawable(ResourceUtil.getDrawable("bookmark_navi_add.png"));
        }
    }

    /**
     * Index 0 marks the bookmark tab as selected and index 1 the history tab. Any other index
     * leaves both with the normal colour and no background.
     */
    private void updateTabStyles(int idx) {
        int selectTextColor = ResourceUtil.getColor("text_black");
        int normalTextColor = ResourceUtil.getColor("text_grey2");
        bookmarkTab.setTextColor(idx == 0 ? selectTextColor : normalTextColor);
        historyTab.setTextColor(idx == 1 ? selectTextColor : normalTextColor);
        bookmarkTab.setBackground( idx == 0 ? ResourceUtil.getRoundRectShapeDrawable(DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10),
                ResourceUtil.getColor("onpage_bg_white")) : null);
        historyTab.setBackground( idx == 1 ? ResourceUtil.getRoundRectShapeDrawable(DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10),
                ResourceUtil.getColor("onpage_bg_white")) : null);
    }

    private void loadBannerImage() {
        // The banner must have loaded data, an image path and be visible. This lets
        // onConfigurationChanged call in safely before any data arrives.
        if (banner == null || StringUtils2.isEmpty(banner.imagePath) || bannerView == null || bannerView.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            int screenWidth = ScreenHelper.INSTANCE.getScreenWidth();
            int resourceFlag = ResourceUtil.sFlag;
            // For example, if screenWidth minus 40dp comes to 1000 px, bannerH is (int) 119.40… =
            // 119 px.
            int bannerW = screenWidth - DimenUtils.dpToPx(40);
            // keep the banner's aspect ratio
            int bannerH = (int) (bannerW * 0.11940298507462686);
            // The cast requires the banner's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
            p.height = bannerH;
            bannerView.setLayoutParams(p);
            Glide.with(AppContextHolder.getContext()).load(banner.imagePath).into(bannerView);
        } catch (Exception e) { }
    }

    /**
     * Tab mode: shows the tab strip and right button and hides the plain title; showTitle does the
     * reverse.
     */
    public void showTabs() {
        if (titleLayout != null) {
            titleLayout.setVisibility(VISIBLE);
        }
        if (rightLayout != null) {
            rightLayout.setVisibility(VISIBLE);
        }
        if (titleView != null) {
            titleView.setVisibility(GONE);
        }
    }

    public void showTitle(String title) {
        if (titleLayout != null) {
            titleLayout.setVisibility(GONE);
        }
        if (rightLayout != null) {
            rightLayout.setVisibility(GONE);
        }
        if (titleView != null) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public int getCurPage() {
        return viewPager.getCurrentItem();
    }

    @Override
    public PageHost getCurUtPage() {
        // Returns null when there is no page at the current index or its view is not a PageHost.
        if (items == null || getCurPage() < 0 || getCurPage() >= items.size()) {
            return null;
        }
        View page = items.get(getCurPage()).view;
        if (page instanceof PageHost) {
            return (PageHost) page;
        }
        return null;
    }

    public ProViewPager getViewPager() {
        return viewPager;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        final int elementId = v.getId();
        if (elementId == R.id.left_layout) {
            // The left area acts as back and exits the window.
            getUICallbacks().onWindowExitEvent(true);
        } else if (elementId == R.id.right_layout) {
            if (items != null && getCurPage() >= 0 && getCurPage() < items.size()) {
                View page = items.get(getCurPage()).view;
                // The right button is handled by the current page only if that page implements
                // DialogDismissTask; the home icon is then rechecked for that page's URL.
                if (page instanceof DialogDismissTask) {
                    ((DialogDismissTask) page).onRightButtonClick();
                }
                refreshBookmarkState(getCurPage());
            }
        } else if (elementId == R.id.bookmark_textView) {
            selectTab(0);
            HistoryStatKeys.statBookmarkTabClick();
        } else if (elementId == R.id.history_textView) {
            selectTab(1);
            // A history tab click records two stats, while a bookmark tab click records one.
            SelectIdxComparator.statHistoryTabClick();
            HistoryStatKeys.statHistoryTabClick();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen width can change here, so the banner height is recomputed.
        loadBannerImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the shared HistoryRepository when this view leaves the window.
        HistoryRepository.getInstance().release();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1: dragging, 0: idle
        if (state == 1) {
            dragging = true;
        }
        // A settle counts as a swipe only if a drag started it; a selectTab call that moves the
        // pager without a drag leaves dragging false, so no swipe stat is recorded.
        if (state == 0 && dragging) {
            dragging = false;
            // The stat is chosen from the page where the pager came to rest: page 0 counts as a
            // swipe to bookmarks, and any other page as a swipe to history.
            if (viewPager.getCurrentItem() == 0) {
                SelectIdxComparator.statSwipeToBookmark();
            } else {
                HistoryStatKeys.statSwipeToHistory();
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int j) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the tab styles and home icon in step with swipes, the same way tab clicks do.
        selectTab(i);
        if (host != null) {
            // The host must be a BookmarkPagerHost, or this cast throws.
            BookmarkPagerHost pagerHost = (BookmarkPagerHost) host;
            BookmarkHistoryController.notifyPageSelected(pagerHost.first, pagerHost.second, i);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        updateTabStyles(viewPager.getCurrentItem());
        titleLayout.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtils.dpToPx(12), DimenUtils.dpToPx(12),
                DimenUtils.dpToPx(12), DimenUtils.dpToPx(12), ResourceUtil.getColor("onpage_bg_grey")));
        titleView.setTextColor(ResourceUtil.getColor("text_black"));
        // The home icon is reset to its default first; refreshBookmarkState then sets the add or
        // added image once the navigation check answers.
        homeIcon.setImageDrawable(ResourceUtil.getDrawable("add_home.svg"));
        refreshBookmarkState(viewPager.getCurrentItem());
        backIcon.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        // Exit state: the bookmark revocation manager and the history controller are told the
        // window is exiting.
        if (windowState == 3) {
            BookmarkRevocationManager.getInstance().onWindowExit();
            HistoryController2.getInstance().onWindowExit();
        }
    }

    public void setPagerHost(PagerHost host) {
        this.host = host;
    }

    /**
     * The view pager may be null here, so paging is toggled only after checking for it.
     */
    public void setViewPagerCanScroll(boolean canScroll) {
        if (viewPager != null) {
            viewPager.setPagingEnabled(canScroll);
        }
    }

    public void selectTab(int index) {
        // Indexes below zero are ignored. The pager is moved with smooth scrolling, and the
        // tracker records whether the bookmark tab is now selected.
        if (viewPager != null && index >= 0) {
            HistoryPositionTracker.getInstance().setBookmarkTabSelected(index == 0);
            viewPager.switchToPage(index, true);
            updateTabStyles(index);
            refreshBookmarkState(index);
        }
    }
}
