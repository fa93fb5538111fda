/*
 * Two-tab container for the tag square: a subscribe page at index 0 and a recommend page at index
 * 1. It has a centred tab bar, a small indicator, a back button and skin-aware colours. The
 * constructor picks the initial tab from an optional "defaultTab" in extraParams, falling back to
 * the recommend page; the overridden setTabInfoList then selects it. Each page is wrapped in a
 * LazyRenderTabPage whose rendering waits in lazyPages until loadAllPages runs, and pages created
 * after that render at once. Resuming and pausing the current page each report a page event keyed
 * by this object's hash code.
 */
package com.norveza.platform.community.quark.tag.square.tab;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.tag.square.TagSquareNativePage;
import com.norveza.platform.community.quark.tag.square.TagSquareSubscribePage;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.lazy.LazyRenderFrameLayout;
import com.norveza.platform.widgets.lazy.LazyRenderTabPage;
import com.norveza.platform.widgets.multitabcontainer.MultiTabContainer;
import com.norveza.platform.widgets.viewpager.PagerTabHost;
import com.uc.application.novel.community.NovelTagSquareWindow;
import com.uc.application.novel.community.NovelTagSquareTabCallback;

import app.service.api.EventService;
import app.service.api.LegacyStatusService;
import lifecycle.DataMap;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;
import stateview.StateView;
import template.TemplateDecorateView;
import locator.ServiceLocator;
import b60.SkinAware;
import app.textsize.TextSizeScaler;
import appconfig.ConfigHelper;
import listener.ListenerRegistry;

import java.util.ArrayList;
import java.util.List;

public class TagSquareTabPage extends MultiTabContainer implements SkinAware {
    /**
     * The same list goes both to setTabInfoList and to the tab adapter. Its order, subscribe then
     * recommend, fixes the indices other methods rely on.
     */
    private final List<NovelTabInfo> tabInfos2 = new ArrayList<>();
    /**
     * Wrappers whose rendering is deferred. createTabPage adds to this only while renderAllPages
     * is false, and loadAllPages empties it.
     */
    private final List<LazyRenderFrameLayout> lazyPages = new ArrayList<>();
    /**
     * Goes from false to true once, in loadAllPages, and never goes back.
     */
    private boolean renderAllPages;
    /**
     * Compared with each tab's page, tag and title by selectDefaultTab. For example,
     * "tag_square_recommend_page" matches the page of index 1.
     */
    private String selectedPage;
    @Nullable
    private DataMap extraParams;

    private final StateView stateView;
    private final StateView subscribeStateView;
    private TemplateDecorateView templateDecorateView;
    private ImageView backButton;

