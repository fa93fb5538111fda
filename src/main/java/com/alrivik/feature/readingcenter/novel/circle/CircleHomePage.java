/*
 * Builds the community (circle) home screen: a header background image, a top action bar and a
 * multi-tab feed page stacked in a RelativeLayout, plus a floating publish button added later. The
 * constructor creates the views, but the feed page is only attached by show(), and the publish
 * button only appears once rendering is first allowed through setCanRender. Lifecycle, theme and
 * skin callbacks are forwarded to the action bar, the tab page and a list of stored theme
 * refreshers. The presenter set through setPresenter handles exit from the back key and from the
 * action bar. The same class also supplies the loading, empty, error, header and footer views that
 * list pages ask for.
 */
package com.alrivik.feature.readingcenter.novel.circle;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bravadex.android.templates.qk.HeaderLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.feed.widget.publishview.WrapPostPublishEntryView;
import com.norveza.platform.community.quark.home.CommunityFollowedFeedsPage;
import com.norveza.platform.community.quark.home.CommunityTabPage2;
import com.norveza.platform.community.quark.home.multifunction.CommunityMultiTabFeedsPage;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.NetImageView;
import com.norveza.platform.widgets.lazy.LazyRenderTabPage;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.norveza.platform.widgets.quark.stateful.StatefulView;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.feature.readingcenter.DorriTiaModel;
import com.alrivik.feature.readingcenter.home.HomeCommunityActionBar;
import com.alrivik.feature.readingcenter.home.NovelHomeActionBarPage;
import com.alrivik.feature.readingcenter.novel.ContinueReadingView;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.SearchButtonHost;
import com.alrivik.ui.widget.BackKeyHandler;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import mode.ModeSwitcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import locator.ServiceLocator;

import quark.novel.util.SkinImageUtils;
import quark.novel.util.ThemeDrawables;

import stateview.StateView;
import template.TemplateDecorateView;

import app.search3.SearchPageView;

import circlemvp.ListStateProvider;
import circle.CircleHomePresenter;
import circle.CircleHomeView;

import app.util.BarHeightUtils;

import app.camera.contract.StrUtil;
import app.camera.contract.TrackParamsBuilder;

import novel.tab.NovelTabView;

import search2.SearchEntry;

import b60.SkinAware;

import publish.PublishEntryConfig;

import mvp.Presenter;

/**
 * Acts as host for the feed tabs: list pages call back into it for state views, search, back
 * handling and tracking data.
 */
public class CircleHomePage extends NovelHomeActionBarPage implements ListStateProvider, SearchPageView, SearchButtonHost, StateView, TemplateDecorateView, SkinAware, CircleHomeView, BackKeyHandler {

    /**
     * Set only in onDestroy; after that, updateContinueReading ignores new history so nothing is
     * bound to a destroyed page.
     */
    private boolean destroyed = false;

    private CircleHomePresenter presenter = null;

    private CommunityMultiTabFeedsPage circleTabPage = null;

    private HomeCommunityActionBar actionBar;

    private RelativeLayout contentContainer;

    private ImageWidget backgroundImage;

    /**
     * Each empty and loading view this page creates adds an entry here, and onThemeChanged runs
     * them all; entries are never removed, so the list grows with every view created.
     */
    private final List<Runnable> themeRefreshers = new ArrayList<>();

    /**
     * Last value of the deliveryParams deep-link key; it stays null until setDeepLinkParams sees
     * that key.
     */
    private String deliveryParams;

    private WrapPostPublishEntryView publishEntryView;

    /**
     * Lets the publish button be scheduled only on the first setCanRender(true) call; later calls
     * never schedule it again.
     */
    private boolean firstRenderPending = true;

