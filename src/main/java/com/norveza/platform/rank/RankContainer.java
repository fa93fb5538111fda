/*
 * Shows a ranking page inside a scroll view under an optional header: a row of rank tabs, a rule
 * list on the left, and a book list with an optional cycle and description title on the right.
 * Each load goes through the repository and comes back to one of three static callbacks, which
 * call bindData with mode 0 (tabs, rules and books), 1 (rules and books) or 2 (books only).
 * Loading and error views for the lower parts come from the StateView, while whole-page states go
 * through the StateHandler. Measured heights are cached and used to size the columns, and the
 * current rule type and category pick the skin.
 */
package com.norveza.platform.rank;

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

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import rankhost.RankHeaderProvider;
import rankhost.RankListener;
import rankpopup.ErrorHandler;
import rankhost.RankOperationHandler;
import q8.StateHandler;

import b60.SkinAware;

import com.bravadex.android.template.core.TplColorConfig;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.components.TabsWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.rank.data.CycleItem;
import com.norveza.platform.rank.data.RankData;
import com.norveza.platform.rank.data.RankItem;
import com.norveza.platform.rank.data.RuleItem;
import com.norveza.platform.rank.data.SchemaDesc;
import com.norveza.platform.rank.source.RankRepository;
import com.norveza.platform.rank.source.RankResource;
import com.norveza.platform.rank.widgets.CycleDescTitle;
import com.norveza.platform.rank.widgets.RankBookItemView;
import com.norveza.platform.rank.widgets.RankPopupManager;
import com.norveza.platform.rank.widgets.RankTabStyles;
import com.norveza.platform.rank.widgets.RuleListWidget;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.StickyScrollView;
import com.norveza.platform.widgets.recycler.BaseDataAdapter;

import app.service.api.EventService;

import appconfig.ConfigHelper;

import stateview.StateView;

import logging.Logger2;

import rank.RankView;

import registry.ApiRegistry;

import locator.ServiceLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * Implements SkinAware so SkinHelper can call onSkinChanged while the view is attached; it
 * registers on attach and unregisters on detach. A repository must be set before refresh, reload,
 * getRankList or selectRuleId do anything, and a StateHandler and StateView are needed for any
 * loading, empty or error view to appear.
 */
public class RankContainer extends FrameLayout implements SkinAware {

    private StickyScrollView rootScrollView;  // 根布局
    private RelativeLayout tabRootView;  //  tab布局
    TabsWidget<RankItem> tabsWidget;  // 顶部的tab
    private ImageView tabShadowView;  // tab的渐变阴影
    private RelativeLayout bottomLayout;   // 底部布局(左右两边都是)
    private CycleDescTitle cycleDescTitle;   // 周期和简介
    private RuleListWidget ruleListWidget;  // 左侧规则列表
    private RelativeLayout bottomRightLayout;   // 包裹cycleDescTitle和bookListWidget
    private ListWidget<Books> bookListWidget; // 右侧书籍列表

    private FrameLayout headerContainer;  // 头部浮层
    private View contentContainer;  // 全部内容的容器
    private ImageView tabDetailImage;  // tab上面的箭头icon
    private View moreTextView;  // 更多字样


    private View wholeLoadingView; // 整个全局加载的视图，用于加载一二整个板块使用
    private View wholeErrorView;  // 整个全局错误视图
    private View rightBottomLoadingView;  // 榜单三, 书籍列表的加载视图
    private View rightBottomErrorView;  // 榜单三, 书籍列表的错误视图
    /**
     * Set to true when a lower-part load starts and cleared when a result is bound or an error is
     * shown; the 150 ms delayed runnable reads it, so a result that arrives within that window
     * means the loading view never appears.
     */
    private boolean wholeLoading; // 整个全局是否正在加载
    /**
     * Works like wholeLoading, but for the right-hand book column only.
     */
    private boolean rightBottomLoading; // 榜单三, 书籍列表是否正在加载


    public RankContainer(@NonNull Context context) {
        this(context, null);
    }

