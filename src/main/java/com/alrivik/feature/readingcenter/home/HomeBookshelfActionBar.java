/*
 * Top bar of the home bookshelf, holding four menu items (search, history, shelf options, exit)
 * and a rounded coin entry inserted into the actionbar_container layout. The constructor builds
 * the menu items first and the coin views second, so code that can run earlier checks the coin
 * views for null. While the bar is attached to a window it is registered with ListenerRegistry,
 * ObserverRegistry and the coin task dispatcher, and detaching removes all three. refreshCoinInfo
 * alone decides the coin entry's visibility and text from the shelf switch, login state and the
 * dispatcher's task summary; dispatcher callbacks post it to the UI thread and account callbacks
 * call it directly.
 */
package com.alrivik.feature.readingcenter.home;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Locale;

import account.listener.AccountListener;

import coindispatch.CoinTaskDispatcher;

import coinevent.CoinEventListener;

import coin.CoinTaskSummary;

import cointask.CoinTaskManager;

import dimen.DimenUtil;

import stats.ZenroBexTracker;

import observer.ObserverRegistry;

import listener.ListenerRegistry;

import search2.SearchEntry;

import prewords.SearchLauncher;
import app.search.prewords.SearchSessionState;

import bookshelf.stat.BookShelfStatHelper;

import quark.novel.util.SkinImageUtils;

import stats.event.NovelStatsEvent;

/**
 * 首页书架顶部操作栏。
 * 显示搜索、历史、书架选项和退出按钮，以及书币入口。
 */