    public CircleHomePage(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Only builds the views; the feed tab page is created here but not attached until show() runs.
     */
    public CircleHomePage(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The superclass gets a themed context, so every later getContext() call and every child
        // view uses that theme.
        super(SkinImageUtils.getThemeContext(context), attrs);

        // Registered here and unregistered in onDestroy, so lookups can reach this page only while
        // it is alive.
        ServiceLocator.register(this);

        contentContainer = new RelativeLayout(getContext());
        addContentView(contentContainer);
        backgroundImage = new ImageWidget(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The header image covers the status bar, the title bar and 40dp more. For example, a 72px
        // status bar, a 144px title bar and 40dp at density 3 (120px) give a 336px-tall image
        // behind the bar and the top of the feed.
        int bgHeight = BarHeightUtils.getStatusBarHeight()
                + (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height)
                + DensityUtils.dip2px(getContext(), 40.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bgHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_BOTTOM);
        contentContainer.addView(backgroundImage, params);
        actionBar = new HomeCommunityActionBar(getContext(), true);
        actionBar.setId(View.generateViewId());
        actionBar.setTabTag("tag_circle");
        actionBar.setSearchCollapse(true);
        actionBar.setMenuUserCenterIsShow(false);
        // With native search, a locate tab of 1 preselects post search; any other value preselects
        // book search.
        int locateTab = actionBar.getSearchLocateTab();
        if (SearchEntry.isNativeSearch()) {
            if (locateTab == 1) {
                actionBar.setSearchSelectTab("post");
            } else {
                actionBar.setSearchSelectTab("book");
            }
        }
        actionBar.setLeftImageView(ResourceUtil.getDrawable("novel_home_tab_circle_logo.webp", 480));
        actionBar.setLeftImageViewVisibility(View.VISIBLE);
        // The action bar's exit action does nothing until a presenter has been set.
        actionBar.setNovelHomeActionBarListener(() -> {
            if (presenter != null) {
                presenter.exit();
            }
        });
        RelativeLayout.LayoutParams paramsBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height));
        // The top margin pushes the bar below the status bar, inside the taller background image.
        paramsBar.topMargin = BarHeightUtils.getStatusBarHeight();
        paramsBar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentContainer.addView(actionBar, paramsBar);
        // Passing this page twice gives the tab page its host and its list-state provider, which
        // is where the create*View methods below are used.
        circleTabPage = new CommunityMultiTabFeedsPage(getContext(), this, this);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    /**
     * Resumes only the current feed tab, and records a page show each time the page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        actionBar.onResume();
        PageShowTracker.trackPageShow(this, false);
        if (circleTabPage != null) {
            circleTabPage.resumeCurrentPage();
        }
    }

    /**
     * Pauses only the current feed tab, matching onResume.
     */
    @Override
    public void onPause() {
        actionBar.onPause();
        if (circleTabPage != null) {
            circleTabPage.pauseCurrentPage();
        }
    }

    @Override
    public void onStop() {
        if (publishEntryView != null) {
            publishEntryView.onStop();
        }
    }

    /**
     * Unregisters first, then marks the page destroyed before releasing the tab page and the
     * presenter, so updateContinueReading stops binding history during teardown.
     */
    @Override
    public void onDestroy() {
        ServiceLocator.unregister(this);
        ContinueReadingView.reset();
        destroyed = true;
        if (circleTabPage != null) {
            circleTabPage.release();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * The skin listener lives only while the view is attached; calling onSkinChanged at once
     * applies the current skin, which may have changed while detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        onSkinChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Runs the tab page's theme first, then every stored empty/loading view refresher, then resets
     * the page background.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (circleTabPage != null) {
            circleTabPage.applyTheme();
        }
        for (Runnable r: themeRefreshers) {
            r.run();
        }
        // The colour is read from the skin context, not the plain context, so it follows the
        // active skin.
        setBackgroundColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO8));
    }

