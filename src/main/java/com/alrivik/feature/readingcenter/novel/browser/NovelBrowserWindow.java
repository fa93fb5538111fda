/*
 * Hosts novel web pages in one of three layouts, chosen from the params: a half-height bottom
 * sheet over a dimmed backdrop when viewType is 2, a tabbed pager whose tab strip sits inside the
 * title bar when tabInfos is present, or a single page with either a title bar or a floating back
 * button. applyUrlParams runs first and copies the url's query values into the same params, so any
 * of these flags can arrive through the url. Each NovelBrowserView reports title, action-bar, load
 * and close events back through ActionCallback. Page-supplied colors are kept in fields and
 * applied by refreshTheme, and handleBack lets the page consume a back press before the window
 * closes.
 */
package com.alrivik.feature.readingcenter.novel.browser;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.BarHeightUtils;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.viewpager.PagerTabHost;
import com.norveza.platform.widgets.viewpager.TabConfig;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.search.NovelSearchWindow;
import com.alrivik.feature.readingcenter.novel.vip.RadiusCardView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.network.URLUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lifecycle.DataMap;

import novelstat.NovelStatEvents;

import search2.SearchEntry;

import app.camera.contract.StatTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most callbacks compare their view against browserView and ignore the rest, so in the tabbed
 * layout the tab pages cannot retitle or restyle the title bar.
 */
public class NovelBrowserWindow extends AbsNovelWindow implements NovelBrowserView.ActionCallback {

    /**
     * Set only in the bottom-sheet and single-page layouts; it stays null in the tabbed layout,
     * where pages are held in tabViews instead.
     */
    private NovelBrowserView browserView;
    private PagerTabHost pagerTabHost;
    /**
     * Assigned only through setTabViews. The right-button handler looks it up by the pager's
     * current item, and onDestroy destroys every entry.
     */
    private SparseArray<NovelBrowserView> tabViews;
    private TitleBar titleBar;
    private ImageView backButton;
    /**
     * Page-supplied title and icon color from onActionBarShow, or null when absent or unparsable,
     * in which case refreshTheme falls back to the theme color.
     */
    private Integer titleColor;
    private Integer backgroundColor;
    /**
     * Event name sent to the page's web view when the right title-bar button is tapped; taken from
     * rightItem.callback in onActionBarShow.
     */
    private String rightButtonCallback;

    public NovelBrowserWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        setBackgroundColorId(Color.TRANSPARENT);

        // Must run before any flag below is read, because viewType, tabInfos and the hide flags
        // may exist only as query parameters of the url.
        applyUrlParams(params);

