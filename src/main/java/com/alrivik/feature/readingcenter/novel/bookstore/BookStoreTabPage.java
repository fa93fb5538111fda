/*
 * Builds and styles the bookstore tab page. The tab list comes from the remote bookstore config
 * when its switch is on, and from the parent class otherwise; an audio tab is dropped if the home
 * tabs already have one. Each tab gets a native or web page view chosen by its biz type. The tab
 * bar is restyled: the indicator, the tab line, and a gradient image placed behind the bar. Most
 * methods first ask the surgeon hook whether it supports their id and, if it does, hand the call
 * to it instead of running their own body. The `tagSelected` flag is shared by the indicator
 * color, the tab line color and the adapter, while `pendingLayout` links `applyTabs` to the layout
 * listener.
 */
package com.alrivik.feature.readingcenter.novel.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bravadex.android.bookstore.qk.QkBookStoreTabPage;
import com.bravadex.android.biz_bookstore.BookStoreTabData;
import com.veltatix.base.utils.ThreadUtils;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.multitabcontainer.MultiTabPage;
import com.norveza.platform.widgets.viewpager.PagerTabHost;
import com.alrivik.feature.readingcenter.home.HomeTabs;
import com.alrivik.feature.readingcenter.home.TabItem;
import com.alrivik.feature.readingcenter.novel.bookstore.rec.RecBookStoreWebPage;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.base.jssdk.JsSdkBridge;
import app.search3.SearchSuggestView;
import app.search.prewords.PreWordStore;
import app.util.BarHeightUtils;
import transmit.SelectionTransmission;
import bookstore.BookstoreTabConfigManager;
import bookstore.BookstoreTabMapper;
import bookstore.config.BookstoreTitleBarBgManager;
import novel.config.SearchPageSwitch;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BookStoreTabPage extends QkBookStoreTabPage implements SearchSuggestView {
    /**
     * Instrumentation hook checked at the top of most methods; when it is null or does not support
     * a method's id, that method runs its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Stays null until `setupPagerHost` finds a tab bar container, so `updateFloatImage` does
     * nothing before then.
     */
    private ImageWidget floatImage;
    /**
     * Set by `applyTabs` and cleared by the layout listener, which then re-marks the current page
     * as selected once the new tabs have been laid out.
     */
    private boolean pendingLayout = false;
    /**
     * Must be set through `setPresenter` before tabs are created, because `createTabPage` reads
     * its loaded state and page URL.
     */
    private BookStorePageView presenter = null;
    /**
     * Remembered by `setTabLineVisible` so that `applyTheme` can rebuild the same tab line color
     * after a theme change.
     */
    private boolean tabLineVisible;
    /**
     * True while the current tab is marked by `markTagSelected`; it switches the indicator color
     * and the tab line color, and the adapter receives it too.
     */
    private boolean tagSelected;
    /**
     * Shadow colors used when `setTabBarShadowsColorsIsTransparent(true)` is called; both ends are
     * transparent, so the shadows disappear.
     */
    private int[] transparentShadowColors = {Color.TRANSPARENT, Color.TRANSPARENT};

    public BookStoreTabPage(Context context) {
        super(context);
    }

    /**
     * Static accessor used by the anonymous layout listener in `bindLayoutListener` to read the
     * pending flag.
     */
    static boolean isPendingLayout(BookStoreTabPage bookStoreTabPage) {
        return bookStoreTabPage.pendingLayout;
    }

    /**
     * Static mutator used by the layout listener to clear the pending flag once it has been
     * handled.
     */
    static void setPendingLayout(BookStoreTabPage bookStoreTabPage, boolean pending) {
        bookStoreTabPage.pendingLayout = pending;
    }

    /**
     * Syncs the current page's selected state with `selected` and records the current index. For
     * example, `selected=false` always unselects the page, while `selected=true` calls
     * `setSelectedState(true)` only if the page is not already selected. A null host leaves
     * `currentPageIndex` unchanged.
     */
    static void updateTabVisibility(BookStoreTabPage bookStoreTabPage, PagerTabHost pagerTabHost, boolean selected) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "26")) {
            $surgeonFlag.surgeon$dispatch("26", new Object[]{bookStoreTabPage, pagerTabHost, Boolean.valueOf(selected)});
        } else if (pagerTabHost != null) {
            int currentItem = pagerTabHost.getCurrentItem();
            NovelTabView pageAt = bookStoreTabPage.getPageAt(currentItem);
            if (pageAt != null && !selected) {
                pageAt.setSelectedState(false);
            } else if (pageAt != null && selected && !pageAt.getSelectedState()) {
                pageAt.setSelectedState(true);
            }
            bookStoreTabPage.currentPageIndex = currentItem;
        }
    }

    /**
     * After the parent applies the new tabs, the pending flag asks the next layout pass to
     * re-select the current page.
     */
    @Override
    protected void applyTabs(List<MultiTabPage.ViewPagerInfo> list) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "23")) {
            $surgeonFlag.surgeon$dispatch("23", new Object[]{this, list});
            return;
        }
        super.applyTabs(list);
        this.pendingLayout = true;
    }

    /**
     * The search suggestion callbacks required by `SearchSuggestView` have no effect on this page.
     */
    @Override
    public void clearHistory() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showHint(String str) {
    }

    @Override
    public void showSuggestions(String str) {
    }

    /**
     * The adapter is a `CompleteTask`; `resetTagSelection` and `markTagSelected` push the tag
     * state into it only after an `instanceof CompleteTask` check.
     */
    @Override
    protected BaseAdapter createTabAdapter(List<NovelTabInfo> list) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "13")) {
            return (BaseAdapter) $surgeonFlag.surgeon$dispatch("13", new Object[]{this, list});
        }
        return new CompleteTask(this, list);
    }

    /**
     * Returns the same list it receives, possibly with entries removed. For example, if the home
     * tabs include "tag_audio" and the list holds tags [audio, male, female], the result is [male,
     * female]. If `HomeTabs.getTabs()` is null, the list is kept as is.
     */
    @Override
    protected List<NovelTabInfo> filterAudioTab(List<NovelTabInfo> list) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "2")) {
            return (List) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, list});
        }
        // The audio tab is dropped here when the home tabs already contain it
        boolean keepAudioTab = true;
        // A second hook id decides whether to keep the audio tab, replacing the home tab scan.
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "3")) {
            keepAudioTab = (Boolean) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        } else {
            List<TabItem> tabList = HomeTabs.getTabs();
            if (tabList != null) {
                Iterator<TabItem> it = tabList.iterator();
                while (it.hasNext()) {
                    if ("tag_audio".equals(it.next().getTag())) {
                        keepAudioTab = false;
                        break;
                    }
                }
            }
        }
        // Removal goes through the iterator so the list can change during the scan; this mutates
        // the caller's list in place. A null or empty list is returned untouched.
        if (!keepAudioTab && list != null && !list.isEmpty()) {
            Iterator<NovelTabInfo> it2 = list.iterator();
            while (it2.hasNext()) {
                if (TextUtils.equals(it2.next().getTag(), "audio")) {
                    it2.remove();
                }
            }
        }
        return list;
    }

    /**
     * Builds the layout change listener and stores it in the inherited `layoutChangeListener`
     * field; the `pagerTabHost` passed in here is the one the listener later syncs.
     */
    @Override
    protected void bindLayoutListener(PagerTabHost pagerTabHost) {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "24")) {
            this.layoutChangeListener = new View.OnLayoutChangeListener() {
                private static transient ISurgeon $surgeonFlag;
                // Per-listener flag, so the unselect step below runs only on this listener's first
                // layout callback.
                boolean firstLayout = true;

                @Override
                public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
                    if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1")) {
                        $surgeonFlag.surgeon$dispatch("1", new Object[]{this, view, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3), Integer.valueOf(i4), Integer.valueOf(i5), Integer.valueOf(i6), Integer.valueOf(i7), Integer.valueOf(i8)});
                        return;
                    }
                    BookStoreTabPage bookStoreTabPage = BookStoreTabPage.this;
                    // Marks the page as laid out on every layout change, not only the first one.
                    bookStoreTabPage.layoutReady = true;
                    // On the first layout the current page is put into the unselected state.
                    if (this.firstLayout) {
                        this.firstLayout = false;
                        BookStoreTabPage.updateTabVisibility(bookStoreTabPage, pagerTabHost, false);
                    }
                    // When `applyTabs` has run since the last layout, the current page is
                    // re-selected. On a first layout that follows `applyTabs`, both branches run
                    // in order, so the page ends up selected.
                    if (BookStoreTabPage.isPendingLayout(bookStoreTabPage)) {
                        BookStoreTabPage.setPendingLayout(bookStoreTabPage, false);
                        BookStoreTabPage.updateTabVisibility(bookStoreTabPage, pagerTabHost, true);
                    }
                }
            };
            return;
        }
        $surgeonFlag.surgeon$dispatch("24", new Object[]{this, pagerTabHost});
    }

    /**
     * The tint comes from `getIndicatorColor`, which depends on `tagSelected`. That is why both
     * tag selection methods call this method right after changing the flag.
     */
    @Override
    protected void applyIndicatorDrawable() {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "5")) {
            Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bookstore_page_tab_indicator, null);
            SkinHelper.tintDrawable(drawable, getIndicatorColor());
            setPageIndicatorDrawable(drawable);
            return;
        }
        $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
    }

    /**
     * Without a supporting hook this method does nothing; skin colors are applied in `applyTheme`
     * instead.
     */
    @Override
    public void refreshSkin() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "14")) {
            $surgeonFlag.surgeon$dispatch("14", new Object[]{this});
        }
    }

    /**
     * When the config switch is on, configs are converted to tab infos and filtered for audio,
     * then the old tabs are reset before the new list is set. Otherwise the parent's loading runs.
     */
    @Override
    protected void loadTabList() {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "25")) {
            if (BookstoreTabConfigManager.getInstance().isSwitchOn()) {
                tabInfos = filterAudioTab(BookstoreTabMapper.convertTabConfigs(BookstoreTabConfigManager.getInstance().getConfigs()));
                resetTabs();
                setTabInfoList(tabInfos);
                return;
            }
            super.loadTabList();
            return;
        }
        $surgeonFlag.surgeon$dispatch("25", new Object[]{this});
    }

    /**
     * Reports false when no tab data has been loaded yet.
     */
    public boolean isBookStoreTabDataChanged() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "20")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("20", new Object[]{this})).booleanValue();
        }
        BookStoreTabData bookStoreTabData = this.tabData;
        if (bookStoreTabData != null) {
            return bookStoreTabData.isChanged();
        } else {
            return false;
        }
    }

    /**
     * Scans the tab infos for the tag "shuaduanju"; a null or empty tab list gives false.
     */
    public boolean isContainsMiniVideo() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "21")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("21", new Object[]{this})).booleanValue();
        } else if (this.tabInfos == null || this.tabInfos.isEmpty()) {
            return false;
        } else {
            for (NovelTabInfo next : this.tabInfos) {
                if (!TextUtils.isEmpty(next.getTag()) && TextUtils.equals(next.getTag(), "shuaduanju")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Pushes the tab bar down by the status bar plus title bar height and pins the ViewPager to
     * the parent top, so page content starts under the bar. It then adds a hidden background image
     * behind the bar.
     */
    @Override
    protected void setupPagerHost(@NonNull PagerTabHost pagerTabHost) {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "6")) {
            View pagerTabBarContainer = pagerTabHost.getPagerTabBarContainer();
            ViewPager viewPager = pagerTabHost.getViewPager();
            if (!(pagerTabBarContainer == null || viewPager == null)) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) pagerTabBarContainer.getLayoutParams();
                layoutParams2.topMargin = BarHeightUtils.getStatusBarHeight() + ((int) ResourceUtil.getDimension(R.dimen.common_titlebar_height));
                pagerTabBarContainer.setLayoutParams(layoutParams2);
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams3.removeRule(3);
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                viewPager.setLayoutParams(layoutParams3);
                // The listener forwards paging events as app-wide signals and JS bridge events.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onPageScrollStateChanged(int i) {
                        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "3")) {
                            // The scroll state goes both to `SelectionTransmission` and to the JS
                            // bridge as {"state": i}. Any exception from building or sending the
                            // event is swallowed, so paging continues even if the bridge fails.
                            SelectionTransmission.INSTANCE.notifyValue("book_store_page_scroll_state_changed", i);
                            try {
                                JSONObject jSONObject = new JSONObject();
                                jSONObject.put("state", i);
                                JsSdkBridge.getInstance().dispatchEvent("QKVF_EVT_BookStoreScrollStateChanged", jSONObject);
                            } catch (Exception unused) {
                            }
                        } else {
                            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, Integer.valueOf(i)});
                        }
                    }

                    @Override
                    public void onPageScrolled(int i, float f, int i2) {
                        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1")) {
                            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(i), Float.valueOf(f), Integer.valueOf(i2)});
                        }
                    }

                    @Override
                    public void onPageSelected(int i) {
                        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "2")) {
                            // Assumes page positions follow the order of `tabInfos`; the selected
                            // tab's tag is broadcast.
                            NovelTabInfo novelTabInfo = (NovelTabInfo) BookStoreTabPage.this.tabInfos.get(i);
                            if (novelTabInfo != null) {
                                SelectionTransmission.INSTANCE.notifyValue("book_store_page_selected", novelTabInfo.getTag());
                                return;
                            }
                            return;
                        }
                        $surgeonFlag.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(i)});
                    }
                });
            }
            if (pagerTabBarContainer != null) {
                this.floatImage = new ImageWidget(getContext());
                // The image spans the status bar, tab bar and title bar. For example, with heights
                // of 60, 120 and 130 px it is 310 px tall.
                int height = BarHeightUtils.getStatusBarHeight() + ((int) ResourceUtil.getDimension(R.dimen.bookstore_tab_bar_height)) + ((int) ResourceUtil.getDimension(R.dimen.common_titlebar_height));
                this.floatImage = new ImageWidget(getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                layoutParams.removeRule(3);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.floatImage.setLayoutParams(layoutParams);
                BookstoreTitleBarBgManager.getInstance().getGradientStartColor();
                BookstoreTitleBarBgManager.getInstance().getGradientEndColor();
                // A top-to-bottom gradient from the configured colors is the default drawable
                // shown behind the image URL. `Color.parseColor` throws `IllegalArgumentException`
                // for a color string it cannot read.
                this.floatImage.setDefaultDrawable(SkinHelper.createShapedGradient(Color.parseColor(BookstoreTitleBarBgManager.getInstance().getGradientStartColor()), Color.parseColor(BookstoreTitleBarBgManager.getInstance().getGradientEndColor()), 0, 0, GradientDrawable.Orientation.TOP_BOTTOM));
                this.floatImage.setScaleType(ImageView.ScaleType.FIT_XY);
                this.floatImage.setImageUrl(BookstoreTitleBarBgManager.getInstance().getImage());
                this.floatImage.setVisibility(View.GONE);
                // Index 0 puts the image first among the host's children, so the tab bar and pager
                // draw over it. It starts GONE until `updateFloatImage` shows it.
                pagerTabHost.addView(this.floatImage, 0);
                return;
            }
            return;
        }
        $surgeonFlag.surgeon$dispatch("6", new Object[]{this, pagerTabHost});
    }

    /**
     * Clears the tag mark, retints the indicator, and refreshes the adapter so the tab views
     * redraw with the unselected style.
     */
    public void resetTagSelection() {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "17")) {
            this.tagSelected = false;
            applyIndicatorDrawable();
            if (getTabAdapter() != null && (getTabAdapter() instanceof CompleteTask)) {
                ((CompleteTask) getTabAdapter()).setTagSelected(this.tagSelected);
                getTabAdapter().notifyDataSetChanged();
                return;
            }
            return;
        }
        $surgeonFlag.surgeon$dispatch("17", new Object[]{this});
    }

    /**
     * Marks the tag only when the current tab has a non-empty tag. If the adapter or host is
     * missing, the tag falls back to "", so nothing changes.
     */
    public void markTagSelected() {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "16")) {
            if (!TextUtils.isEmpty(getTabAdapter() != null && getPagerTabHost() != null ? ((NovelTabInfo) getTabAdapter().getItem(getPagerTabHost().getCurrentItem())).getTag() : "")) {
                this.tagSelected = true;
                applyIndicatorDrawable();
                if (getTabAdapter() != null && (getTabAdapter() instanceof CompleteTask)) {
                    ((CompleteTask) getTabAdapter()).setTagSelected(this.tagSelected);
                    getTabAdapter().notifyDataSetChanged();
                }
            }
        } else {
            $surgeonFlag.surgeon$dispatch("16", new Object[]{this});
        }
    }

    /**
     * Shows or hides the background image. When shown, the tag "audio" selects the config's audio
     * image and any other tag the default image. Nothing happens if `setupPagerHost` never created
     * the image.
     */
    public void updateFloatImage(boolean show, String tag) {
        int visibility = View.VISIBLE;
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "18")) {
            ImageWidget imageWidget = this.floatImage;
            if (imageWidget != null) {
                if (!show) {
                    visibility = View.GONE;
                }
                imageWidget.setVisibility(visibility);
                if (show) {
                    this.floatImage.setImageUrl(TextUtils.equals(tag, "audio") ? BookstoreTitleBarBgManager.getInstance().getAudioImage() : BookstoreTitleBarBgManager.getInstance().getImage());
                    return;
                }
                return;
            }
            return;
        }
        $surgeonFlag.surgeon$dispatch("18", new Object[]{this, Boolean.valueOf(show), tag});
    }

    /**
     * After the parent theme, the tab line color follows `setTabLineVisible`'s rule: transparent
     * when hidden, "#EEEEEE" when visible in day mode with no tag selected, and "#222222"
     * otherwise. Tab bar shadows are turned off.
     */
    @Override
    public void applyTheme() {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "12")) {
            super.applyTheme();
            setBackgroundColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO9));
            pagerTabHost.setTabLineColor(Color.parseColor(!this.tabLineVisible ? "#00000000" : !this.tagSelected && !ResourceUtil.isNightMode() ? "#EEEEEE" : "#222222"));
            if (!(this.pagerTabHost == null || this.pagerTabHost.getPagerTabBar() == null)) {
                this.pagerTabHost.getPagerTabBar().setShadowsEnabled(false);
            }
            return;
        }
        $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
    }

    /**
     * Without a hook, the indicator color uses the skin's tab indicator color while a tag is
     * selected and the skin's black text color otherwise.
     */
    @Override
    protected int getIndicatorColor() {
        return ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "10")) ? this.tagSelected ? SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.ignore_skin_changed_tab_indicator_color) : SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.text_black) : ((Integer) $surgeonFlag.surgeon$dispatch("10", new Object[]{this})).intValue();
    }

    /**
     * The indicator is 10 dp high, converted to pixels by `dip2px`.
     */
    @Override
    protected int getIndicatorHeight() {
        return ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "8")) ? dip2px(10) : ((Integer) $surgeonFlag.surgeon$dispatch("8", new Object[]{this})).intValue();
    }

    /**
     * The indicator is 20 dp wide, converted to pixels by `dip2px`.
     */
    @Override
    protected int getIndicatorWidth() {
        return ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "9")) ? dip2px(20) : ((Integer) $surgeonFlag.surgeon$dispatch("9", new Object[]{this})).intValue();
    }

    /**
     * Shadows stay disabled unless a hook returns otherwise.
     */
    @Override
    protected boolean getShadowEnabled() {
        return ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "11")) ? false : ((Boolean) $surgeonFlag.surgeon$dispatch("11", new Object[]{this})).booleanValue();
    }

    /**
     * Forwards the new list to `updateTabs` with false as the second argument.
     */
    @Override
    public void onTabListUpdated(List<MultiTabPage.ViewPagerInfo> list) {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "22")) {
            updateTabs(list, false);
        } else {
            $surgeonFlag.surgeon$dispatch("22", new Object[]{this, list});
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        int value = ThreadUtils.d;
    }

    /**
     * Applies the same top margin to every page in `tabs`; with no tabs, nothing happens.
     */
    public void setPageContentMarginTop(int i) {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "15")) {
            if (!this.tabs.isEmpty()) {
                for (MultiTabPage.ViewPagerInfo viewPagerInfo : this.tabs) {
                    viewPagerInfo.page.setContentMarginTop(i);
                }
            }
        } else {
            $surgeonFlag.surgeon$dispatch("15", new Object[]{this, Integer.valueOf(i)});
        }
    }

    /**
     * The presenter is stored before `initTabs` so that page creation during initialization can
     * read it.
     */
    public void setPresenter(BookStorePageView bookStorePageView) {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "4")) {
            this.presenter = bookStorePageView;
            initTabs();
            return;
        }
        $surgeonFlag.surgeon$dispatch("4", new Object[]{this, bookStorePageView});
    }

    /**
     * Does nothing until the pager host and its tab bar exist; false restores the inherited shadow
     * colors.
     */
    public void setTabBarShadowsColorsIsTransparent(boolean transparent) {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "19")) {
            if (getPagerTabHost() != null && getPagerTabHost().getPagerTabBar() != null) {
                getPagerTabHost().getPagerTabBar().setShadowsColors(transparent ? this.transparentShadowColors : getShadowsColors());
            }
        } else {
            $surgeonFlag.surgeon$dispatch("19", new Object[]{this, Boolean.valueOf(transparent)});
        }
    }

    /**
     * Stores the flag and sets the line color right away. For example, `visible=true`, no tag
     * selected and day mode give "#EEEEEE", while night mode gives "#222222".
     */
    @Override
    public void setTabLineVisible(boolean visible) {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "7")) {
            this.tabLineVisible = visible;
            pagerTabHost.setTabLineColor(Color.parseColor(!visible ? "#00000000" : !this.tagSelected && !ResourceUtil.isNightMode() ? "#EEEEEE" : "#222222"));
            return;
        }
        $surgeonFlag.surgeon$dispatch("7", new Object[]{this, Boolean.valueOf(visible)});
    }

    /**
     * Picks the page class by biz type: 0 with a template native container gives
     * `BookStoreNativePage`, 1 gives `MiniVideoNativePage`, and 2 gives `MiniVideoWebPage`. Type 3
     * gives `RecBookStoreWebPage` for tag "mixreco" and `NewBookStoreWebPage` otherwise. Any other
     * value, including 0 without the template flag, gives `BookStoreWebPage`.
     */
    @Override
    public NovelTabView createTabPage(Context context, NovelTabInfo novelTabInfo) {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "1")) {
            if (novelTabInfo.isTemplateContainerNativePage() && novelTabInfo.getBizType() == 0) {
                return new BookStoreNativePage(context, novelTabInfo, this.presenter.isLoaded(), this.presenter);
            }
            if (novelTabInfo.getBizType() == 1) {
                return new MiniVideoNativePage(context, novelTabInfo);
            }
            if (novelTabInfo.getBizType() == 2) {
                BookStorePageView bookStorePageView = this.presenter;
                // Web pages receive the presenter's loaded state and its page URL.
                return new MiniVideoWebPage(context, novelTabInfo, bookStorePageView.isLoaded(), bookStorePageView != null ? bookStorePageView.getPageUrl() : null);
            } else if (novelTabInfo.getBizType() == 3) {
                if (TextUtils.equals(novelTabInfo.getTag(), "mixreco")) {
                    BookStorePageView bookStorePageView2 = this.presenter;
                    return new RecBookStoreWebPage(context, novelTabInfo, bookStorePageView2.isLoaded(), bookStorePageView2 != null ? bookStorePageView2.getPageUrl() : null);
                }
                BookStorePageView bookStorePageView3 = this.presenter;
                return new NewBookStoreWebPage(context, novelTabInfo, bookStorePageView3.isLoaded(), bookStorePageView3 != null ? bookStorePageView3.getPageUrl() : null);
            } else {
                BookStorePageView bookStorePageView4 = this.presenter;
                return new BookStoreWebPage(context, novelTabInfo, bookStorePageView4.isLoaded(), bookStorePageView4 != null ? bookStorePageView4.getPageUrl() : null);
            }
        } else {
            return (NovelTabView) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, context, novelTabInfo});
        }
    }

    /**
     * After the parent's show handling, search prewords are registered only when the search page
     * switch is on.
     */
    @Override
    public void onShow() {
        if ($surgeonFlag == null || !InstrumentAPI.support($surgeonFlag, "27")) {
            super.onShow();
            if (SearchPageSwitch.INSTANCE.isEnabled()) {
                PreWordStore.register();
                return;
            }
            return;
        }
        $surgeonFlag.surgeon$dispatch("27", new Object[]{this});
    }
}
