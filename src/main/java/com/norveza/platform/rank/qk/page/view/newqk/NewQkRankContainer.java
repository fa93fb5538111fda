/*
 * A scrollable rank page built on a FrameLayout: a row of rank tabs on top, a list of rules on the
 * left below it, and a list of albums on the right. Data comes from a RankRepository request, and
 * each result goes to one of three static handlers, refreshWholeView, refreshWholeBottomView or
 * refreshRightBottomView. These handlers check the result state and then call bindData with region
 * 0 (everything), 1 (rules and albums) or 2 (albums only), or switch on an error or empty view.
 * Page-level loading, error and empty states go through an outside StateHandler. Loading and error
 * views for the lower panes come from a StateView set by setStateView. Pane heights come from
 * measured heights that are cached until a configuration change, and the tab styling follows the
 * rule type and category of the selected rule.
 */
package com.norveza.platform.rank.qk.page.view.newqk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import q8.StateHandler;
import rankpopup.ErrorHandler;

import b60.SkinAware;

import com.bravadex.android.template.core.TplColorConfig;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.components.TabsWidget;
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;
import com.bravadex.android.templates.utils.AlbumNavigator;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.rank.data.RankItem;
import com.norveza.platform.rank.data.RuleItem;
import com.norveza.platform.rank.qk.page.bean.NewQkRankData;
import com.norveza.platform.rank.qk.page.bean.NewQkRankResource;
import com.norveza.platform.rank.widgets.RankPopupManager;
import com.norveza.platform.rank.widgets.RankTabStyles;
import com.norveza.platform.rank.widgets.RuleListWidget;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.StickyScrollView;
import com.norveza.platform.widgets.recycler.BaseDataAdapter;

import rankrepository.RankRepository;

import appconfig.ConfigHelper;

import kotlin.Pair;

import observer.ObserverRegistry;

import stateview.StateView;

import logging.Logger2;

import rank.RankView;

import app.service.api.EventService;