public class HomeBookshelfActionBar extends NovelActionBar implements CoinEventListener, AccountListener, CoinTaskDispatcher.TaskListener {
    private ImageView coinIcon;
    private LinearLayout coinContainer;
    private TextView coinText;
    private GradientDrawable coinBackground;
    /**
     * Last coin total shown. It is still 0 when initCoinView formats the first text, is set from
     * the task summary, and is reset to 0 on logout.
     */
    private int coinCount = 0;
    /**
     * Set through setNovelHomeActionBarListener; the exit button calls its refresh and skips the
     * call when it is null.
     */
    private Refreshable homeActionBarListener;
    /**
     * Passed into a new BookShelfMenu on each options click; null until setActionDispatcher is
     * called.
     */
    private LifecycleDispatcher actionDispatcher;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means callbacks reach this bar only
        // while it is in a window.
        ListenerRegistry.register(this);
        ObserverRegistry.register(this);
        CoinTaskManager.getInstance().getTaskDispatcher().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListenerRegistry.unregister(this);
        ObserverRegistry.unregister(this);
        CoinTaskManager.getInstance().getTaskDispatcher().removeListener(this);
    }

    /**
     * 获取退出按钮背景的背景色。
     *
     * @return int 背景色值
     */
    private int getBgColor() {
        // Resolves CO34 through the skin context, so the exit background follows the current skin;
        // refreshMenuIcons reads it again each time.
        return SkinHelper.getSkinResources(SkinHelper.getSkinContext(getContext())).getColor(R.color.CO34);
    }

    /**
     * 构造函数。
     *
     * @param context 上下文
     */
    public HomeBookshelfActionBar(Context context) {
        this(context, null);
    }

    /**
     * 构造函数。
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public HomeBookshelfActionBar(Context context, AttributeSet attrs) {
        // Field initializers such as bookshelfSearchMode run after super returns and before
        // initMenuItem, so the search mode is already set when the click listener is wired.
        super(SkinImageUtils.getSkinContext(context), attrs);
        initMenuItem();
        initCoinView();
    }

    public void resetView(){
    }

    /**
     * 日间/夜间切换时刷新菜单图标。
     */
    @Override
    public void refreshMenuIcons() {
        applyColors();

        // Each item is looked up by id and re-iconed only if present. Tinted icons are rebuilt so
        // that they pick up default_iconcolor for the current day or night mode.
        ActionBarMenuItem searchItem = findMenuItem(ACTION_SEARCH);
        if (searchItem != null) {
            searchItem.setIcon(ResourceUtil.getTintedDrawable("novel_search.png", "default_iconcolor", 480));
            updateMenuItem(searchItem);
        }
        ActionBarMenuItem historyItem = findMenuItem(ACTION_HISTORY);
        if (historyItem != null) {
            historyItem.setIcon(ResourceUtil.getTintedDrawable("novel_history.png", "default_iconcolor", 480));
            updateMenuItem(historyItem);
        }
        ActionBarMenuItem optionsItem = findMenuItem(ACTION_OPTIONS);
        if (optionsItem != null) {
            optionsItem.setIcon(ResourceUtil.getTintedDrawable("novel_bookshelf_options.png", "default_iconcolor", 480));
            updateMenuItem(optionsItem);
        }

        ActionBarMenuItem exitItem = findMenuItem(ACTION_EXIT);
        if (exitItem != null) {
            exitItem.setIcon(ResourceUtil.getTintedDrawable("novel_actionbar_menu_close.png", "default_iconcolor", 480));
            int padding = DimenUtil.dpToPx(8.0F);
            exitItem.setBackground(ResourceUtil.getRoundRectDrawable(padding, padding, padding, padding, getBgColor()));
            updateMenuItem(exitItem);
        }
        // These null checks let the method run before initCoinView has created the coin views; in
        // that case the coin entry is left untouched.
        if (coinIcon != null) {
            coinIcon.setImageDrawable(ResourceUtil.getDrawable("color_red_packet_icon.png", 480));
        }
        if (coinText != null) {
            coinText.setTextColor(ResourceUtil.getColor("home_bookshelf_coin_read_duration_text_color"));
        }
        if (coinContainer != null && coinBackground != null) {
            // The color is set on the shared coinBackground, which is then reassigned to the
            // container.
            coinBackground.setColor(ResourceUtil.getColor("home_bookshelf_coin_read_progress_color"));
            coinContainer.setBackground(coinBackground);
        }
    }
    /**
     * Menu ids used both when items are added and when clicks are dispatched in the listener
     * switch.
     */
    private static final int ACTION_SEARCH = 1001;
    private static final int ACTION_HISTORY = 1002;
    private static final int ACTION_OPTIONS = 1003;
    private static final int ACTION_EXIT = 1004;

    /**
     * Picks which of the two search paths a search click takes; refreshSearchMode reads it again.
     */
    private boolean bookshelfSearchMode = SearchEntry.isNativeSearch();
    /**
     * 创建菜单项。
     */
    private void initMenuItem() {
        ActionBarMenuItem searchItem = new ActionBarMenuItem(getContext(), ACTION_SEARCH,
                ResourceUtil.getTintedDrawable("novel_search.png", "default_iconcolor", 480));
        searchItem.setRightMargin(15);
        addMenuItem(searchItem);
        ActionBarMenuItem history = new ActionBarMenuItem(getContext(), ACTION_HISTORY,
                ResourceUtil.getTintedDrawable("novel_history.png", "default_iconcolor", 480));
        history.setRightMargin(15);
        addMenuItem(history);
        ActionBarMenuItem options = new ActionBarMenuItem(getContext(), ACTION_OPTIONS,
                ResourceUtil.getTintedDrawable("novel_bookshelf_options.png", "default_iconcolor", 480));
        options.setRightMargin(15);
        addMenuItem(options);

        // 退出按钮带圆角背景
        int padding = DimenUtil.dpToPx(8.0F);
        // The same 8dp value is given for all four arguments of the rounded background, and
        // refreshMenuIcons repeats this when the mode changes.
        ActionBarMenuItem exit = new ActionBarMenuItem(getContext(), ACTION_EXIT,
                ResourceUtil.getTintedDrawable("novel_actionbar_menu_close.png", "default_iconcolor", 480));
        exit.setBackground(ResourceUtil.getRoundRectDrawable(padding, padding, padding, padding, getBgColor()));
        addMenuItem(exit);

        setOnMenuItemClickListener(item -> {
            // Clicks with a null item are ignored before the id switch.
            if (item == null) return;

            switch (item.getId()) {
                case ACTION_SEARCH:
                    // 搜索按钮
                    BookShelfStatHelper.reportRawEvent("top_tool_search_entry_clk");
                    String entrance;
                    // Native mode launches a search session tagged for the bookshelf and reports
                    // provider 2; otherwise the generic search page opens and reports provider 1.
                    // The value goes into search_provider of the tracked event.
                    if (bookshelfSearchMode) {
                        SearchSessionState sessionState = new SearchSessionState();
                        sessionState.setHint("tag_bookshelf");
                        sessionState.setExtra("bookshelf");
                        SearchLauncher.instance.launch(sessionState);
                        entrance = "2";
                    } else {
                        SearchEntry.openSearchPage();
                        entrance = "1";
                    }
                    HashMap<String, String> searchMap = new HashMap<>();
                    searchMap.put("search_provider", entrance);
                    ZenroBexTracker.trackEvent(HomeTabs.getTabTitle("tag_bookshelf"), NovelStatsEvent.SEARCH_ENTRY_CLICK, searchMap);
                    break;
                case ACTION_HISTORY:
                    // 历史按钮
                    BookShelfStatHelper.reportRawEvent("top_tool_history_clk");
                    NovelSDKEngine.getInstance().getRouterService().onShelfEdit();
                    break;
                case ACTION_OPTIONS:
                    // 书架设置按钮
                    BookShelfStatHelper.reportRawEvent("top_tool_setting_clk");
                    // A new menu is built on every click with the current actionDispatcher, which
                    // may be null, and the false argument is passed as is.
                    new BookShelfMenu(this, actionDispatcher, false).show(this);
                    break;
                case ACTION_EXIT:
                    // 退出按钮
                    BookShelfStatHelper.reportRawEvent("top_tool_exit_clk");
                    ZenroBexTracker.track(HomeTabs.getTabTitle("tag_bookshelf"), NovelStatsEvent.EXIT_CLICK);
                    // The exit click only reports stats and notifies the listener; the bar itself
                    // changes nothing here.
                    if (homeActionBarListener != null) {
                        homeActionBarListener.refresh();
                    }
                    break;
                default:
                    break;
            }
        });
    }
    /**
     * 初始化红包按钮
     */
    private void initCoinView() {
        // 获取titlebar容器
        final RelativeLayout actionBarContainer = findViewById(R.id.actionbar_container);
        // Layout: a 15x18dp icon with 9dp left and 2dp right margins, 10sp text with an 8dp right
        // margin, and a background with a 10dp corner radius. The container is 20dp high,
        // vertically centered to the right of titlebar_left_zones, with a 9dp right margin.
        coinContainer = new LinearLayout(getContext());
        coinContainer.setOrientation(LinearLayout.HORIZONTAL);
        coinContainer.setGravity(Gravity.CENTER_VERTICAL);
        coinIcon = new ImageView(getContext());
        int iconSize = ResourceUtil.defaultIconSize;
        int w = DimenUtil.dpToPx(15.0F);
        int h = DimenUtil.dpToPx(18.0F);
        LinearLayout.LayoutParams coinIconParams = new LinearLayout.LayoutParams(w, h);
        coinIconParams.leftMargin = DimenUtil.dpToPx(9.0F);
        coinIconParams.rightMargin = DimenUtil.dpToPx(2.0F);
        coinContainer.addView(coinIcon, coinIconParams);

        coinText = new TextView(getContext());
        coinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        LinearLayout.LayoutParams coinTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        coinTextParams.rightMargin = DimenUtil.dpToPx(8.0F);
        // The first text uses novel_coin_count while coinCount is still 0; refreshCoinInfo below
        // replaces it whenever the shelf switch is on.
        coinText.setText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.novel_coin_count), coinCount));
        coinContainer.addView(coinText, coinTextParams);
        // 设置圆角背景
        coinBackground = new GradientDrawable();
        coinBackground.setCornerRadius(DimenUtil.dpToPx(10.0F));
        coinContainer.setBackground(coinBackground);
        // 添加到 titlebar
        int containerHeight = DimenUtil.dpToPx(20.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                containerHeight
        );
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.titlebar_left_zones);
        layoutParams.rightMargin = DimenUtil.dpToPx(9.0F);
        // The parent layout must contain actionbar_container, because the result of findViewById
        // is used without a null check.
        actionBarContainer.addView(coinContainer, layoutParams);
        // 添加点击事件
        coinContainer.setOnClickListener(new ShelfBarCoinClickListener(this));
        // 初始可见性：按开关决定展示与否
        coinContainer.setVisibility(CoinTaskManager.getInstance().isShelfSwitchOn() ? VISIBLE : GONE);
        // 以当前用户状态拉起首次数据
        if (CoinTaskManager.getInstance().isShelfSwitchOn() && NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            // Here login is read from the session service, while refreshCoinInfo checks
            // AccountManager.
            CoinTaskManager.getInstance().getTaskDispatcher().requestTaskData();
        }
        refreshCoinInfo();
    }
    /**
     * Requires initCoinView to have run, since coinContainer, coinText and coinBackground are used
     * without null checks. With the switch off, the entry is hidden and nothing else changes. When
     * logged in with no summary, the text is empty; with a summary of 35, the text is
     * novel_coin_count_today formatted with 35. When logged out, the login prompt is shown and
     * coinCount returns to 0.
     */
    private void refreshCoinInfo() {
        // 开关关闭时隐藏，不修改样式
        if (!CoinTaskManager.getInstance().isShelfSwitchOn()) {
            coinContainer.setVisibility(GONE);
            return;
        }
        if (coinContainer.getVisibility() != VISIBLE) {
            coinContainer.setVisibility(VISIBLE);
        }
        // 更新文案与样式
        coinText.setTextColor(ResourceUtil.getColor("home_bookshelf_coin_read_duration_text_color"));
        coinBackground.setColor(ResourceUtil.getColor("home_bookshelf_coin_read_progress_color"));
        if (AccountManager.getInstance().isLoggedIn()) {
            CoinTaskSummary summary = CoinTaskManager.getInstance().getTaskDispatcher().getTaskSummary();
            if (summary == null) {
                coinText.setText("");
            }else {
                coinCount = summary.getTotalCoins();
                coinText.setText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.novel_coin_count_today), coinCount));
            }
        } else {
            coinCount = 0;
            coinText.setText(ResourceUtil.getString(R.string.novel_cash_login));
        }
    }
    @Override
    public void refreshSearchMode() {
        // Re-reads the search mode so that the next search click follows the current setting.
        bookshelfSearchMode = SearchEntry.isNativeSearch();
    }

    /**
     * 是否存在金币入口
     */
    public boolean hasCoinEntry(){
        return false;
    }
    @Override
    public void onCoinDataRequested() {
    }

    @Override
    public void showLoginPage() {
    }

    @Override
    public void onTaskUpdated(CoinTaskSummary summary, String newTaskId) {

    }

    @Override
    public void onTaskDataLoaded(CoinTaskSummary summary) {
        // Posted to the UI thread because refreshCoinInfo touches views. The summary argument is
        // not used; refreshCoinInfo reads the summary from the dispatcher again.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshCoinInfo();
            }
        });
    }
    @Override
    public void onTaskDataFailed() {
        // Failure runs the same refresh, so the text shows whatever summary the dispatcher still
        // holds, or stays empty when it holds none.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshCoinInfo();
            }
        });
    }

    @Override
    public void refreshUserInfo() {
    }

    @Override
    public void onAccountLogin(String s) {
        // 登录态变化立即刷新
        refreshCoinInfo();
    }

    @Override
    public void onAccountLogout() {
        // 登录态变化立即刷新
        refreshCoinInfo();
    }

    public void onResume() {
        // 曝光：仅当书币条存在
        if (coinContainer != null && coinContainer.getVisibility() == VISIBLE) {
            BookShelfStatHelper.reportCoinBarExpose(AccountManager.getInstance().isLoggedIn());
        }
    }
    public void onPause() {}

    public void setNovelHomeActionBarListener(
            Refreshable listener) {
        // The listener is replaced rather than added to, and passing null turns off the refresh on
        // exit.
        this.homeActionBarListener = listener;
    }

    public void setActionDispatcher(LifecycleDispatcher actionDispatcher) {
        // Only later options clicks see the new dispatcher, since each menu receives it when it is
        // built.
        this.actionDispatcher = actionDispatcher;
    }
}