        if (params.getInt("viewType", 1) == 2) {
            setTransparent(true);
            setSingleTop(false);
            setEnableBlurBackground(true);
            setStatusBarShow(false);
            setPushAnimation(R.anim.dialog_in_bottom);
            setPopAnimation(R.anim.dialog_out_bottom);

            // Bottom sheet: a weighted empty view fills the space above a rounded card, so the
            // card holding the page is pinned to the bottom.
            browserView = createBrowserView(context, params);
            final View holderView = new View(getContext());
            holderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
            // Tapping the dimmed area above the sheet closes the window, unless isForbidExit
            // blocks it.
            holderView.setOnClickListener(v -> {
                if (ClickUtils.isFastClick() && !isForbidExit()) {
                    finishWindow(true);
                }
            });

            RadiusCardView radiusCard = new RadiusCardView(getContext());
            // Only the two top corners are rounded, at 20dp each; the bottom corners stay square
            // against the screen edge.
            radiusCard.setCornerRadii(DensityUtils.dpToPx(context, 20), DensityUtils.dpToPx(context, 20), 0, 0);
            radiusCard.addView(browserView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            radiusCard.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getWindowHeight()));

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(holderView);
            container.addView(radiusCard);
            addLayer(container);
            // 0x8f000000 is semi-transparent black. With the enter animation on, the dim is
            // applied 300 ms later; otherwise it is applied at once.
            if (params.getBoolean("W_ENTER_ANI", true)) {
                postDelayed(() -> getLayerContainer().setBackgroundColor(0x8f000000), 300);
            } else {
                getLayerContainer().setBackgroundColor(0x8f000000);
            }
        } else if (params.hasKey("tabInfos")) {
            // An out-of-range position, for example 5 with three tabs, falls back to the first tab
            // further down.
            int position = params.getInt("position", 0);
            ArrayList<TabInfo2> tabInfos = new ArrayList<>();
            try {
                // Every entry needs both "title" and "url". One missing key or a malformed array
                // throws, and the catch then discards every tab.
                JSONArray jsonArray = new JSONArray(params.getString("tabInfos", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TabInfo2 tabInfo = new TabInfo2();
                    TabInfo2.setTitle(tabInfo, jsonObject.getString("title"));
                    TabInfo2.setUrl(tabInfo, jsonObject.getString("url"));
                    tabInfos.add(tabInfo);
                }
            } catch (JSONException e) {
                // a malformed tab list builds no tabs
                tabInfos.clear();
            }
            // With an empty tab list no layer is added, so the window shows no content.
            if (tabInfos.size() > 0) {
                if (position < 0 || position >= tabInfos.size()) {
                    position = 0;
                }

                // The tab strip is lifted out of the pager host and placed in the title bar's
                // center container, and the title text is hidden so the tabs take its place.
                titleBar = createTitleBar(getContext(), getParams());
                pagerTabHost = new PagerTabHost(getContext());
                pagerTabHost.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                for (TabInfo2 tabInfo : tabInfos) {
                    TabConfig tabConfig = new TabConfig();
                    tabConfig.setTitle(TabInfo2.getTitle(tabInfo));
                    pagerTabHost.setTabBarItemListener(tabConfig);
                }
                pagerTabHost.getPagerTabBar().setPanelGravity(Gravity.CENTER);
                pagerTabHost.getPagerTabBar().setItemPadding(DensityUtils.dpToPx(getContext(), 10f), 0, DensityUtils.dpToPx(getContext(), 10f), 0);
                pagerTabHost.getPagerTabBar().setPanelPadding(DensityUtils.dpToPx(getContext(), 10f), 0, DensityUtils.dpToPx(getContext(), 10f), 0);
                pagerTabHost.getPagerTabBar().setTabTextSize(DensityUtils.dpToPx(getContext(), 15f));
                pagerTabHost.getPagerTabBar().setItemLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));

                pagerTabHost.setTabBarHeight(DensityUtils.dpToPx(getContext(), 44f));
                pagerTabHost.getLineView().setVisibility(View.GONE);
                pagerTabHost.setIndicatorHeight(DensityUtils.dpToPx(getContext(), 4f));
                pagerTabHost.setIndicatorWidth(DensityUtils.dpToPx(getContext(), 16f));
                pagerTabHost.setIndicatorLayoutParams(-1, DensityUtils.dpToPx(getContext(), 4f), -1, -1);
                RelativeLayout pagerTabBar = pagerTabHost.getPagerTabBarContainer();
                pagerTabHost.removeView(pagerTabBar);

                titleBar.getTitleView().setVisibility(View.GONE);
                titleBar.getCenterContainer().addView(pagerTabBar);

                // The adapter receives this window and the tab list. The pager starts at item 0,
                // then selectTab moves it to the requested position.
                pagerTabHost.setPagerAdapter(new NovelPagerAdapter(this, tabInfos), 0);
                pagerTabHost.invalidateIndicator();
                pagerTabHost.selectTab(position);
                LinearLayout container = new LinearLayout(getContext());
                container.setOrientation(LinearLayout.VERTICAL);
                container.addView(titleBar.getBarView(), -1, -2);
                container.addView(pagerTabHost);
                addLayer(container);
            }
        } else {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            int topPadding = 0;
            // Immersive mode hides the status bar and writes hideTitleBar as 1 into params. The
            // status-bar height is kept as a top padding so the floating back button clears it.
            if (params.getBoolean("hideStatusBarView", false) || params.getBoolean("IMMERSIVE", false)) {
                setStatusBarShow(false);
                params.putInt("hideTitleBar", 1);
                int height = BarHeightUtils.getStatusBarHeight();
                topPadding = height;
            }

            if (params.getBoolean("hideTitleBar", false)) {
                // The 24dp floating back button sits 20dp from the left and 18dp below the top
                // padding, layered over the page in a FrameLayout.
                backButton = new ImageView(context);
                backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
                backButton.setOnClickListener(v -> handleBack());
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DensityUtils.dpToPx(context, 24), DensityUtils.dpToPx(context, 24));
                layoutParams.leftMargin = DensityUtils.dpToPx(context, 20);
                layoutParams.topMargin = topPadding + DensityUtils.dpToPx(context, 18);
                backButton.setLayoutParams(layoutParams);
            } else {
                titleBar = createTitleBar(context, params);
                linearLayout.addView(titleBar.getBarView(), -1, -2);
            }
            browserView = createBrowserView(context, params);
            // backButton is null exactly when the title-bar branch ran, so the page can be added
            // directly under the bar.
            if (backButton == null) {
                linearLayout.addView(browserView, -1, -1);
            } else {
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.addView(browserView, -1, -1);
                frameLayout.addView(backButton);
                linearLayout.addView(frameLayout, -1, -1);
            }
            addLayer(linearLayout);
        }

        // These checks run after every layout. In the bottom sheet they replace its slide
        // animations with empty ones when the matching flag is false.
        if (!params.getBoolean("W_ENTER_ANI", true)) {
            setPushAnimation(R.anim.empty_in);
        }
        if (!params.getBoolean("W_EXIT_ANI", true)) {
            setPopAnimation(R.anim.empty_out);
        }
    }

    SparseArray<NovelBrowserView> getTabViews() {
        return tabViews;
    }

    void setTabViews(SparseArray<NovelBrowserView> tabViews) {
        this.tabViews = tabViews;
    }

    /**
     * Builds a page from the url param and registers this window as its callback. Refresh and
     * long-click default to off, page reporting to on, night mask and closing by H5 to off. The
     * url loads immediately.
     */
    NovelBrowserView createBrowserView(Context context, DataMap params) {
        String url = params.getString("url", null);
        NovelBrowserView view = new NovelBrowserView(context, url);
        view.setActionCallback(this);
        view.initView(params.getBoolean("W_PAGE_REFRESH", false), params.getBoolean("qk_long_clk", false));
        view.setReportPageAction(params.getBoolean("W_PAGE_REPORT", true));
        view.setAddNightMask(params.getBoolean("NIGHT_MODE_MASK", false));
        view.setCloseLoadingByJs(params.getBoolean("CLOSE_BY_H5", false));
        view.loadUrl(url);
        return view;
    }

    /**
     * Uses novelWindowHeight in dp when positive, for example 400 becomes dpToPx(400). Zero, a
     * missing value or any thrown error gives half the screen height.
     */
    private int getWindowHeight() {
        int defaultHeight = DensityUtils.getScreenHeight(getContext()) / 2;
        try {
            int windowHeight = getParams().getInt("novelWindowHeight", 0);
            return windowHeight > 0 ? DensityUtils.dpToPx(getContext(), windowHeight) : defaultHeight;
        } catch (Throwable e) {
            return defaultHeight;
        }
    }

    /**
     * forceDark picks the dark resource whatever the current skin is. Otherwise the normal id is
     * resolved through the current resources.
     */
    private int getThemeColor(int colorIdNormal, int colorIdDark) {
        if (getParams().getBoolean("forceDark", false)) {
            return getContext().getResources().getColor(colorIdDark);
        }
        return getContext().getResources().getColor(colorIdNormal);
    }

    /**
     * A right-button tap first sends rightButtonCallback to the page when one is set. Only without
     * a callback does rightButtonType "search" open a search page and log the click.
     */
    private TitleBar createTitleBar(Context context, DataMap params) {
        TitleBar titleBar = new TitleBar(context);
        titleBar.setMenuItemListener(new TitleBar.TitleBarListener() {
            @Override
            public void onLeftMenuClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem menuItem) {
                handleBack();
            }

            @Override
            public void onRightMenuClick(TitleBar titleBar, View view, TitleBar.RightMenuItem menuItem) {
                if (!TextUtils.isEmpty(rightButtonCallback)) {
                    // In the tabbed layout browserView is null, so the event goes to the view
                    // stored for the pager's current item. If no view is stored there, nothing is
                    // sent.
                    NovelBrowserView targetView = browserView;
                    if (targetView == null && tabViews != null) {
                        targetView = tabViews.get(pagerTabHost.getCurrentItem());
                    }
                    if (targetView != null) {
                        targetView.getWebView().sendEvent(rightButtonCallback, new JSONObject());
                    }
                } else if ("search".equals(getParams().getString("rightButtonType", null))) {
                    // Opens the native search window when SearchEntry reports native search,
                    // otherwise the search page it provides.
                    if (SearchEntry.isNativeSearch()) {
                        NovelRouter.openWindow(NovelSearchWindow.class, new DataMap());
                    } else {
                        SearchEntry.openSearchPage();
                    }
                    StatTracker.logEventWithExtras(NovelStatEvents.SEARCH_CLICK, new HashMap<>());
                }
            }
        });
        titleBar.setTitle(params.getString("title", null));
        titleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        titleBar.setTitleMarginLeft(DensityUtils.dpToPx(context, 18));

        // The search icon appears only for rightButtonType "search"; otherwise the right button
        // starts hidden until onActionBarShow shows it.
        if ("search".equals(params.getString("rightButtonType", null))) {
            titleBar.setRightIcon(ResourceUtil.getDrawable("searchpage_search_associate_list_search.svg"));
            titleBar.setRightVisible(true);
        } else {
            titleBar.setRightVisible(false);
        }
        return titleBar;
    }

    /**
     * Every query parameter of url is copied into params, overwriting existing keys. Then each
     * '|'-separated entry of uc_biz_str of the form "OPT:key@value" is added too. For example
     * "OPT:w@1|OPT:h@2" sets w=1 and h=2. Entries without the prefix, or with other than exactly
     * one '@' such as "OPT:k@a@b", are skipped.
     */
    public static void applyUrlParams(DataMap params) {
        String url = params.getString("url", "");
        Map<String, String> queryMap = URLUtil.getQueryParams(url);
        if (queryMap != null) {
            for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                params.putString(entry.getKey(), entry.getValue());
            }

            // uc_biz_str holds extra params as "OPT:key@value" entries separated by '|'
            String uc_biz_str = queryMap.get("uc_biz_str");
            if (uc_biz_str != null && !TextUtils.isEmpty(uc_biz_str)) {
                try {
                    // If decoding fails, the raw value is split as it is.
                    uc_biz_str = URLDecoder.decode(uc_biz_str);
                } catch (Exception ignore) {
                    //ignore
                }
                // split drops trailing empty strings, so "OPT:k@" gives one part and is skipped by
                // the length check below.
                String[] optParams = uc_biz_str.split("\\|");
                for (String it : optParams) {
                    if (it.startsWith("OPT:")) {
                        String[] keyPair = it.substring(4).split("@");
                        if (keyPair.length == 2) {
                            params.putString(keyPair[0], keyPair[1]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty string or anything Color.parseColor rejects, so callers can treat
     * null as "use the theme color".
     */
    private Integer parseColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    /**
     * Exit is blocked only while browserView reports isShowNormalView and canceledOnTouchOutside
     * is explicitly false. It is never blocked in the tabbed layout, where browserView is null.
     */
    private boolean isForbidExit() {
        if (browserView != null && browserView.isShowNormalView()) {
            return !getParams().getBoolean("canceledOnTouchOutside", true);
        }
        return false;
    }

    /**
     * Ignored for views other than browserView and when the title bar is missing or not on screen.
     * Both colors are overwritten on every call, so a call without colors returns the bar to theme
     * colors.
     */
    @Override
    public void onActionBarShow(NovelBrowserView view, JSONObject o) {
        if (view != browserView || titleBar == null || !titleBar.getBarView().isShown()) {
            return;
        }
        if (o.has("title")) {
            titleBar.setTitle(o.optString("title"));
        }
        titleColor = parseColor(o.optString("color"));
        backgroundColor = parseColor(o.optString("backgroundColor"));
        JSONObject rightItem = o.optJSONObject("rightItem");
        // With no rightItem the right button is left as it was. A rightItem with neither icon nor
        // text hides it.
        if (rightItem != null) {
            String icon = rightItem.optString("icon");
            String text = rightItem.optString("text");
            if (!TextUtils.isEmpty(icon) || !TextUtils.isEmpty(text)) {
                // An empty callback here leaves the right-button tap to the search fallback in
                // createTitleBar.
                rightButtonCallback = rightItem.optString("callback");
                titleBar.setRightVisible(true);
                titleBar.getRightText().setVisibility(View.GONE);
                titleBar.getRightIcon().setVisibility(View.GONE);
                // Text takes priority over icon. The icon loads through Glide only while
                // SkinHelper reports the activity alive.
                if (!TextUtils.isEmpty(text)) {
                    titleBar.getRightText().setVisibility(View.VISIBLE);
                    titleBar.setRightText(text);
                } else if (!TextUtils.isEmpty(icon) && SkinHelper.isActivityAlive(getContext())) {
                    titleBar.getRightIcon().setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(icon).into(titleBar.getRightIcon());
                }
            } else {
                titleBar.setRightVisible(false);
            }
        }
        refreshTheme();
    }

    /**
     * Once the main page loads, the floating back button is removed when BACK_BTN_STYLE is 0,
     * leaving back handling to the page. Any other style keeps it.
     */
    @Override
    public void onPageLoaded(NovelBrowserView view) {
        if (view != browserView) {
            return;
        }
        View toRemove = backButton;
        if (getParams().getInt("BACK_BTN_STYLE", 0) == 0 && toRemove != null && toRemove.getParent() instanceof ViewGroup) {
            ((ViewGroup) toRemove.getParent()).removeView(toRemove);
        }
    }

    @Override
    public void onPopWindow() {
        handleBack();
    }

    @Override
    public int getWindowUniqueId() {
        // Computed with stringHash from the url param, so windows opened with the same url get the
        // same id.
        return stringHash(getParams().getString("url", null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the single view and every tab view are destroyed, because either layout may have
        // created them.
        if (browserView != null) {
            browserView.destroy();
        }
        if (tabViews != null) {
            for (int i = 0; i < tabViews.size(); ++i) {
                tabViews.valueAt(i).destroy();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (browserView != null) {
            browserView.clearFocus();
        }
    }

    @Override
    public void finishWindow(boolean isFinishAni) {
        super.finishWindow(isFinishAni);
        // Clears the dim right after the close starts, so it does not stay over the sliding bottom
        // sheet.
        if (getParams().getBoolean("W_EXIT_ANI", true) && getParams().getInt("viewType", 1) == 2) {
            getLayerContainer().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void handleBack() {
        // The order of checks matters. The page may take over the back event, then web history is
        // popped, then isForbidExit may block, and only then does the window close. In the tabbed
        // layout browserView is null, so back closes the window directly.
        NovelBrowserView view = browserView;
        if (view != null) {
            if (view.isTakeOverBackEvent()) {
                return;
            }
            if (view.goBack()) {
                return;
            }
        }
        if (isForbidExit()) {
            return;
        }
        finishWindow(true);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        if (titleBar != null) {
            // Page-supplied colors apply only in a non-dark context. In a dark context the night
            // theme colors always win.
            if (SkinHelper.isNotDarkContext(getContext()) && backgroundColor != null) {
                titleBar.getBarView().setBackgroundColor(backgroundColor);
            } else {
                titleBar.getBarView().setBackgroundColor(getThemeColor(R.color.CO9, R.color.night_CO9));
            }
            int iconTitleColor;
            if (SkinHelper.isNotDarkContext(getContext()) && titleColor != null) {
                iconTitleColor = titleColor;
            } else {
                iconTitleColor = getThemeColor(R.color.CO1, R.color.night_CO1);
            }
            titleBar.getTitleView().setTextColor(iconTitleColor);
            titleBar.getLeftIcon().setColorFilter(iconTitleColor);
            titleBar.getRightIcon().setColorFilter(iconTitleColor);
            titleBar.getRightText().setTextColor(iconTitleColor);
            titleBar.getRightIcon().setColorFilter(iconTitleColor);
        }

        if (pagerTabHost != null) {
            // Tab text uses CO3 and CO1 and the indicator is a round rect with 2dp corners in
            // CO10, each taking its night variant under forceDark.
            pagerTabHost.setTabOffset(getThemeColor(R.color.CO3, R.color.night_CO3), getThemeColor(R.color.CO1, R.color.night_CO1), true);
            pagerTabHost.setPageIndicatorDrawable(DrawableUtils2.createRoundRectDrawable(
                    DensityUtils.dpToPx(getContext(), 2),
                    DensityUtils.dpToPx(getContext(), 2),
                    DensityUtils.dpToPx(getContext(), 2),
                    DensityUtils.dpToPx(getContext(), 2),
                    getThemeColor(R.color.CO10, R.color.night_CO10)));
        }
        if (backButton != null) {
            backButton.setColorFilter(getThemeColor(R.color.CO1, R.color.night_CO1));
        }
        // In the bottom sheet only the page is painted, so the dimmed area above stays
        // see-through. Other layouts paint the whole window.
        if (getParams().getInt("viewType", 1) == 2 && browserView != null) {
            browserView.setBackgroundColor(getThemeColor(R.color.CO9, R.color.night_CO9));
        } else {
            setBackgroundColor(getThemeColor(R.color.CO9, R.color.night_CO9));
        }
    }

    @Override
    public void onCustomEvent(NovelBrowserView view, String eventId, JSONObject data) {
        // Only this event id closes the window; all other custom events are ignored.
        if ("novel.closeHalfScreenWebPanel".equals(eventId)) {
            finishWindow(true);
        }
    }

    @Override
    public void onSetTitle(NovelBrowserView view, String title) {
        if (view != browserView) {
            return;
        }
        if (titleBar != null && titleBar.getBarView().isShown()) {
            // Posted to run later, and only for the main view with a visible title bar.
            post(() -> titleBar.setTitle(title));
        }
    }

    /**
     * Holds one tab's title and url as parsed from the tabInfos JSON, read and written only
     * through static accessors.
     */
    static class TabInfo2 {
        private String title;
        private String url;

        static String getTitle(TabInfo2 tabInfo) {
            return tabInfo.title;
        }

        static String getUrl(TabInfo2 tabInfo) {
            return tabInfo.url;
        }

        static void setTitle(TabInfo2 tabInfo, String title) {
            tabInfo.title = title;
        }

        static void setUrl(TabInfo2 tabInfo, String url) {
            tabInfo.url = url;
        }
    }
}