    /**
     * Forwards the render flag to the tab page. The first true value schedules showPublishEntry
     * 300ms later on the UI thread.
     */
    public void setCanRender(boolean canRender) {
        if (circleTabPage != null) {
            circleTabPage.setCanRender(canRender);
        }
        // If show() has not yet created the publish button when the delayed call runs,
        // showPublishEntry does nothing, and because the flag is already cleared it is not tried
        // again.
        if (canRender && firstRenderPending) {
            firstRenderPending = false;
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    showPublishEntry();
                }
            }, 300);
        }
    }

    /**
     * Reads three keys: deliveryParams is stored and passed to the tab page, tabselected picks a
     * tab, and type equal to scrollToPost scrolls to the post area. Other keys are ignored, and a
     * null map changes nothing here.
     */
    @Override
    public void setDeepLinkParams(Map<String, String> params) {
        super.setDeepLinkParams(params);
        if (params != null) {
            deliveryParams = params.get("deliveryParams");
            if (!TextUtils.isEmpty(deliveryParams)) {
                circleTabPage.setDeliveryParams(deliveryParams);
                Logger.i("community_feed_request_by_delivery", "投放 - 社区主页设置投放参数");
            }
            String tabTarget = params.get("tabselected");
            if (!TextUtils.isEmpty(tabTarget)) {
                circleTabPage.setSelectTab(tabTarget);
            }
            String type = params.get("type");
            if (TextUtils.equals(type, "scrollToPost")) {
                circleTabPage.scrollToPost();
            }
        }
    }

    /**
     * The cast throws ClassCastException for any presenter that is not a CircleHomePresenter; a
     * valid one is also passed to the tab page.
     */
    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (CircleHomePresenter) presenter;
        if (circleTabPage != null) {
            circleTabPage.setPresenter(this.presenter);
        }
    }

    /**
     * Detaches the tab page from any earlier parent before adding it below the action bar, so
     * calling show() again moves it rather than failing with a view that already has a parent.
     */
    public void show() {
        if (circleTabPage != null) {
            if (circleTabPage.getParent() != null) {
                ((ViewGroup) circleTabPage.getParent()).removeView(circleTabPage);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.BELOW, actionBar.getId());
            contentContainer.addView(circleTabPage, params);

            // The publish button is created once, on the first show() call.
            if (publishEntryView == null) {
                initPublishEntryView();
            }
        }
    }

    // Adds the publish entry button hidden; it is shown later by showPublishEntry()
    private void initPublishEntryView() {
        publishEntryView = new WrapPostPublishEntryView(getContext());

        // The button is 74dp tall, pinned to the bottom-right of this page, 24.75dp above the
        // bottom edge, and added to this page rather than the content container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 74));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 24.75f);
        addView(publishEntryView, layoutParams);
        publishEntryView.setVisibility(View.GONE);
    }

    /**
     * Makes the button visible, loads its entry data and sets its source from the current tab:
     * index 0 gives communityHomeFollow and any other index gives communityHomeDiscover.
     */
    public void showPublishEntry() {
        if (publishEntryView != null) {
            publishEntryView.setVisibility(View.VISIBLE);
            publishEntryView.setPublishEntryData(PublishEntryConfig.getData());
            if (circleTabPage != null) {
                publishEntryView.setFrom(circleTabPage.getCurrentPageIndex() == 0 ? "communityHomeFollow" : "communityHomeDiscover");
            }
        }
    }

    /**
     * Consumes the back key only once a presenter exists; otherwise it returns false and leaves
     * the key to the caller.
     */
    @Override
    public boolean handleBackKey() {
        if (presenter != null) {
            presenter.exit();
            return true;
        }
        return false;
    }

    public String getDeliveryParams() {
        return deliveryParams;
    }

    /**
     * History that arrives after onDestroy is dropped.
     */
    public void updateContinueReading(NovelReadHistoryInfo info) {
        if (destroyed) {
            return;
        }
        ContinueReadingView.setShelfItem(this, info);
    }

    /**
     * Passes the rects for one tab straight to the tab page; nothing happens before a tab page
     * exists.
     */
    public void updateRects(int tabIndex, Map<String, Rect> rects) {
        if (circleTabPage != null) {
            circleTabPage.dispatchRects(tabIndex, rects);
        }
    }

    /**
     * Uses the same rule as showPublishEntry, so tab 1 maps to communityHomeDiscover; nothing
     * happens before the button exists.
     */
    public void setPublishFrom(int tabIndex) {
        if (publishEntryView != null) {
            publishEntryView.setFrom(tabIndex == 0 ? "communityHomeFollow" : "communityHomeDiscover");
        }
    }

    /**
     * Refreshes only when the current tab is a lazy wrapper whose host page is one of the two
     * community feed types; any other page is left as it is.
     */
    public void refreshCurrentTab() {
        if (circleTabPage != null && circleTabPage.getCurrentViewPagerInfo() != null) {
            NovelTabView view = circleTabPage.getCurrentViewPagerInfo().page;
            if (view instanceof LazyRenderTabPage) {
                NovelTabView pageView = ((LazyRenderTabPage) view).getHostTabPage();
                if (pageView instanceof CommunityTabPage2) {
                    ((CommunityTabPage2) pageView).refresh();
                } else if (pageView instanceof CommunityFollowedFeedsPage) {
                    ((CommunityFollowedFeedsPage) pageView).refresh();
                }
            }
        }
    }

    @Override
    public void setInputEnabled(boolean enabled) {

    }

    @Override
    public @NonNull LoadingLayout createFooterLoadingLayout(@NonNull Context context) {
        return new FooterLoadingLayout(context);
    }

    @Override
    public View createDefaultEmptyView(Context context) {
        return createEmptyView(context, null);
    }

    @Override
    public @NonNull LoadingLayout createHeaderLoadingLayout(@NonNull Context context) {
        return new HeaderLoadingLayout(context);
    }

    /**
     * The error view reapplies its text colour and image alpha on each skin update, dimming the
     * image to 0.6 alpha in night mode and restoring full alpha otherwise.
     */
    @Override
    public @NonNull View createErrorView(@NonNull Context context, @NonNull Runnable retryAction) {
        final StatefulView errorView = new StatefulView(getContext());
        errorView.setImageResource(R.drawable.ic_community_error);
        errorView.setImagePadding(120, 120);
        errorView.setContent("加载失败，点击重试");
        errorView.setContentTextSizeDp(12);
        errorView.setContentPadding(6, 0);

        errorView.setSkinUpdateHandler(() -> {
            errorView.setContentTextColorRes(R.color.CO3);
            View img = errorView.getImageView();
            if (SkinHelper.isNightMode(getContext())) {
                if (img != null) {
                    img.setAlpha(0.6f);
                }
            } else {
                if (img != null) {
                    img.setAlpha(1f);
                }
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made while offline are ignored, so retryAction runs only when the network
                // is connected.
                if (!NetworkUtil.isConnected()) {
                    return;
                }
                retryAction.run();
            }
        });
        return errorView;
    }

    /**
     * The message argument is not used; the view always shows the same fixed text under a 60x60dp
     * image.
     */
    @Override
    public @NonNull View createEmptyView(@NonNull Context context, @Nullable String message) {
        final NetImageView imageView = new NetImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        layoutParams.width = DensityUtils.dip2px(context, 60.0f);
        layoutParams.height = DensityUtils.dip2px(context, 60.0f);
        imageView.setLayoutParams(layoutParams);

        final TextView textView = new TextView(context);
        textView.setText("当前啥也没有");
        textView.setIncludeFontPadding(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 12.0f));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setClickable(true);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);

        Runnable updateColorRunnable = new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(R.drawable.search_empty);
                int textColor = context.getResources().getColor(R.color.CO3);
                textView.setTextColor(textColor);
            }
        };
        // Running the refresher once sets the starting image and colour; storing it lets
        // onThemeChanged reapply them later.
        updateColorRunnable.run();
        themeRefreshers.add(updateColorRunnable);

        return linearLayout;
    }

    /**
     * Both animation sizes come from dpToPx(36). The animation starts each time the view is
     * attached, and a refresher is stored so the view follows later theme changes.
     */
    @Override
    public @NonNull View createLoadingView(@NonNull Context context) {
        LottieEmptyView loadingView = new LottieEmptyView(getContext());
        int dp40 = ThemeDrawables.dpToPx(36);
        int dp42 = ThemeDrawables.dpToPx(36);
        loadingView.setBgColorName("0");
        String jsonUrl = "template/lottie/pull/pull_down_day.json";
        String imgPath = "template/lottie/pull/images";
        loadingView.setLottieAnimation(jsonUrl, imgPath, null, null, dp40, dp42);
        loadingView.setText("加载中");
        loadingView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                loadingView.playAnimation();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        themeRefreshers.add(new Runnable() {
            @Override
            public void run() {
                loadingView.updateTheme();
            }
        });
        return loadingView;
    }

    @Override
    public void setSearchButtonVisible(boolean visible) {
    }

    /**
     * Does nothing until the tab page exists.
     */
    @UiThread
    @Override
    public void showSearchPage() {
        if (circleTabPage == null) {
            return;
        }
        circleTabPage.showSearchPage();
    }

    @Override
    public String getPageName() {
        return "page_community";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("page_community");
    }

    /**
     * Builds the tracking parameters, then adds the session user id, the mode switch state as 1 or
     * 0, and the enter mode as a string.
     */
    @Override
    public Map<String, String> getExtras() {
        TrackParamsBuilder builder = TrackParamsBuilder.create();
        builder.withValue("kknovel");
        builder.withSubEvent("kknovel_store");
        Map<String, String> parameter = builder.getParams();
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        parameter.put("sq_user_id", userId);
        parameter.put("status", ModeSwitcher.getInstance().isEnabled() ? "1" : "0");
        parameter.put("cms_config", "" + DorriTiaModel.getEnterMode());
        return parameter;
    }

    /**
     * In night mode the header gets an empty image URL in place of the day header image; either
     * way the page background is reset from the skin context.
     */
    @Override
    public void onSkinChanged() {
        if (backgroundImage != null) {
            if (SkinHelper.isNightMode(getContext())) {
                backgroundImage.setImageUrl("");
            } else {
                backgroundImage.setImageUrl("https://cdn.example/novel/community_home_head_bg2.webp");
            }
        }
        setBackgroundColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO8));
    }
}