    public RankContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this frame before initView, because every findViewById call there
     * depends on the inflated child ids.
     */
    public RankContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.rank_container_layout, this);
        initView();
    }

    /**
     * Runs once from the constructor, before any data exists, so both lists and the tabs start
     * empty until bindData fills them.
     */
    private void initView() {
        rootScrollView = findViewById(R.id.root_view_nsv);
        tabRootView = findViewById(R.id.rank_header_top_tabs);

        tabsWidget = findViewById(R.id.rank_tab);
        tabShadowView = findViewById(R.id.rank_tab_shadow);
        bottomLayout = findViewById(R.id.rank_bottom_rl);
        cycleDescTitle = findViewById(R.id.rank_book_cycle_title);
        ruleListWidget = findViewById(R.id.rank_rule_recycle_view);
        bottomRightLayout = findViewById(R.id.rank_bottom_right_rl);
        bookListWidget = findViewById(R.id.rank_book_recycle_view);
        headerContainer = findViewById(R.id.rank_header_container);
        contentContainer = findViewById(R.id.rank_content_container);
        View tabLayout = findViewById(R.id.rank_tab_layout);
        tabDetailImage = findViewById(R.id.rank_tab_detail);
        moreTextView = findViewById(R.id.more_text);


        // Opens the popup only when ClickUtils.isFastClick() returns true and a popup handler was
        // set; the handler is cast to RankPopupManager, so setRankMoreTabsView must be given one.
        tabLayout.setOnClickListener(v -> {
            if (ClickUtils.isFastClick() && moreTabsHandler != null) {
                BaseDataAdapter<RankItem, ?> adapter = tabsWidget.getCommonAdapter();
                if (adapter != null) {
                    // 弹出榜单浮层
                    List<RankItem> dataList = adapter.getDataList();
                    // With no tabs bound yet there is nothing to show, so the popup is not opened.
                    if (dataList == null || dataList.isEmpty()) {
                        return;
                    }
                    ((RankPopupManager) moreTabsHandler).showPopup(contentContainer, dataList, new RankItemListener(this));
                }
            }
        });
        // ruleListWidget的选中逻辑
        ruleListWidget.setOnSelectChangeListener(new RuleListListener(this));

        // Nested scrolling lets the book list scroll together with the outer StickyScrollView, and
        // item exposure feeds onBookExposed in RankBookAdapter.
        bookListWidget.setNestedScrollingEnabled(true);
        bookListWidget.setItemExposeEnabled(true);
        bookListWidget.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The factory returns a new RankBookAdapter each time the list asks for one, so each
        // creator has its own item view.
        bookListWidget.setItemViewCreator(() -> new RankBookAdapter()
        );

        // Tabs scroll horizontally, RankTabAdapter turns each RankItem into a tab, and
        // RankTabClickListener reacts to tab changes.
        tabsWidget.setScrollable(true);
        tabsWidget.setRound(false);
        tabsWidget.setTabsConverter(new RankTabAdapter());
        tabsWidget.setOnSelectChangeListener(new RankTabClickListener(this));

        // Cycle changes in the title reach this view through CycleSelectListener.
        cycleDescTitle.setOnSelectedChangeListener(new CycleSelectListener(this));

        // Applies colours once here, so the view is styled before it is attached and before the
        // skin listener is registered.
        onSkinChanged();
    }

    /**
     * 记录本地缓存的数据,用于配置变化时重新绑定数据使用.
     */
    private RankData rankData;


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    /**
     * Rebinds the cached data after a configuration change, because the old sizes no longer fit.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // With no data bound yet there is nothing to rebuild.
        if (rankData != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The caches are cleared inside the posted runnable, so the heights are
                    // measured again under the new configuration; mode 0 then rebuilds the tabs,
                    // rules and books from the cached RankData.
                    containerHeightCache = 0;
                    headerHeightCache = 0;
                    tabRootHeightCache = 0;
                    cycleHeightCache = 0;
                    bindData(rankData, 0);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * applyTabDetailIcon is called again after applySkin because applySkin returns early when no
     * TplColorConfig service exists, and the arrow must still follow night mode.
     */
    @Override
    public void onSkinChanged() {
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.CO9));
        ruleListWidget.setBackgroundColor(getResources().getColor(R.color.CO8));
        applySkin();
        applyTabDetailIcon();
    }


    /**
     * A value of 0 means not measured yet; each getter fills its cache on first use, and
     * onConfigurationChanged resets all four.
     */
    private int containerHeightCache = 0;  // 容器的完整高度,只需要计算一次
    private int headerHeightCache = 0;  // 顶部浮层的完整高度,只需要计算一次
    private int tabRootHeightCache = 0;  // 顶部tab布局的高度,只需要计算一次
    private int cycleHeightCache = 0;  // 顶部周期和desc的高度,只需要计算一次
    /**
     * Starts as an empty string so the first real rule type always differs; onRuleTypeChanged and
     * bindData compare against these two fields to reskin only on a change.
     */
    private String curRuleType = "";  // 记录当前tab的RuleType
    private String curCategory = "";  // 记录当前tab的Category


    /**
     * 获取榜单布局的完整高度
     */
    private int getContainerHeight() {
        // Calls measure with an unspecified spec for both sides, then caches getHeight(), the last
        // laid-out height; if that is still 0 before the first layout, the next call measures
        // again.
        if (containerHeightCache == 0) {
            measure(0, 0);
            containerHeightCache = getHeight();
        }
        return containerHeightCache;
    }

    /**
     * 获取顶部浮层的完整高度
     */
    private int getHeaderImageHeight() {
        // Measuring the header with an unspecified spec gives its wrap-content height; with no
        // header view, or no headerContainer, this stays 0 and is tried again on each call.
        if (headerHeightCache == 0) {
            if (headerContainer != null) {
                headerContainer.measure(0, 0);
                headerHeightCache = headerContainer.getMeasuredHeight();
            }
        }
        return headerHeightCache;
    }

    /**
     * 获取顶部tab布局的高度
     */
    private int getTabRootViewHeight() {
        // Same lazy measurement as the header; setDetailTextVisible changes the height this
        // measures.
        if (tabRootHeightCache == 0) {
            tabRootView.measure(0, 0);
            tabRootHeightCache = tabRootView.getMeasuredHeight();
        }
        return tabRootHeightCache;
    }

    /**
     * 获取周期和简介布局的高度
     */
    private int getCycleHeight() {
        // Only used to add the title height to the book column when the cycle title is visible.
        if (cycleHeightCache == 0) {
            cycleDescTitle.measure(0, 0);
            cycleHeightCache = cycleDescTitle.getMeasuredHeight();
        }
        return cycleHeightCache;
    }

    /**
     * 获取错误或者loading的高度
     */
    private int getErrorHeight() {
        // Gives the space left below the header and the tabs. For example, a container of 2000 px,
        // a header of 400 px and tabs of 150 px give 1450 px, the height used to centre the
        // loading and error views.
        return getContainerHeight() - getHeaderImageHeight() - getTabRootViewHeight();
    }


    /**
     * 显示全局加载并立即重新加载全部数据
     */
    public void refresh() {
        // Shows the whole-page loading state first, then loads with no delay; the result is bound
        // in mode 0.
        showWholeLoading();

        if (repository != null) {
            repository.setDelayMillis(0L);
            repository.loadData(r -> RankContainer.onWholeResource(this, r));
        }

    }

    /**
     * Same path as refresh, but the loading state is optional and the repository waits the given
     * delay in milliseconds before loading.
     */
    public void reload(boolean showLoading, long delay) {
        if (showLoading) {
            showWholeLoading();
        }
        if (repository != null) {
            repository.setDelayMillis(delay);
            repository.loadData(r -> RankContainer.onWholeResource(this, r));
        }
    }

    /**
     * A rank (tab) was chosen: its rules and books are loaded into the left and right sides
     * through onWholeBottomResource; the rule id stays, as when the tabs are bound. The loading
     * view shows only if no result came within 150 ms, as on retry.
     */
    public void getRankList(int rankId) {
        if (repository == null) {
            return;
        }
        repository.setRankIds(rankId, repository.getRuleId());
        if (wholeErrorView != null) {
            wholeErrorView.setVisibility(GONE);
        }
        // The flag is set before the delayed check is posted, so a result that arrives within 150
        // ms clears it and the loading view stays hidden.
        wholeLoading = true;
        postDelayed(() -> {
            if (wholeLoading && wholeLoadingView != null) {
                ruleListWidget.setVisibility(GONE);
                bottomRightLayout.setVisibility(GONE);
                wholeLoadingView.setVisibility(VISIBLE);
            }
        }, 150L);
        // Mode 1: the tabs stay as they are, and only the rules and books are rebuilt.
        repository.loadData(r -> RankContainer.onWholeBottomResource(this, r));
    }

    /**
     * A rule of the given type and category was chosen: the page takes on its look (skin) before
     * its books are loaded by selectRule.
     */
    public void getPartitionList(String ruleType, String category) {
        // Null values become empty strings so the equals checks in onRuleTypeChanged cannot fail
        // on null.
        RankContainer.onRuleTypeChanged(this, ruleType != null ? ruleType : "", category != null ? category : "");
    }

    /**
     * Loads the books of the chosen rule into the right side through onRightBottomResource; the
     * rank id stays. The loading view shows only if no result came within 150 ms, as on retry.
     */
    public void selectRule(int ruleId) {
        if (repository == null) {
            return;
        }
        // Keeps the current rank id and swaps in the new rule id, so the loaded books belong to
        // the selected tab.
        repository.setRankIds(repository.getRankId(), ruleId);
        if (rightBottomErrorView != null) {
            rightBottomErrorView.setVisibility(GONE);
        }
        // Same delayed-loading pattern as getRankList, but it only hides the cycle title and the
        // book list.
        rightBottomLoading = true;
        postDelayed(() -> {
            if (rightBottomLoading && rightBottomLoadingView != null) {
                cycleDescTitle.setVisibility(GONE);
                bookListWidget.setVisibility(GONE);
                rightBottomLoadingView.setVisibility(VISIBLE);
            }
        }, 150L);
        repository.loadData(r -> RankContainer.onRightBottomResource(this, r));
    }

    /**
     * Returns whatever dismissPopup reports, so the check also asks the popup manager to dismiss;
     * with no handler set the answer is false.
     */
    public boolean isMoreTabsShowing() {
        if (moreTabsHandler != null) {
            return ((RankPopupManager) moreTabsHandler).dismissPopup();
        }
        return false;
    }

    public TabsWidget<RankItem> getTabsWidget() {
        return tabsWidget;
    }

    public String getCurCategory() {
        return curCategory;
    }

    public String getCurRuleType() {
        return curRuleType;
    }

    public RankRepository getRepository() {
        return repository;
    }

    /**
     * Returns null when there is no repository; every tracking caller then either skips the extra
     * fields or returns early.
     */
    private Map<String, String> getUTParams() {
        if (repository == null) {
            return null;
        } else {
            // Writes into the map returned by getExtraParams; channel_name copies page_name, or is
            // empty when there is none.
            Map<String, String> params = repository.getExtraParams();
            params.put("channel_name", params.containsKey("page_name") ? params.get("page_name") : "");
            RankItem item = tabsWidget.getCurrentTab();
            params.put("category_name", item != null ? item.getRankName() : "");
            RuleItem ruleItem = ruleListWidget.getCurrentRuleItem();
            params.put("sub_rank_name", ruleItem != null ? ruleItem.getRuleName() : "");
            CycleItem cycleItem = cycleDescTitle.getCurrentCycleItem();
            // cycle_name is added only when a cycle is selected, so consumers must handle the key
            // being absent.
            if (cycleItem != null) {
                params.put("cycle_name", cycleItem.getName());
            }
            return params;
        }
    }

    /**
     * 规则类型或分类变化时刷新皮肤
     */
    static void onRuleTypeChanged(RankContainer container, String ruleType, String category) {
        // Reskins only when the type or the category actually changes, since applySkin rebuilds
        // drawables and refreshes all the tabs.
        if (!container.curRuleType.equals(ruleType) || !container.curCategory.equals(category)) {
            container.curRuleType = ruleType;
            container.curCategory = category;
            container.applySkin();
        }
    }

    /**
     * Handles the result of a full load. A success with null data is treated as empty; only
     * SUCCESS, ERROR and EMPTY are handled, and any other state leaves the view as it is.
     */
    public static void onWholeResource(RankContainer container, RankResource r) {
        if (r.getState().equals(RankResource.State.SUCCESS)) {
            RankData data = r.getData();
            if (data == null) {
                Logger2.log("RankContainer", "refreshWholeView", "success but empty!");
                // Calls showContent, hides the scroll view, then shows the empty view, the same
                // order used by showWholeLoading and by the error branch below.
                if (container.stateHandler != null) {
                    container.stateHandler.showContent();
                }
                container.hideWholeContent();
                if (container.stateHandler != null) {
                    container.stateHandler.showEmptyView();
                }
            } else {
                Logger2.log("RankContainer", "refreshWholeView", "successful!");
                container.bindData(data, 0);
            }
        } else if (r.getState().equals(RankResource.State.ERROR)) {
            Logger2.log("RankContainer", "refreshWholeView", "error!");
            if (container.stateHandler != null) {
                container.stateHandler.showContent();
            }
            container.hideWholeContent();
            if (container.stateHandler != null) {
                container.stateHandler.showErrorView();
            }
        } else if (r.getState().equals(RankResource.State.EMPTY)) {
            Logger2.log("RankContainer", "refreshWholeView", "empty!");
            if (container.stateHandler != null) {
                container.stateHandler.showContent();
            }
            container.hideWholeContent();
            if (container.stateHandler != null) {
                container.stateHandler.showEmptyView();
            }
        }
    }

    /**
     * Hides the whole scroll view and paints the container background so the state views shown by
     * the StateHandler sit on a solid colour; bindData mode 0 reverses both.
     */
    private void hideWholeContent() {
        rootScrollView.setVisibility(GONE);
        setBackgroundColor(getResources().getColor(R.color.CO9));
    }

    /**
     * Handles a tab change or a retry of the lower part. Every failure, including null data, goes
     * to showWholeError, so the tabs stay usable for another choice.
     */
    public static void onWholeBottomResource(RankContainer container, RankResource r) {
        if (r.getState().equals(RankResource.State.SUCCESS)) {
            RankData data = r.getData();
            if (data == null) {
                Logger2.log("RankContainer", "refreshWholeBottomView", "success but empty!");
                container.showWholeError();
            } else {
                Logger2.log("RankContainer", "refreshWholeBottomView", "successful!");
                container.bindData(data, 1);
            }
        } else if (r.getState().equals(RankResource.State.ERROR)) {
            Logger2.log("RankContainer", "refreshWholeBottomView", "error!");
            container.showWholeError();
        } else if (r.getState().equals(RankResource.State.EMPTY)) {
            Logger2.log("RankContainer", "refreshWholeBottomView", "empty!");
            container.showWholeError();
        }
    }

    /**
     * Puts the page into its whole-page loading state without touching any data; the next mode 0
     * bind makes the content visible again.
     */
    public void showWholeLoading() {
        if (stateHandler != null) {
            stateHandler.showContent();
        }
        hideWholeContent();
        if (stateHandler != null) {
            stateHandler.showLoadingView();
        }
    }

    /**
     * Clears the cached rule list so that a rebind after a configuration change, which calls
     * bindData with this same RankData, reaches showWholeError again instead of showing stale
     * rules.
     */
    private void showWholeError() {
        if (rankData != null) {
            rankData.setRuleList(null);
        }
        // 左右两块全去掉
        ruleListWidget.setVisibility(GONE);
        bottomRightLayout.setVisibility(GONE);
        // 去掉上面的loading,显示error视图
        wholeLoading = false;
        if (wholeLoadingView != null) {
            wholeLoadingView.setVisibility(GONE);
        }
        if (wholeErrorView != null) {
            wholeErrorView.setVisibility(VISIBLE);
        }
        // The bottom area is resized to the space below the header and the tabs, so the centred
        // error view lands in the visible part.
        int height = getErrorHeight();
        bottomLayout.getLayoutParams().height = height;
    }

    /**
     * Handles a rule change or a retry of the right column; every failure, including null data,
     * goes to showRightBottomError, so the rule list stays usable.
     */
    public static void onRightBottomResource(RankContainer container, RankResource r) {
        if (r.getState().equals(RankResource.State.SUCCESS)) {
            RankData data = r.getData();
            if (data == null) {
                Logger2.log("RankContainer", "refreshRightBottomView", "success but empty!");
                container.showRightBottomError();
            } else {
                Logger2.log("RankContainer", "refreshRightBottomView", "successful!");
                container.bindData(data, 2);
            }
        } else if (r.getState().equals(RankResource.State.ERROR)) {
            Logger2.log("RankContainer", "refreshRightBottomView", "error!");
            container.showRightBottomError();
        } else if (r.getState().equals(RankResource.State.EMPTY)) {
            Logger2.log("RankContainer", "refreshRightBottomView", "empty!");
            container.showRightBottomError();
        }
    }

    /**
     * Clears the cached book list so the failed list is not bound again from the cache; the left
     * rule list stays visible.
     */
    private void showRightBottomError() {
        if (rankData != null) {
            rankData.setBookList(null);
        }
        // 右边一块全去掉
        cycleDescTitle.setVisibility(GONE);
        bookListWidget.setVisibility(GONE);
        // 去掉上面的loading,显示error视图
        rightBottomLoading = false;
        if (rightBottomLoadingView != null) {
            rightBottomLoadingView.setVisibility(GONE);
        }
        if (rightBottomErrorView != null) {
            rightBottomErrorView.setVisibility(VISIBLE);
        }
        int height = getErrorHeight();
        // 需要重新指定榜单三的高度，防止因为左右两边排行榜数量差距导致显示问题
        bottomRightLayout.getLayoutParams().height = height;
        ruleListWidget.getLayoutParams().height = height;
        bottomLayout.getLayoutParams().height = height;
        // The rule list was just resized, so it scrolls back to the selected rule to keep that
        // rule in view.
        ruleListWidget.scrollToPosition(ruleListWidget.getCurrentPosition());
    }

    /**
     * Static entry point that only forwards to handleCycleSelected.
     */
    public static void onCycleSelected(RankContainer container, int position, CycleItem item) {
        container.handleCycleSelected(position, item);
    }

    /**
     * Swaps in the chosen cycle's books and description without measuring again; a cycle with an
     * empty description falls back to the description of the whole ranking.
     */
    private void handleCycleSelected(int position, CycleItem item) {
        List<Books> bookList = item.getBookList();
        // 设置排行榜列表数据
        setRankBookListData(bookList);
        if (rankData != null && cycleDescTitle != null) {
            // 有周期选择，使用生效的周期数据
            String desc = rankData.getDesc();
            if (!TextUtils.isEmpty(item.getDesc())) {
                desc = item.getDesc();
            }
            cycleDescTitle.setDesc(desc);
        }
    }

    /**
     * 绑定ruleList
     */
    private void bindData(@NonNull RankData rankData, int mode) {
        // Stores the data first, so even the failure paths below leave it cached for a rebind.
        // Mode 0 binds the tabs, rules and books, mode 1 the rules and books, and mode 2 the books
        // only.
        this.rankData = rankData;
        if (mode == 0) {
            // 第一次全部加载
            if (stateHandler != null) {
                stateHandler.showContent();
            }
            rootScrollView.setVisibility(VISIBLE);
            setBackgroundColor(Color.TRANSPARENT);
        }

        // Takes the first tab flagged as selected; if none is flagged, the first tab is flagged
        // and index 0 is used.
        int selectTabIndex = 0;
        if (mode == 0) {
            List<RankItem> rankList = rankData.getRankList();
            if (rankList == null || rankList.isEmpty()) {
                if (stateHandler != null) {
                    stateHandler.showContent();
                }
                hideWholeContent();
                if (stateHandler != null) {
                    stateHandler.showErrorView();
                }
                return;
            }
            boolean empty = true;
            for (int i = 0; i < rankList.size(); i++) {
                if (rankList.get(i).isSelect()) {
                    empty = false;
                    selectTabIndex = i;
                    break;
                }
            }
            if (empty) {
                // 如果数据中都没有标记选中榜单,则默认选择第一个
                rankList.get(0).setSelect(true);
            }
            tabsWidget.setData(rankList);
            tabsWidget.scrollToPosition(selectTabIndex);
            // Records the selected tab's rank id while keeping the current rule id, so later rule
            // loads belong to this tab.
            repository.setRankIds(rankList.get(selectTabIndex).getRankId(), repository.getRuleId());
        }

        int selectRuleTypeIndex = 0;
        int ruleTotalHeight = 0;
        // Modes 0 and 1 rebuild the left rule list; in mode 2 ruleTotalHeight stays 0 and the
        // current rule comes from the widget.
        if (mode == 0 || mode == 1) {
            // 需要去加载左半边
            List<RuleItem> ruleList = rankData.getRuleList();
            if (ruleList == null || ruleList.isEmpty()) {
                // 网络左边全部都错的情况,直接走到下方错误界面
                showWholeError();
                return;
            } else {
                // 设置第二种布局才会显示的全部错误视图,避免出现视图都消失样式显示,无法再加载的场景
                if (wholeErrorView != null) {
                    wholeErrorView.setVisibility(GONE);
                }
                // 隐藏全局加载视图
                wholeLoading = false;
                if (wholeLoadingView != null) {
                    wholeLoadingView.setVisibility(GONE);
                }
                ruleListWidget.setVisibility(VISIBLE);
                bottomRightLayout.setVisibility(VISIBLE);
            }
            boolean empty = true;
            for (int i = 0; i < ruleList.size(); i++) {
                if (ruleList.get(i).isSelect()) {
                    empty = false;
                    selectRuleTypeIndex = i;
                    break;
                }
            }
            if (empty) {
                // 如果数据中都没有标记选中榜单,则默认选择第一个
                ruleList.get(selectRuleTypeIndex).setSelect(true);
            }
            // 先指定一下ruleListWidget的高度,确保不同tab切换的时候高度不会变化,挤占到loading和error布局
            ruleTotalHeight = getContainerHeight() - getTabRootViewHeight();
            int desiredRuleListHeight = getContainerHeight() - getHeaderImageHeight() - getTabRootViewHeight();
            // Each rule row is taken as 62 dp. At a density of 3, with a container of 2000 px, a
            // header of 400 px and tabs of 150 px, the target is 1450 px: 5 rules take 930 px, so
            // 1450 is used; 10 rules take 1860 px, so the column gets 2000 − 150 = 1850 px.
            if ((int) (ruleList.size() * DimenUtils.dp2px(getContext(), 62f)) < desiredRuleListHeight) {
                // 如果左边矩形区域能够容得下所有的排行榜
                ruleTotalHeight = desiredRuleListHeight;
            }
            ViewGroup.LayoutParams params = ruleListWidget.getLayoutParams();
            params.height = ruleTotalHeight;
            ruleListWidget.setLayoutParams(params);

            ViewGroup.LayoutParams params0 = bottomLayout.getLayoutParams();
            params0.height = ruleTotalHeight;
            bottomLayout.setLayoutParams(params0);

            ruleListWidget.setData(ruleList);
            ruleListWidget.scrollToPosition(selectRuleTypeIndex);
            // The selected rule's id replaces the stored rule id and keeps the rank id, so retries
            // and later loads use this pair.
            repository.setRankIds(repository.getRankId(), ruleList.get(selectRuleTypeIndex).getRuleId());
        }
        RuleItem ruleItem = ruleListWidget.getCurrentRuleItem();
        boolean isGoldenRule = false;
        if (ruleItem != null) {
            isGoldenRule = RuleItem.isGoldenRule(ruleItem.getRuleType(), ruleItem.getRankCategory());

            String type = ruleItem.getRuleType();
            String category = ruleItem.getRankCategory();
            // Same change check as onRuleTypeChanged: a new rule type or category reskins the
            // tabs, the header background and the arrow.
            if (!curRuleType.equals(type) || !curCategory.equals(category)) {
                curRuleType = ruleItem.getRuleType();
                curCategory = ruleItem.getRankCategory();
                applySkin();
            }
        }

        // 金榜规则进行页面曝光埋点
        if (isGoldenRule) {
            Map<String, String> params = getUTParams();
            EventService eventService = ServiceLocator.getService(EventService.class);
            if (eventService != null) {
                HashMap<String, String> utParams = new HashMap<>();
                if (params != null && params.size() > 0) {
                    utParams.putAll(params);
                }
                eventService.trackExposure("page_rank", "page_rank", "page_expose", utParams);
            }
        }

        // 第三个榜单的更多信息
        SchemaDesc schemaDesc = rankData.getSchemaDesc();
        // 设置周期信息
        List<CycleItem> cycleItemList = rankData.getCycleList();
        String desc = rankData.getDesc();
        // 设置cycleTitle的可见性
        boolean cycleTitleVisible = (!TextUtils.isEmpty(desc)) || ((cycleItemList != null && cycleItemList.size() >= 2)
                || (cycleItemList != null && cycleItemList.size() == 1 && cycleItemList.get(0) != null && !TextUtils.isEmpty(cycleItemList.get(0).getDesc())));

        // 这的时候cycleTitle才真正显示到页面上
        cycleDescTitle.setVisibility(cycleTitleVisible ? VISIBLE : GONE);

        // 1.有周期选择书籍列表即使用当前选择的周期中的书籍，否者直接使用父节点的书籍列表
        // 2.如果周期选择中的desc为空，则继续使用父节点的desc
        List<Books> rankBookList;
        // With cycles, the books come from the first selected cycle, or from the first cycle if
        // none is selected, and a non-empty cycle description replaces the ranking description.
        if (cycleItemList != null && !cycleItemList.isEmpty()) {
            CycleItem cycleItem = null;
            for (CycleItem item : cycleItemList) {
                if (item.isSelect()) {
                    cycleItem = item;
                    break;
                }
            }
            if (cycleItem == null) {
                cycleItem = cycleItemList.get(0);
            }
            rankBookList = cycleItem.getBookList();
            if (!TextUtils.isEmpty(cycleItem.getDesc())) {
                desc = cycleItem.getDesc();
            }
        } else {
            rankBookList = rankData.getBookList();
        }

        // 设置排行榜中右侧书籍列表的高度
        if (rankBookList != null && !rankBookList.isEmpty()) {
            int minBookListHeight = getContainerHeight() - getTabRootViewHeight();
            int desiredBookListHeight = getContainerHeight() - getHeaderImageHeight() - getTabRootViewHeight();
            int newsItemListHeight = (int) (rankBookList.size() * DimenUtils.dp2px(getContext(), 68f)) + (cycleTitleVisible ? getCycleHeight() : 0);
            if (newsItemListHeight < desiredBookListHeight) {
                minBookListHeight = Math.max(desiredBookListHeight, ruleTotalHeight);
            } else {
                minBookListHeight = Math.max(minBookListHeight, ruleTotalHeight);
            }
            ruleListWidget.getLayoutParams().height = minBookListHeight;
            bookListWidget.getLayoutParams().height = minBookListHeight;
            bottomRightLayout.getLayoutParams().height = minBookListHeight;
            bottomLayout.getLayoutParams().height = minBookListHeight;
        }

        // 设置右侧排行榜列表数据
        setRankBookListData(rankBookList);
        // The title is bound with the final description and the current tracking fields.
        cycleDescTitle.bindData(desc, cycleItemList, schemaDesc, getUTParams());
    }

    /**
     * Styles the tabs, the tab header background and the tab shadow from the current rule type and
     * category; the FeatureSwitch chooses between rule-based styles and fixed colour resources.
     */
    public void applySkin() {
        TplColorConfig colorConfig = ServiceLocator.getService(TplColorConfig.class);
        if (colorConfig == null) {
            return;
        }

        boolean isNight = ConfigHelper.isNightMode();

        // Passes the current rule type and category to the RankView service on every skin pass,
        // even when the colours do not change.
        ApiRegistry.getService(RankView.class).showRank(curRuleType, curCategory);

        // 设置tab的颜色
        if (FeatureSwitch.isEnabled()) {
            int[] tabColors = RankTabStyles.getTabGradientColors(curRuleType, curCategory, colorConfig);

            Pair<ColorStateList, ColorStateList> textColors = RankTabStyles.getTabTextColors(curRuleType, curCategory, getResources());

            tabsWidget.setTabColors(tabColors[0], tabColors[1], tabColors[2], tabColors[3]);
            tabsWidget.setTabTextColors(textColors.getFirst(), textColors.getSecond());
        } else {
            // 适配旧皮肤颜色
            tabsWidget.setTabColors(SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO10),
                    SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO9),
                    SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO10),
                    SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO9));
            // 字体颜色
            tabsWidget.setTabTextColors(getResources().getColorStateList(R.color.tpl_sub_text_gray_selector),
                    getResources().getColorStateList(R.color.tpl_sub_text_gray_selector_night));
        }

        // Already bound tabs do not pick up the new colours until they are redrawn from the data.
        tabsWidget.notifyDataChanged();

        // 背景色
        if (FeatureSwitch.isEnabled()) {
            Drawable drawable = RankTabStyles.getHeaderTabBackground(curRuleType, curCategory, isNight, getResources());
            tabRootView.setBackgroundDrawable(drawable);
        } else {
            // 适配旧皮肤颜色
            int defaultRadius = DensityUtils.dp2px(getContext(), 12.0F);
            ShapeDrawable tipBackgroundDrawable = SkinHelper.createRoundRectDrawable(
                    getResources().getColor(R.color.CO10_35), defaultRadius, defaultRadius, 0, 0);
            tabRootView.setBackgroundDrawable(tipBackgroundDrawable);
        }

        if (FeatureSwitch.isEnabled()) {
            Drawable drawable = RankTabStyles.getTabSlideShadow(isNight, curRuleType, curCategory, getResources());
            tabShadowView.setImageDrawable(drawable);
        } else {
            // Masking with 0x00FFFFFF keeps the colour but sets its alpha to zero, so the shadow
            // fades from transparent on the left to the full colour on the right.
            int beginColor = getResources().getColor(R.color.CO10_35) & 0x00FFFFFF;
            int endColor = getResources().getColor(R.color.CO10_35);
            int[] colors = {beginColor, endColor};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            tabShadowView.setImageDrawable(gradientDrawable);
        }
        applyTabDetailIcon();
    }

    private void applyTabDetailIcon() {

        // 箭头
        @DrawableRes int detailIcon = R.drawable.rank_header_tab_detail;
        boolean isNight = ConfigHelper.isNightMode();
        // The arrow is tinted with CO6 only for a VIP rule, with the switch on and night mode off;
        // in every other case the plain drawable is used.
        if (RuleItem.isVipRule(curRuleType, curCategory) && FeatureSwitch.isEnabled() && !isNight) {
            Drawable drawable = AndroidUtils.tintDrawable(getResources().getDrawable(detailIcon), getResources().getColor(R.color.CO6));
            tabDetailImage.setImageDrawable(drawable);
        } else {
            tabDetailImage.setImageDrawable(getResources().getDrawable(detailIcon));
        }
    }

    /**
     * 设置排行榜中右侧的书籍榜单列表
     */
    private void setRankBookListData(@Nullable List<Books> rankBookList) {
        // A missing or empty list turns the right column into its error state instead of showing
        // an empty list.
        if (rankBookList == null || rankBookList.isEmpty()) {
            showRightBottomError();
            return;
        }
        if (rightBottomErrorView != null) {
            rightBottomErrorView.setVisibility(GONE);
        }
        rightBottomLoading = false;
        if (rightBottomLoadingView != null) {
            rightBottomLoadingView.setVisibility(GONE);
        }
        bookListWidget.setVisibility(VISIBLE);
        // 设置排行榜列表数据，并从顶部开始显示
        bookListWidget.setData(rankBookList);
        // Scrolls to the top so a new rule or cycle does not open in the middle of the list.
        bookListWidget.scrollToPosition(0);

        Map<String, String> params = getUTParams();
        EventService service = ServiceLocator.getService(EventService.class);
        if (service != null) {
            HashMap<String, String> utParams = new HashMap<>();
            if (params != null && params.size() > 0) {
                utParams.putAll(params);
            }
            // Tracks a book-list exposure on every successful list bind, including each cycle
            // change.
            service.trackExposure("page_rank", "page_rank", "booklist_module_expo", utParams);
        }
    }

    /**
     * Set through setStateHandler; every use is null-checked, so without a handler no whole-page
     * state is shown.
     */
    private StateHandler stateHandler;
    /**
     * Must be a RankPopupManager, because the tab click and isMoreTabsShowing cast it to that
     * type.
     */
    private ErrorHandler moreTabsHandler;
    /**
     * bindData uses it without a null check; the other load entry points return early when it is
     * null.
     */
    RankRepository repository;
    private StateView stateView;

    /**
     * ------------------------setting method:start----------------------------
     */

    public void setRankHeaderView(RankHeaderProvider provider) {
        if (provider != null) {
            // Replaces any earlier header view; the header height used for sizing is measured
            // lazily by getHeaderImageHeight.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            View view = provider.createHeaderView(getContext(), params);
            if (view != null && headerContainer != null) {
                headerContainer.removeAllViews();
                headerContainer.addView(view, params);
            }
        }
    }

    public void setRankListener(RankListener listener) {
    }

    public void setRankOperationHandler(RankOperationHandler handler) {
    }

    public void setStateHandler(StateHandler handler) {
        // A null handler is ignored, so an earlier handler stays in place.
        if (handler == null) {
            return;
        }
        this.stateHandler = handler;
    }

    /**
     * Creates two loading views and two error views, each centred and hidden: the whole-part pair
     * goes into bottomLayout and the right-column pair into bottomRightLayout.
     */
    public void setStateView(StateView stateView) {
        this.stateView = stateView;
        if (stateView != null) {

            wholeLoadingView = stateView.createLoadingView(getContext());
            RelativeLayout.LayoutParams layoutParams1;
            layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            wholeLoadingView.setLayoutParams(layoutParams1);
            wholeLoadingView.setVisibility(GONE);
            bottomLayout.addView(wholeLoadingView);

            wholeErrorView = stateView.createErrorView(getContext(), new Runnable() {
                @Override
                public void run() {
                    // Retries the lower part with the current rank and rule ids unchanged, using
                    // the same 150 ms delayed loading and the same mode 1 callback as getRankList.
                    int type = 0;
                    if (repository != null) {
                        type = repository.getRankId();
                    }
                    if (repository != null) {
                        int ruleId = repository.getRuleId();
                        repository.setRankIds(type, ruleId);

                        if (wholeErrorView != null) {
                            wholeErrorView.setVisibility(GONE);
                        }
                        wholeLoading = true;
                        postDelayed(() -> {
                            if (wholeLoading && wholeLoadingView != null) {
                                ruleListWidget.setVisibility(GONE);
                                bottomRightLayout.setVisibility(GONE);
                                wholeLoadingView.setVisibility(VISIBLE);
                            }
                        }, 150L);
                        repository.loadData(r -> RankContainer.onWholeBottomResource(RankContainer.this, r));
                    }
                }
            });
            RelativeLayout.LayoutParams layoutParams2;
            layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            wholeErrorView.setLayoutParams(layoutParams2);
            wholeErrorView.setVisibility(GONE);
            bottomLayout.addView(wholeErrorView);

            rightBottomLoadingView = stateView.createLoadingView(getContext());
            RelativeLayout.LayoutParams layoutParams3;
            layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
            rightBottomLoadingView.setLayoutParams(layoutParams3);
            rightBottomLoadingView.setVisibility(GONE);
            bottomRightLayout.addView(rightBottomLoadingView);

            rightBottomErrorView = stateView.createErrorView(getContext(), new Runnable() {
                @Override
                public void run() {
                    // Retries the right column with the same rank and rule ids, which are read
                    // into swapped local names and written back in the right order, then follows
                    // the selectRule path.
                    int type = 0;
                    if (repository != null) {
                        type = repository.getRuleId();
                    }
                    if (repository != null) {
                        int ruleId = repository.getRankId();
                        repository.setRankIds(ruleId, type);

                        if (rightBottomErrorView != null) {
                            rightBottomErrorView.setVisibility(GONE);
                        }
                        rightBottomLoading = true;
                        postDelayed(() -> {
                            if (rightBottomLoading && rightBottomLoadingView != null) {
                                cycleDescTitle.setVisibility(GONE);
                                bookListWidget.setVisibility(GONE);
                                rightBottomLoadingView.setVisibility(VISIBLE);
                            }
                        }, 150L);
                        repository.loadData(r -> RankContainer.onRightBottomResource(RankContainer.this, r));
                    }
                }
            });
            RelativeLayout.LayoutParams layoutParams4;
            layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
            rightBottomErrorView.setLayoutParams(layoutParams4);
            rightBottomErrorView.setVisibility(GONE);
            bottomRightLayout.addView(rightBottomErrorView);
        }
    }

    public void setRankMoreTabsView(ErrorHandler handler) {
        // Stores the popup handler; it must be a RankPopupManager, or the casts at the tab click
        // and in isMoreTabsShowing throw.
        moreTabsHandler = handler;
    }

    public void setRepository(RankRepository repository) {
        this.repository = repository;
    }

    /**
     * ------------------------setting method:end----------------------------
     */

    public void setDetailTextVisible(boolean visible) {
        // The tab area is 58 dp with the more text and 50 dp without it.
        if (visible) {
            moreTextView.setVisibility(View.VISIBLE);
            tabRootView.getLayoutParams().height = DensityUtils.dp2px(getContext(), 58.0F);
        } else {
            moreTextView.setVisibility(View.GONE);
            tabRootView.getLayoutParams().height = DensityUtils.dp2px(getContext(), 50.0F);
        }
    }

    /**
     * Builds the book rows for bookListWidget and sends book exposure and click tracking with the
     * current page fields.
     */
    private class RankBookAdapter extends ListWidget.ItemCreator {
        private RankBookItemView itemView;

        RankBookAdapter() {

        }

        @Override
        public void bindItem(@NonNull View view, @NonNull Object data, int position) {
            // Casts the item to Books and passes it, with its position, to the item view kept from
            // createView.
            Books book = (Books) data;
            itemView.setData(book, position);
        }

        @Override
        public View createView(Context context) {
            // Each created row gets a listener that tracks each exposed book with the page fields
            // from getUTParams.
            itemView = new RankBookItemView(context);
            itemView.setRankBookItemListener(new RankBookItemView.RankBookItemListener() {
                @Override
                public void onGoldPointClick(String ridType, String rid) {
                }

                @Override
                public void onBookExposed(@NonNull Books book, int index) {
                    Map<String, String> params = getUTParams();
                    // Without a repository there are no page fields, so no exposure is tracked.
                    if (params == null) {
                        return;
                    }
                    // 对每一本曝光的书籍进行埋点
                    if (book != null) {
                        EventService service = ServiceLocator.getService(EventService.class);
                        if (service != null) {
                            HashMap<String, String> utParams = new HashMap<>();
                            utParams.put("book_id", String.valueOf(book.getBookId()));
                            utParams.put("rid_id", book.getRid());
                            utParams.put("rid_type", book.getRidType());
                            utParams.put("book_index", String.valueOf(index));
                            utParams.put("is_vip_angle", String.valueOf(book.isShowVipTag()));
                            // Books whose source is "uc_story" also send their story id; every
                            // other source is reported as "norveza".
                            if (TextUtils.equals(book.getBookSource(), "uc_story")) {
                                utParams.put("story_id", book.getStoryId());
                                utParams.put("book_source", "uc_story");
                            } else {
                                utParams.put("book_source", "norveza");
                            }
                            // The page fields are added last, so any key they share with the book
                            // fields replaces that book value.
                            if (params.size() > 0) {
                                utParams.putAll(params);
                            }
                            service.trackExposure("page_rank", "page_rank", "book_expo", utParams);
                        }
                    }
                }
            });
            return itemView;
        }

        @Override
        public void onBindCompleted() {
            // Restyles the kept item view once binding is complete, so it matches the current
            // skin.
            itemView.applySkin();
        }

        @Override
        public void onItemClick(@NonNull View view, @NonNull Object data, int index) {
            Books book = (Books) data;
            Map<String, String> params = getUTParams();
            // Returns before navigating, so with no repository a click neither opens the book nor
            // is tracked.
            if (params == null) {
                return;
            }
            // 书籍点击跳转及埋点
            HashMap<String, Object> originalData = book.toHashMap();
            originalData.put("templateType", "page_rank");
            SchemeNavigator.open(originalData, null);

            // Builds the click session id as page, category, rule and cycle, then ridType, rid and
            // time, joined by colons. For example, page "home", tab "Hot", rule "Weekly", no
            // cycle, ridType "1" and rid "42" give "page_rank_home_Hot:Weekly:1:42:" followed by
            // the current milliseconds.
            StringBuilder builder = new StringBuilder("page_rank");
            String channelName = params.get("page_name");
            if (!TextUtils.isEmpty(channelName)) {
                builder.append("_").append(channelName);
            }
            String rankName = params.get("category_name");
            if (!TextUtils.isEmpty(rankName)) {
                builder.append("_").append(rankName);
            }
            builder.append(":");
            String ruleName = params.get("sub_rank_name");
            if (!TextUtils.isEmpty(ruleName)) {
                builder.append(ruleName);
            }
            String cycleName = params.get("cycle_name");
            if (!TextUtils.isEmpty(cycleName)) {
                if (TextUtils.isEmpty(ruleName)) {
                    builder.append(cycleName);
                } else {
                    builder.append("_").append(cycleName);
                }
            }
            builder.append(":");
            builder.append(book.getRidType() == null ? "" : book.getRidType());
            builder.append(":");
            builder.append(book.getRid() == null ? "" : book.getRid());
            builder.append(":");
            builder.append(System.currentTimeMillis());
            String sessionId = builder.toString();
            String bookId = String.valueOf(book.getBookId());
            // The id starts with "page_rank", so it is never empty and the click is recorded under
            // the book id.
            if (!TextUtils.isEmpty(sessionId)) {
                ClickTracker.record(bookId, sessionId);
            }
            EventService service = ServiceLocator.getService(EventService.class);
            if (service != null) {
                HashMap<String, String> utParams = new HashMap<>();
                utParams.put("book_id", String.valueOf(book.getBookId()));
                utParams.put("rid_id", book.getRid());
                utParams.put("rid_type", book.getRidType());
                utParams.put("book_index", String.valueOf(index));
                utParams.put("is_vip_angle", String.valueOf(book.isShowVipTag()));
                if (TextUtils.equals(book.getBookSource(), "uc_story")) {
                    utParams.put("story_id", book.getStoryId());
                    utParams.put("book_source", "uc_story");
                } else {
                    utParams.put("book_source", "norveza");
                }
                if (params.size() > 0) {
                    utParams.putAll(params);
                }
                // Sends the same fields as the exposure event, but as a click event.
                service.trackClick("page_rank", "page_rank", "book_clk", utParams);
            }
        }
    }
}