import locator.ServiceLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewQkRankContainer extends FrameLayout implements SkinAware {

    /**
     * Page-level state switcher; every use is null-checked, so the container still works without
     * one, only without page states.
     */
    private StateHandler stateHandler;

    /**
     * Factory for the four lower-pane loading and error views that setStateView creates.
     */
    private StateView stateViewProvider;

    private StickyScrollView scrollView;

    private ImageView tabShadowView;
    private RelativeLayout tabRootView;
    private FrameLayout headerContainer;

    // 整个视图的 loading & error
    private RelativeLayout bottomRelativeLayout;
    private View wholeLoadingView;
    private View wholeErrorView;
    /**
     * True from the start of a rule-list reload until a result is shown; the runnable delayed in
     * showBottomWholeLoading checks it so the loading view appears only if no result has arrived
     * within 150 ms.
     */
    private boolean wholeLoading;

    TabsWidget<RankItem> tabsWidget;

    private RelativeLayout bottomRightLayout;

    private ListWidget<HimalayaAlbum> bookListWidget;

    private View rightLoadingView;
    private View rightErrorView;
    /**
     * Same role as wholeLoading, but for album reloads started by showBottomRightRegionLoading.
     */
    private boolean rightLoading;

    /**
     * Last data passed to bindData; onConfigurationChanged binds it again, and the error paths
     * clear its albums or rule list so a rebind shows the error again instead of stale rows.
     */
    private NewQkRankData rankData;

    private View contentContainer;

    private View moreTextView;

    /**
     * Both uses cast this to RankPopupManager, so anything else passed to setRankMoreTabsView
     * raises a ClassCastException when the tab row is clicked or isMoreTabsAvailable runs.
     */
    private ErrorHandler moreTabsListener;

    private ImageView tabDetailImage;

    /**
     * Package-private so the static handlers can read it; when null, refresh requests nothing and
     * the retry helpers return at once.
     */
    RankRepository repository;

    /**
     * A cached height of 0 means not yet measured; each getter measures again until it gets a
     * non-zero value, and onConfigurationChanged sets all three back to 0.
     */
    private int cachedContainerHeight = 0;
    private int cachedHeaderImageHeight = 0;
    private int cachedTabRootViewHeight = 0;

    /**
     * Rule type and category of the selected rule; tab and icon styling is computed from them, and
     * they are compared with equals so refreshTabStyle runs only when one of them changes.
     */
    private String curRuleType = "";
    private String curCategory = "";

    private RuleListWidget ruleListWidget;

    public NewQkRankContainer(@NonNull Context context) {
        this(context, null);
    }

    public NewQkRankContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, finds the child views, wires click and selection
     * listeners, then calls applyTheme last because it styles the views found here.
     */
    public NewQkRankContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.new_qk_rank_container_layout, this);

        scrollView = findViewById(R.id.root_view_nsv);
        tabRootView = findViewById(R.id.rank_header_top_tabs);
        tabsWidget = findViewById(R.id.rank_tab);
        tabShadowView = findViewById(R.id.rank_tab_shadow);
        bottomRelativeLayout = findViewById(R.id.rank_bottom_rl);

        ruleListWidget = findViewById(R.id.rank_rule_recycle_view);

        bottomRightLayout = findViewById(R.id.rank_bottom_right_rl);
        bookListWidget = findViewById(R.id.rank_book_recycle_view);
        headerContainer = findViewById(R.id.rank_header_container);
        contentContainer = findViewById(R.id.rank_content_container);

        View tabLayout = findViewById(R.id.rank_tab_layout);
        tabDetailImage = findViewById(R.id.rank_tab_detail);
        moreTextView = findViewById(R.id.more_text);

        // The tab row opens the more-tabs popup; it goes on only when ClickUtils.isFastClick()
        // returns true, a popup manager is set, and the tab adapter has at least one item.
        tabLayout.setOnClickListener(v -> {
            if (!ClickUtils.isFastClick() || moreTabsListener == null) {
                return;
            }
            BaseDataAdapter<RankItem, ListWidget.ItemViewHolder<RankItem>> itemViewHolder = tabsWidget.getCommonAdapter();
            if (itemViewHolder == null) {
                return;
            }
            List<RankItem> rankItems = itemViewHolder.getDataList();
            if (rankItems == null || rankItems.isEmpty()) {
                return;
            }
            ((RankPopupManager) moreTabsListener).showPopup(contentContainer, rankItems, new RankItemClickHandler(this));
        });

        ruleListWidget.setOnSelectChangeListener(new RuleItemClickHandler(this));

        // Nested scrolling lets the album list scroll together with the outer StickyScrollView;
        // item exposure starts on and is then switched by the page show, hide and resume calls.
        bookListWidget.setNestedScrollingEnabled(true);
        bookListWidget.setItemExposeEnabled(true);
        bookListWidget.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        bookListWidget.setItemViewCreator(() -> new RankAlbumAdapter());

        // Tabs scroll sideways, are drawn by RankTabAdapter, and report selection changes to a
        // RankTabClickHandler for this container.
        tabsWidget.setScrollable(true);
        tabsWidget.setRound(false);
        tabsWidget.setTabsConverter(new RankTabAdapter());
        tabsWidget.setOnSelectChangeListener(new RankTabClickHandler(this));

        applyTheme();
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, but the value read back is getHeight(), the laid-out
     * height; before the first layout that is 0, nothing is cached, and the next call tries again.
     */
    private int getContainerHeight() {
        if (cachedContainerHeight == 0) {
            measure(0, 0);
            cachedContainerHeight = getHeight();
        }
        return cachedContainerHeight;
    }

    /**
     * Space left under the header and the tab row, used to size error states; for example 1800 -
     * 400 - 150 gives 1250 px.
     */
    private int getErrorHeight() {
        return getContainerHeight() - getHeaderImageHeight() - getTabRootViewHeight();
    }

    /**
     * Returns 0 if the header view is missing; the measured height is used here because the header
     * is measured unconstrained.
     */
    private int getHeaderImageHeight() {
        if (cachedHeaderImageHeight == 0 && headerContainer != null) {
            headerContainer.measure(0, 0);
            cachedHeaderImageHeight = headerContainer.getMeasuredHeight();
        }
        return cachedHeaderImageHeight;
    }

    private int getTabRootViewHeight() {
        if (cachedTabRootViewHeight == 0) {
            tabRootView.measure(0, 0);
            cachedTabRootViewHeight = tabRootView.getMeasuredHeight();
        }
        return cachedTabRootViewHeight;
    }

    public String getCurCategory() {
        return curCategory;
    }

    public String getCurRuleType() {
        return curRuleType;
    }

    @NonNull
    public RankRepository getRepository() {
        return repository;
    }

    public TabsWidget<RankItem> getTabsWidget() {
        return tabsWidget;
    }

    /**
     * Adds channel, category and sub-rank names to the map from repository.getStatParams();
     * missing tab or rule gives "", and a null result means no repository, which stops album
     * clicks in onItemClick.
     */
    Map<String, String> getUTParams() {
        if (repository == null) {
            return null;
        }
        Map<String, String> utParams = repository.getStatParams();
        utParams.put("channel_name", utParams.containsKey("page_name") ? utParams.get("page_name") : "");
        RankItem curRankItem = tabsWidget.getCurrentTab();
        utParams.put("category_name", curRankItem != null ? curRankItem.getRankName() : "");
        RuleItem curRuleItem = ruleListWidget.getCurrentRuleItem();
        utParams.put("sub_rank_name", curRuleItem != null ? curRuleItem.getRuleName() : "");
        return utParams;
    }

    /**
     * Not a pure query: it asks the popup manager to dismiss its popup and returns that call's
     * result; false when no manager is set.
     */
    public boolean isMoreTabsAvailable() {
        if (moreTabsListener != null) {
            return ((RankPopupManager) moreTabsListener).dismissPopup();
        }
        return false;
    }

    /**
     * Hides the scroll view and paints the fallback background; bindData with region 0 undoes
     * both.
     */
    private void hideContent() {
        scrollView.setVisibility(View.GONE);
        setBackgroundColor(getResources().getColor(R.color.CO9));
    }

    /**
     * Clearing the albums makes a later rebind of rankData reach setRankAlbumListData with null
     * and show this error again.
     */
    private void showRightBottomError() {
        if (rankData != null) {
            rankData.setAlbums(null);
        }
        bookListWidget.setVisibility(GONE);
        rightLoading = false;
        if (rightLoadingView != null) {
            rightLoadingView.setVisibility(GONE);
        }
        if (rightErrorView != null) {
            rightErrorView.setVisibility(View.VISIBLE);
        }
        // Rule list, album pane and bottom container all take the error height so the error view
        // fills the space under the header and tabs.
        int normalHeight = getErrorHeight();
        ruleListWidget.getLayoutParams().height = normalHeight;
        bottomRightLayout.getLayoutParams().height = normalHeight;
        bottomRelativeLayout.getLayoutParams().height = normalHeight;

        // Scrolling back to the selected rule keeps it in view after the height change.
        ruleListWidget.scrollToPosition(ruleListWidget.getCurrentPosition());
    }

    /**
     * Clears the rule list so a rebind ends in this error again; both panes are hidden and only
     * the bottom container is resized.
     */
    private void showWholeBottomError() {
        if (rankData != null) {
            rankData.setRuleList(null);
        }
        ruleListWidget.setVisibility(GONE);
        bottomRightLayout.setVisibility(GONE);
        wholeLoading = false;
        if (wholeLoadingView != null) {
            wholeLoadingView.setVisibility(GONE);
        }
        if (wholeErrorView != null) {
            wholeErrorView.setVisibility(VISIBLE);
        }
        int normalHeight = getErrorHeight();
        bottomRelativeLayout.getLayoutParams().height = normalHeight;
    }

    /**
     * Shows loading even without a repository; with one, the request key is reset to 0 and the
     * result rebinds the whole page.
     */
    public void refresh() {
        showLoadingState();
        if (repository != null) {
            repository.setRequestKey(0);
            repository.request(res -> refreshWholeView(this, res));
        }
    }

    /**
     * Same three steps as the error paths in refreshWholeView: put the handler back on content,
     * hide the scroll view, then show the target state.
     */
    public void showLoadingState() {
        if (stateHandler != null) {
            stateHandler.showContent();
        }
        hideContent();
        if (stateHandler != null) {
            stateHandler.showLoadingView();
        }
    }

    /**
     * With displayLoading false the current content stays visible until the result arrives; the
     * key is handed to the repository before the request.
     */
    public void refreshWithKey(boolean displayLoading, long key) {
        if (displayLoading) {
            showLoadingState();
        }
        if (repository != null) {
            repository.setRequestKey(key);
            repository.request(res -> refreshWholeView(this, res));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and removal in onDetachedFromWindow keep skin callbacks tied to the
        // time the view is attached.
        SkinHelper.registerSkinListener(getContext(),this);
    }

    /**
     * Does nothing if nothing has been bound yet; otherwise it posts the rebind to the message
     * queue, clears the cached heights and rebinds the stored data as region 0 so heights are
     * measured again.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rankData == null) {
            return;
        }
        // 清空缓存的高度后重新绑定数据
        post(new Runnable() {
            @Override
            public void run() {
                cachedContainerHeight = 0;
                cachedHeaderImageHeight = 0;
                cachedTabRootViewHeight = 0;
                bindData(rankData, 0);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /** Rank items are reported as exposed only while the page shows. */
    public void onPageShow() {
        bookListWidget.setItemExposeEnabled(true);
    }

    /**
     * Turns exposure reporting off while the page is hidden; onPageShow and onPageResume2 turn it
     * back on.
     */
    public void onPageHide() {
        bookListWidget.setItemExposeEnabled(false);
    }

    /** Back in front, exposure follows whether the page is showing. */
    public void onPageResume2() {
        bookListWidget.setItemExposeEnabled(isShown());
    }

    /**
     * The tab row is 58 dp tall with the detail text and 50 dp without it.
     */
    public void setDetailTextVisible(boolean isVisible) {
        if (isVisible) {
            moreTextView.setVisibility(View.VISIBLE);
            tabRootView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 58);
        } else {
            moreTextView.setVisibility(View.GONE);
            tabRootView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 50);
        }
    }

    public void setRankMoreTabsView(ErrorHandler rankMoreTabsView) {
        this.moreTabsListener = rankMoreTabsView;
    }

    public void setRepository(RankRepository repository) {
        this.repository = repository;
    }

    /**
     * A null argument is ignored, so the previous handler stays in place.
     */
    public void setStateHandler(StateHandler stateHandler) {
        if (stateHandler == null) {
            return;
        }
        this.stateHandler = stateHandler;
    }

    /**
     * 委托外部控制 loading & error 状态视图
     */
    public void setStateView(StateView stateViewProvider) {
        // Passing null only clears the provider; views created by an earlier call stay where they
        // are.
        this.stateViewProvider = stateViewProvider;
        if (this.stateViewProvider == null) {
            return;
        }
        // 1、整个 layout loading
        wholeLoadingView = this.stateViewProvider.createLoadingView(getContext());
        RelativeLayout.LayoutParams wholeLoadingLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wholeLoadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        wholeLoadingView.setLayoutParams(wholeLoadingLayoutParams);
        wholeLoadingView.setVisibility(GONE);
        bottomRelativeLayout.addView(wholeLoadingView);
        // 2、整个 layout error
        wholeErrorView = this.stateViewProvider.createErrorView(getContext(), () -> showBottomWholeLoading(this, (repository != null) ? repository.getRankId() : 0));
        RelativeLayout.LayoutParams wholeErrorLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wholeErrorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        wholeErrorView.setLayoutParams(wholeErrorLayoutParams);
        wholeErrorView.setVisibility(GONE);
        bottomRelativeLayout.addView(wholeErrorView);

        // 3、右侧 loading & error
        rightLoadingView = this.stateViewProvider.createLoadingView(getContext());
        RelativeLayout.LayoutParams rightLoadingLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLoadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightLoadingView.setLayoutParams(rightLoadingLayoutParams);
        rightLoadingView.setVisibility(GONE);
        bottomRightLayout.addView(rightLoadingView);
        // Retry reloads the albums for the repository's current rule id.
        rightErrorView = this.stateViewProvider.createErrorView(getContext(), () -> showBottomRightRegionLoading(this, (repository != null) ? repository.getRuleId() : 0));
        RelativeLayout.LayoutParams rightErrorLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightErrorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightErrorView.setLayoutParams(rightErrorLayoutParams);
        rightErrorView.setVisibility(GONE);
        bottomRightLayout.addView(rightErrorView);
    }

    @Override
    public void applyTheme() {
        bottomRelativeLayout.setBackgroundColor(getResources().getColor(R.color.CO9));
        ruleListWidget.setBackgroundColor(getResources().getColor(R.color.CO8));
        refreshTabStyle();
        refreshDetailIcon();
    }

    private void refreshTabStyle() {
        // Without a TplColorConfig service nothing is restyled, and the RankView observer is not
        // told either.
        TplColorConfig colorConfig = ServiceLocator.getService(TplColorConfig.class);
        if (colorConfig == null) {
            return;
        }
        boolean isNightMode = ConfigHelper.isNightMode();
        // The RankView observer is told the current rule type and category on every restyle.
        ObserverRegistry.getObserver(RankView.class).showRank(curRuleType, curCategory);
        // When the switch is on, tab colours come from RankTabStyles for the current rule and
        // category; when off, the four values are day and night pairs of CO10 and CO9 read from
        // the unwrapped skin context.
        if (FeatureSwitch.isEnabled()) {
            int[] tabColorResult = RankTabStyles.getTabGradientColors(curRuleType, curCategory, colorConfig);
            Pair<ColorStateList, ColorStateList> tabTextColors = RankTabStyles.getTabTextColors(curRuleType, curCategory, getResources());
            tabsWidget.setTabColors(tabColorResult[0], tabColorResult[1], tabColorResult[2], tabColorResult[3]);
            tabsWidget.setTabTextColors(tabTextColors.getFirst(), tabTextColors.getSecond());
        } else {
            tabsWidget.setTabColors(
                    SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO10),
                    SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO9),
                    SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO10),
                    SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO9));
            tabsWidget.setTabTextColors(
                    getResources().getColorStateList(R.color.tpl_sub_text_gray_selector),
                    getResources().getColorStateList(R.color.tpl_sub_text_gray_selector_night));
        }
        // Forces the tabs already shown to redraw with the new colours.
        tabsWidget.notifyDataChanged();

        if (FeatureSwitch.isEnabled()) {
            Drawable headerBackground = RankTabStyles.getHeaderTabBackground(curRuleType, curCategory, isNightMode, getResources());
            tabRootView.setBackgroundDrawable(headerBackground);
        } else {
            // Fallback background: the first two corner radii are 12 dp and the other two are
            // square.
            int radius = DensityUtils.dip2px(getContext(), 12f);
            ShapeDrawable gd =  SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO10_35), radius, radius, 0, 0);
            tabRootView.setBackgroundDrawable(gd);
        }

        if (FeatureSwitch.isEnabled()) {
            Drawable tabSlideShadow = RankTabStyles.getTabSlideShadow(isNightMode, curRuleType, curCategory, getResources());
            tabShadowView.setImageDrawable(tabSlideShadow);
        } else {
            int[] colors = new int[2];
            // Masking with 0x00FFFFFF clears the alpha bits, so the shadow fades from a fully
            // transparent copy of CO10_35 on the left to CO10_35 on the right.
            colors[0] = getResources().getColor(R.color.CO10_35) & 0x00FFFFFF;
            colors[1] = getResources().getColor(R.color.CO10_35);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            tabShadowView.setImageDrawable(gd);
        }

        // Runs here as well so a rule or category change also updates the detail icon.
        refreshDetailIcon();
    }

    /**
     * The detail icon is tinted with CO6 only for a VIP rule in day mode with the feature switch
     * on; in every other case the plain drawable is used.
     */
    private void refreshDetailIcon() {
        boolean isNightMode = ConfigHelper.isNightMode();
        int normalDrawable = R.drawable.rank_header_tab_detail;
        if (RuleItem.isVipRule(curRuleType, curCategory) && FeatureSwitch.isEnabled() && !isNightMode) {
            Drawable drawable = AndroidUtils.tintDrawable(getResources().getDrawable(normalDrawable), getResources().getColor(R.color.CO6));
            tabDetailImage.setImageDrawable(drawable);
        } else {
            tabDetailImage.setImageDrawable(getResources().getDrawable(normalDrawable));
        }
    }

    /**
     * A null or empty list shows the album error; otherwise the state views are hidden, the list
     * is filled and scrolled to the top, and an exposure event is sent with a copy of the UT
     * params.
     */
    private void setRankAlbumListData(List<HimalayaAlbum> albumList) {
        if (albumList == null || albumList.isEmpty()) {
            showRightBottomError();
            return;
        }
        if (rightErrorView != null) {
            rightErrorView.setVisibility(GONE);
        }
        rightLoading = false;
        if (rightLoadingView != null) {
            rightLoadingView.setVisibility(GONE);
        }
        bookListWidget.setVisibility(View.VISIBLE);
        bookListWidget.setData(albumList);
        bookListWidget.scrollToPosition(0);
        Map<String, String> utParams = getUTParams();
        EventService eventService = ServiceLocator.getService(EventService.class);
        if (eventService != null) {
            HashMap<String, String> map = new HashMap<>();
            if (utParams != null && utParams.size() > 0) {
                map.putAll(utParams);
            }
            eventService.trackExposure("page_rank", "page_rank", "booklist_module_expo", map);
        }
    }

    /**
     * Moves the repository to rankId while keeping its rule id, hides the error, and waits 150 ms
     * before showing loading so a quick response never flashes it; the result is bound as region
     * 1.
     */
    static void showBottomWholeLoading(NewQkRankContainer rankContainer, int rankId) {
        final RankRepository rankRepository = rankContainer.repository;
        if (rankRepository == null) {
            return;
        }
        int nowRuleId = rankRepository.getRuleId();
        // 更换状态
        rankRepository.updateSelection(rankId, nowRuleId);
        if (rankContainer.wholeErrorView != null) {
            rankContainer.wholeErrorView.setVisibility(GONE);
        }
        rankContainer.wholeLoading = true;
        rankContainer.postDelayed(() -> {
            if (rankContainer.wholeLoading && rankContainer.wholeLoadingView != null) {
                rankContainer.ruleListWidget.setVisibility(GONE);
                rankContainer.bottomRightLayout.setVisibility(GONE);
                rankContainer.wholeLoadingView.setVisibility(View.VISIBLE);
            }
        }, 150L);
        rankRepository.request(res -> refreshWholeBottomView(rankContainer, res));
    }

    /**
     * SUCCESS with data rebinds rules and albums; SUCCESS without data, ERROR and EMPTY all show
     * the whole-pane error; a state matching none of the three is ignored.
     */
    public static void refreshWholeBottomView(NewQkRankContainer rankContainer, NewQkRankResource res) {
        if (res.getState().equals(NewQkRankResource.State.SUCCESS)) {
            NewQkRankData rankData = res.getData();
            if (rankData == null) {
                Logger2.log("NewQkRankContainer", "refreshWholeBottomView", "success but empty!");
                rankContainer.showWholeBottomError();
            } else {
                Logger2.log("NewQkRankContainer", "refreshWholeBottomView", "successful!");
                rankContainer.bindData(rankData, 1);
            }
        } else if (res.getState().equals(NewQkRankResource.State.ERROR)) {
            Logger2.log("NewQkRankContainer", "refreshWholeBottomView", "error!");
            rankContainer.showWholeBottomError();
        } else if (res.getState().equals(NewQkRankResource.State.EMPTY)) {
            Logger2.log("NewQkRankContainer", "refreshWholeBottomView", "empty!");
            rankContainer.showWholeBottomError();
        }
    }

    /**
     * Keeps the current rank id and moves the repository to ruleId, then reloads only the albums
     * with the same 150 ms loading delay; the result is bound as region 2.
     */
    static void showBottomRightRegionLoading(NewQkRankContainer rankContainer, int ruleId) {
        final RankRepository rankRepository = rankContainer.repository;
        if (rankRepository == null) {
            return;
        }
        int nowRankId = rankRepository.getRankId();
        // 更换状态
        rankRepository.updateSelection(nowRankId, ruleId);
        if (rankContainer.rightErrorView != null) {
            rankContainer.rightErrorView.setVisibility(GONE);
        }
        rankContainer.rightLoading = true;
        rankContainer.postDelayed(() -> {
            if (rankContainer.rightLoading && rankContainer.rightLoadingView != null) {
                rankContainer.bookListWidget.setVisibility(GONE);
                rankContainer.rightLoadingView.setVisibility(View.VISIBLE);
            }
        }, 150L);
        rankRepository.request(res -> refreshRightBottomView(rankContainer, res));
    }

    /**
     * Same routing as refreshWholeBottomView, but a failure shows only the album-pane error and
     * success binds region 2.
     */
    public static void refreshRightBottomView(NewQkRankContainer rankContainer, NewQkRankResource res) {
        if (res.getState().equals(NewQkRankResource.State.SUCCESS)) {
            NewQkRankData rankData = res.getData();
            if (rankData == null) {
                Logger2.log("NewQkRankContainer", "refreshRightBottomView", "success but empty!");
                rankContainer.showRightBottomError();
            } else {
                Logger2.log("NewQkRankContainer", "refreshRightBottomView", "successful!");
                rankContainer.bindData(rankData, 2);
            }
        } else if (res.getState().equals(NewQkRankResource.State.ERROR)) {
            Logger2.log("NewQkRankContainer", "refreshRightBottomView", "error!");
            rankContainer.showRightBottomError();
        } else if (res.getState().equals(NewQkRankResource.State.EMPTY)) {
            Logger2.log("NewQkRankContainer", "refreshRightBottomView", "empty!");
            rankContainer.showRightBottomError();
        }
    }

    /**
     * Page-level routing: data rebinds everything, SUCCESS without data and EMPTY show the empty
     * view, ERROR shows the error view, and any other state changes nothing.
     */
    public static void refreshWholeView(NewQkRankContainer rankContainer, NewQkRankResource res) {
        if (res.getState().equals(NewQkRankResource.State.SUCCESS)) {
            NewQkRankData rankData = res.getData();
            if (rankData == null) {
                Logger2.log("NewQkRankContainer", "refreshWholeView", "success but empty!");
                if (rankContainer.stateHandler != null) {
                    rankContainer.stateHandler.showContent();
                }
                rankContainer.hideContent();
                if (rankContainer.stateHandler != null) {
                    rankContainer.stateHandler.showEmptyView();
                }
            } else {
                Logger2.log("NewQkRankContainer", "refreshWholeView", "successful!");
                rankContainer.bindData(rankData, 0);
            }
        } else if (res.getState().equals(NewQkRankResource.State.ERROR)) {
            Logger2.log("NewQkRankContainer", "refreshWholeView", "error!");
            if (rankContainer.stateHandler != null) {
                rankContainer.stateHandler.showContent();
            }
            rankContainer.hideContent();
            if (rankContainer.stateHandler != null) {
                rankContainer.stateHandler.showErrorView();
            }
        } else if (res.getState().equals(NewQkRankResource.State.EMPTY)) {
            Logger2.log("NewQkRankContainer", "refreshWholeView", "empty!");
            if (rankContainer.stateHandler != null) {
                rankContainer.stateHandler.showContent();
            }
            rankContainer.hideContent();
            if (rankContainer.stateHandler != null) {
                rankContainer.stateHandler.showEmptyView();
            }
        }
    }

    /**
     * Static form of the style check in bindData, usable with only a container reference; it
     * restyles only when the rule type or category differs.
     */
    static void updateRuleAndCategory(NewQkRankContainer rankContainer, String ruleType, String category) {
        if (!rankContainer.curRuleType.equals(ruleType) || !rankContainer.curCategory.equals(category)) {
            rankContainer.curRuleType = ruleType;
            rankContainer.curCategory = category;
            rankContainer.refreshTabStyle();
        }
    }

    /**
     * Region 0 binds tabs, rules and albums, region 1 rules and albums, region 2 albums only; an
     * empty tab list ends in the page error and an empty rule list ends in the whole-pane error,
     * and in both cases the albums are not bound.
     */
    private void bindData(@NonNull NewQkRankData rankData, int refreshRegion) {
        this.rankData = rankData;
        int targetHeight = 0;
        if (refreshRegion == 0) {
            if (stateHandler != null) {
                stateHandler.showContent();
            }
            scrollView.setVisibility(View.VISIBLE);
            setBackgroundColor(Color.TRANSPARENT);
        }

        if (refreshRegion == 0) {
            // 榜单 list 赋值
            List<RankItem> rankList = rankData.getRankList();
            if (rankList == null || rankList.isEmpty()) {
                if (stateHandler != null) {
                    stateHandler.showContent();
                }
                hideContent();
                if (stateHandler != null) {
                    stateHandler.showErrorView();
                }
                return;
            }
            // Picks the first selected tab, or marks index 0 if none is; for [a, b*, c] the
            // position is 1, and for no selection it is 0 and a is marked.
            boolean hasSelected = false;
            int selectedPosition = 0;
            for (int i = 0; i < rankList.size(); i++) {
                if (rankList.get(i).isSelect()) {
                    hasSelected = true;
                    selectedPosition = i;
                    break;
                }
            }
            if (!hasSelected) {
                rankList.get(0).setSelect(true);
            }
            tabsWidget.setData(rankList);
            tabsWidget.scrollToPosition(selectedPosition);
            // Syncs the repository with the tab shown, keeping its rule id; repository is used
            // without a null check, so it must be set before region 0 is bound.
            repository.updateSelection(rankList.get(selectedPosition).getRankId(), repository.getRuleId());
        }

        if (refreshRegion == 0 || refreshRegion == 1) {
            // 整个 ruleList 部分文案赋值
            List<RuleItem> ruleList = rankData.getRuleList();
            if (ruleList == null || ruleList.isEmpty()) {
                showWholeBottomError();
                return;
            }
            if (wholeErrorView != null) {
                wholeErrorView.setVisibility(GONE);
            }
            wholeLoading = false;
            if (wholeLoadingView != null) {
                wholeLoadingView.setVisibility(GONE);
            }
            ruleListWidget.setVisibility(View.VISIBLE);
            bottomRightLayout.setVisibility(View.VISIBLE);

            // 树立高亮
            int rankSelectedPosition = 0;
            for (int i = 0; i < ruleList.size(); i++) {
                if (ruleList.get(i).isSelect()) {
                    rankSelectedPosition = i;
                    break;
                }
            }
            ruleList.get(rankSelectedPosition).setSelect(true);

            // 计算对齐高度（填充 RecyclerView）
            int normalHeight = getContainerHeight() - getTabRootViewHeight();
            int minHeight = getContainerHeight() - getHeaderImageHeight() - getTabRootViewHeight();
            if ((int)(ruleList.size() * DimenUtils.dpToPx(getContext(), 62f)) < minHeight) {
                normalHeight = minHeight;
            }
            targetHeight = normalHeight;
            ViewGroup.LayoutParams layoutParams = ruleListWidget.getLayoutParams();
            layoutParams.height = normalHeight;
            ruleListWidget.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams leftLayoutParams = bottomRelativeLayout.getLayoutParams();
            leftLayoutParams.height = normalHeight;
            bottomRelativeLayout.setLayoutParams(leftLayoutParams);

            ruleListWidget.setData(ruleList);
            ruleListWidget.scrollToPosition(rankSelectedPosition);
            // Repository keeps its rank id and takes the selected rule's id.
            repository.updateSelection(repository.getRankId(), ruleList.get(rankSelectedPosition).getRuleId());
        }

        // Runs for every region, so tab styling follows whichever rule the list now reports as
        // current.
        RuleItem selectedRuleItem = ruleListWidget.getCurrentRuleItem();
        if (selectedRuleItem != null) {
            String ruleType = selectedRuleItem.getRuleType();
            String rankCategory = selectedRuleItem.getRankCategory();
            if (!curRuleType.equals(ruleType) || !curCategory.equals(rankCategory)) {
                curRuleType = ruleType;
                this.curCategory = rankCategory;
                refreshTabStyle();
            }
        }

        // Albums use 68 dp rows and the same two candidate heights, but never go below the
        // rule-list height from this call; in region 2 targetHeight is 0, so only the album count
        // decides.
        List<HimalayaAlbum> albumList = rankData.getAlbums();
        if (albumList != null && !albumList.isEmpty()) {
            int normalHeight = getContainerHeight() - getTabRootViewHeight();
            int minHeight = getContainerHeight() - getHeaderImageHeight() - getTabRootViewHeight();
            if ((int)(albumList.size() * DimenUtils.dpToPx(getContext(), 68f)) < minHeight) {
                normalHeight = Math.max(minHeight, targetHeight);
            } else {
                normalHeight = Math.max(normalHeight, targetHeight);
            }
            // All four views get one height so both panes and the bottom container line up.
            ruleListWidget.getLayoutParams().height = normalHeight;
            bookListWidget.getLayoutParams().height = normalHeight;
            bottomRightLayout.getLayoutParams().height = normalHeight;
            bottomRelativeLayout.getLayoutParams().height = normalHeight;
        }

        // Called even for a null or empty list so the album error view is shown in that case.
        setRankAlbumListData(albumList);
    }

    /**
     * Keeps the most recently created row view in a field; bindItem and onBindCompleted act on
     * that field.
     */
    class RankAlbumAdapter extends ListWidget.ItemCreator {
        private RankAlbumItemView itemView;
        @Override
        public View createView(Context context) {
            // Each new row gets its own listener, which gives the row access to this container.
            itemView = new RankAlbumItemView(context);
            itemView.setRankHimalayaAlbumItemListener(new AlbumItemListener());
            return itemView;
        }

        /**
         * Its only member returns the enclosing container.
         */
        class AlbumItemListener implements RankAlbumItemView.OnRankAlbumItemListener {
            NewQkRankContainer getContainer() {
                return NewQkRankContainer.this;
            }
        }

        @Override
        public void bindItem(@NonNull View view, @NonNull Object data, int position) {
            HimalayaAlbum album = (HimalayaAlbum) data;
            itemView.bindData(album, position);
        }

        /**
         * Returns before opening anything when UT params are null, that is, when no repository is
         * set; otherwise it opens the album, records an spm string and sends a click event.
         */
        @Override
        public void onItemClick(@NonNull View view, @NonNull Object data, int position) {
            HimalayaAlbum album = (HimalayaAlbum) data;
            Map<String, String> utParams = getUTParams();
            if (utParams == null) {
                return;
            }
            AlbumNavigator.open(album, "rank_list");

            // 完整的 spm
            StringBuilder sb = new StringBuilder();
            sb.append("page_rank");
            String pageName = utParams.get("page_name");
            if (!TextUtils.isEmpty(pageName)) {
                sb.append("_").append(pageName);
            }
            String categoryName = utParams.get("category_name");
            if (!TextUtils.isEmpty(categoryName)) {
                sb.append("_").append(categoryName);
            }
            sb.append(":");
            String subRankName = utParams.get("sub_rank_name");
            if (!TextUtils.isEmpty(subRankName)) {
                sb.append(subRankName);
            }
            String cycleName = utParams.get("cycle_name");
            if (!TextUtils.isEmpty(cycleName)) {
                if (TextUtils.isEmpty(subRankName)) {
                    sb.append(cycleName);
                } else {
                    sb.append("_").append(cycleName);
                }
            }
            sb.append(":").append(System.currentTimeMillis());
            String fullSpm = sb.toString();
            String position2 = String.valueOf(album.getAlbumId());

            // The string always starts with page_rank, so it is never empty and is always saved
            // under the album id.
            if (!TextUtils.isEmpty(fullSpm)) {
                ClickTracker.saveSpm(position2, fullSpm);
            }

            // 上报点击 ut
            EventService eventService = ServiceLocator.getService(EventService.class);
            if (eventService != null) {
                // Book fields come first and the UT params are added after, so a UT key with the
                // same name would replace a book field.
                HashMap<String, String> map = new HashMap<>();
                map.put("book_id", String.valueOf(album.getAlbumId()));
                map.put("book_index", String.valueOf(position));
                map.put("book_type", "himalaya");
                map.put("book_name", album.getName());
                map.put("book_class", album.getMeta());
                if (utParams.size() > 0) {
                    map.putAll(utParams);
                }
                eventService.trackClick("page_rank", "page_rank", "spoken_book_click", map);
            }
        }

        /**
         * Reapplies the skin once binding is done.
         */
        @Override
        public void onBindCompleted() {
            itemView.applySkin();
        }
    }
}