    public TagSquareTabPage(Context context, StateView stateView, @NonNull StateView subscribeStateView,
    @NonNull TemplateDecorateView templateDecorateView, @Nullable DataMap extraParams) {
        super(context);
        this.extraParams = extraParams;
        String defaultTab = null;
        if (extraParams != null) {
            defaultTab = extraParams.getString("defaultTab", null);
        }
        // A missing or empty defaultTab selects the recommend page.
        selectedPage = TextUtils.isEmpty(defaultTab) ? "tag_square_recommend_page" : defaultTab;
        this.stateView = stateView;
        this.subscribeStateView = subscribeStateView;
        this.templateDecorateView = templateDecorateView;
        // The provider calls back into resolveIndicatorColor with this page each time the
        // indicator asks for colours.
        setIndicatorConfigListener(new IndicatorColorProvider(this));
        // The recommend tab must stay at index 1, because selectRecommendTab selects that index
        // directly.
        tabInfos2.add(new NovelTabInfo(getContext().getString(R.string.tag_square_subscribe_tab_page_title), "tag_square_subscribe_page", "tag_square_subscribe_page", null, false, 1));
        tabInfos2.add(new NovelTabInfo(getContext().getString(R.string.tag_square_recommend_tab_page_title), "tag_square_recommend_page", "tag_square_recommend_page", null, true, 1));
        // The overridden setTabInfoList selects the tab named by selectedPage, so selectedPage has
        // to be assigned before this call.
        setTabInfoList(tabInfos2);

        // pagerTabHost comes from MultiTabContainer. If it is null, all tab bar styling and the
        // back button are skipped.
        PagerTabHost pagerTabHost = this.pagerTabHost;
        if (pagerTabHost != null) {
            // The sizes below are given in dp and converted to pixels for the current screen
            // density.
            pagerTabHost.setTabBarHeight(DensityUtils.dpToPx(getContext(), 60));
            pagerTabHost.setTabBarWrapWidth();
            pagerTabHost.getPagerTabBar().setTabSpace(DensityUtils.dpToPx(getContext(), 24));
            pagerTabHost.setIndicatorVisibility(VISIBLE);
            setPageTabBarGravity(Gravity.CENTER);
            setPageIndicatorHeight(DensityUtils.dpToPx(getContext(), 4));
            setPageIndicatorWidth(DensityUtils.dpToPx(getContext(), 18));
            setPageIndicatorBottom(DensityUtils.dpToPx(getContext(), 9));
            View lineView = pagerTabHost.getLineView();
            if (lineView != null) {
                // Hides the divider line under the tab bar.
                lineView.setVisibility(GONE);
            }
            ViewGroup tabBarContainer = pagerTabHost.getPagerTabBarContainer();
            if (tabBarContainer != null) {
                // The back button exists only when the tab bar container does, which is why
                // applySkin checks backButton for null.
                backButton = new ImageView(getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        DensityUtils.dpToPx(getContext(), 24),
                        DensityUtils.dpToPx(getContext(), 24));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 20);
                tabBarContainer.addView(backButton, layoutParams);

                backButton.setImageResource(R.drawable.icon_actionbar_back);
                // The lambda reads uiCallback when the button is clicked, so setUiCallback may be
                // called after construction. If set, uiCallback must be a
                // NovelTagSquareTabCallback, or the cast throws. The click then asks the tag
                // square window to refresh its page.
                backButton.setOnClickListener(v -> {
                    if (ClickUtils.isFastClick()) {
                        if (uiCallback != null) {
                            NovelTagSquareWindow.requestRefreshPage(((NovelTagSquareTabCallback) uiCallback).window);
                        }
                    }
                });
            }
        }
        // Applies the tint and theme once here. Later skin changes arrive through the listener
        // registered in onAttachedToWindow.
        applySkin();
    }

    public static void selectRecommendTab (TagSquareTabPage tabPage) {
        // Index 1 is the recommend tab, given the order built in the constructor.
        tabPage.pagerTabHost.selectTabAndScroll(1,false);
    }

    private void selectDefaultTab(boolean scroll) {
        // tabInfos is the superclass list filled by setTabInfoList; before that, nothing is
        // selected.
        if (tabInfos == null || tabInfos.isEmpty()) {
            return;
        }

        // Any exception during matching or selection is caught and ignored.
        try {
            // If no tab matches selectedPage, the first tab (index 0, subscribe) is selected.
            int selectedPageIndex = 0;
            for (int i = 0; i < tabInfos.size() ; i++) {
                if (TextUtils.equals(selectedPage, tabInfos.get(i).getPage())
                        || TextUtils.equals(selectedPage, tabInfos.get(i).getTag())
                        || TextUtils.equals(selectedPage, tabInfos.get(i).getTitle())) {
                    selectedPageIndex = i;
                    break;
                }
            }

            pagerTabHost.selectTabAndScroll(selectedPageIndex, scroll);
        } catch (Exception e) {
        }
    }

    // Uses the tab's own style colour when valid, otherwise the theme's indicator colour.
    static int resolveIndicatorColor(TagSquareTabPage tabPage, int pageIndex, boolean checkPageOnSelected) {
        // Zero means "no colour yet". Any path that ends at 0, including a parsed colour that is
        // exactly 0, falls back to the theme colour at the end.
        int color = 0;
        // A caller that sets the check and passes a non-current page gets the theme colour without
        // looking at styles. For example, if the current page is 1, getColors(0, 1) gives the
        // theme colour for 0 and the recommend tab's style colour for 1.
        if (checkPageOnSelected && pageIndex != tabPage.getCurrentPageIndex()) {
            color = tabPage.getIndicatorColor();
        } else if (pageIndex >= 0 && pageIndex < tabPage.tabInfos.size()) {
            NovelTabInfo tabInfo = tabPage.tabInfos.get(pageIndex);
            if (tabInfo != null) {
                NovelTabInfo.Style2 style = tabInfo.getStyle();
                String colorString = null;
                if (style != null) {
                    LegacyStatusService statusService = ServiceLocator.getService(LegacyStatusService.class);
                    // When LegacyStatusService.isChecked is true, the style's line night colour is
                    // used; otherwise its title select colour is used.
                    if (statusService.isChecked()) {
                        colorString = style.getLineNightColor();
                    } else {
                        colorString = style.getTitleSelectColor();
                    }
                }

                if (!TextUtils.isEmpty(colorString)) {
                    // Color.parseColor throws on a malformed string; the colour then stays 0 and
                    // falls back below.
                    try {
                        color = Color.parseColor(colorString);
                    } catch (Exception ignored) {

                    }
                }
            }
        }
        if (color == 0) {
            color = tabPage.getIndicatorColor();
        }
        return color;
    }

    @Override
    public NovelTabView createTabPage(Context context, NovelTabInfo info) {
        // Only the two page ids set up in the constructor produce pages; any other page returns
        // null.
        if (TextUtils.equals(info.getPage(), "tag_square_recommend_page")) {
            TagSquareNativePage page = new TagSquareNativePage(context);
            page.setExtraParams(this.extraParams);
            page.setTabInfo(info);
            page.setTemplateDecorateView(templateDecorateView);
            page.setStateView(stateView);
            // The recommend page starts loading now, even if rendering is deferred. The subscribe
            // page gets no load call here.
            page.load();
            LazyRenderTabPage lazyFrameLayout = LazyRenderTabPage.create(context, page, page, stateView.getLoadingView(context));
            // Before loadAllPages the wrapper is queued so it can render later; after that it
            // renders straight away.
            if (renderAllPages) {
                lazyFrameLayout.renderPending();
            } else {
                lazyPages.add(lazyFrameLayout);
            }
            return lazyFrameLayout;
        }

        if (TextUtils.equals(info.getPage(), "tag_square_subscribe_page")) {
            TagSquareSubscribePage page = new TagSquareSubscribePage(context);
            page.setTabInfo(info);
            page.setTemplateDecorateView(templateDecorateView);
            page.setStateView(subscribeStateView);
            // The subscribe page gets a TabSwitchTarget bound to this container as its
            // switch-to-other-tab callback.
            page.setOnSwitchToOtherTabCallback(new TabSwitchTarget(this));

            LazyRenderTabPage lazyFrameLayout = LazyRenderTabPage.create(context, page, page, subscribeStateView.getLoadingView(context));
            if (renderAllPages) {
                lazyFrameLayout.renderPending();
            } else {
                lazyPages.add(lazyFrameLayout);
            }
            return lazyFrameLayout;
        }
        return null;
    }

    @Override
    public void resumeCurrentPage() {
        super.resumeCurrentPage();
        // The hash code key ties this page event to the custom event sent from pauseCurrentPage by
        // the same instance.
        String key = String.valueOf(this.hashCode());
        EventService service = ServiceLocator.getService(EventService.class);
        service.trackPage("page_tag_list",  key, "page_tag_list", null);
    }

    @Override
    public void pauseCurrentPage() {
        super.pauseCurrentPage();
        String key = String.valueOf(this.hashCode());
        EventService service = ServiceLocator.getService(EventService.class);
        service.trackCustom("page_tag_list", key, null);
    }

    /**
     * The first call renders every queued page and clears the queue; any later call returns at
     * once.
     */
    public void loadAllPages() {
        if (renderAllPages) {
            return;
        }
        renderAllPages = true;
        for (LazyRenderFrameLayout page : lazyPages) {
            // Null entries are skipped rather than failing the loop.
            if (page == null) {
                continue;
            }
            page.renderPending();
        }
        lazyPages.clear();
    }

    /**
     * Stores the preferred tab and selects it now. The same preference is applied again whenever
     * the tab list is replaced.
     */
    public void selectPage(String page, boolean scroll) {
        selectedPage = page;
        selectDefaultTab(scroll);
    }

    @Override
    public void release() {
        super.release();
        // Removes any whole-object listener registration. The skin listener is removed separately, in
        // onDetachedFromWindow.
        ListenerRegistry.unregister(this);
    }

    protected int getIndicatorColor() {
        // Returns the night or day variant of the same colour resource, depending on
        // ConfigHelper.isNightMode.
        return ConfigHelper.isNightMode() ? getContext().getResources().getColor(R.color.night_CO10) :
                getContext().getResources().getColor(R.color.CO10);
    }

    @Override
    protected Adapter newTabAdapter() {
        // Besides creating the adapter, this reapplies indicator visibility and tab spacing. It
        // also installs a TextSizeScaler with minimum and maximum both set to 18 dp as the tab
        // change animation.
        PagerTabHost pagerTabHost = this.pagerTabHost;
        if (pagerTabHost != null) {
            pagerTabHost.setIndicatorVisibility(VISIBLE);
            pagerTabHost.getPagerTabBar().setTabSpace(DensityUtils.dpToPx(getContext(), 24));
            TextSizeScaler textSizeScaler = new TextSizeScaler();
            textSizeScaler.setMinTextSizeDp(18);
            textSizeScaler.setMaxTextSizeDp(18);
            pagerTabHost.getPagerTabBar().setItemChangeAnim(textSizeScaler);
        }
        // The adapter uses tabInfos2, the same list passed to setTabInfoList, so the tab views
        // match the pages.
        return new TagSquareTabAdapter(this, getContext(), tabInfos2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached and unregistered on detach, so skin changes call applySkin
        // only during that time.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void setTabInfoList(List<? extends NovelTabInfo> tabInfoList) {
        super.setTabInfoList(tabInfoList);
        // Every time the tab list is replaced, the tab named by selectedPage is selected again,
        // without scrolling.
        selectDefaultTab(false);
    }

    private UiCallback uiCallback;

    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void applySkin() {
        if (backButton != null) {
            // Tints the back button with the CO1 colour through a lighting colour filter.
            backButton.setColorFilter(SkinHelper.createLightingFilter(getContext().getResources().getColor(R.color.CO1)));
        }
        applyTheme();
        // After the theme is applied, the background is set to fully transparent.
        setBackgroundColor(0x0);
    }

    /**
     * Has no methods of its own; the back button treats the instance as a
     * NovelTagSquareTabCallback to reach its window.
     */
    public interface UiCallback {
    }
}
