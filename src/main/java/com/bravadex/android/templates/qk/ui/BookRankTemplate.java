/*
 * Provides the "NativeBookRank" template, whose BookRankView shows rule tabs in the title bar, a
 * scrolling row of rank tabs, and a grid of books for the selected rule and rank. Selecting either
 * tab calls loadBooks. It shows books cached in BookMixRankList under the (ruleId, rankId) pair,
 * or asks the container's data handler for them while switching between loading, error and list
 * states. Responses are cached when they arrive, but they are applied only if their pair is still
 * the latest one requested. createContentView must run before setTemplateData, which reads the
 * context and tabs that createContentView creates. On its first call, setTemplateData builds the
 * list widget as either a horizontal four-row paging grid or a two-column grid, chosen by the
 * data's flat-scroll flag.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.template.core.TplColorConfig;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.components.TabsWidget;
import com.bravadex.android.templates.components.TitleTabsWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.TitleBar;
import com.bravadex.android.templates.data.bookstore.BookMixRankList;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bravadex.android.templates.ui.HeaderLoadingAnimView;
import com.bravadex.android.templates.utils.ClickReporter;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.recycler.HorizontalPagerSnapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import stat.StatReporter;

import app.service.api.EventService;
import app.service.api.LegacyToastService;

import attach.ViewAttachRegistry;
import appcontext.AppContextHolder;
import locator.ServiceLocator;
import handler.BookshelfApi;

/**
 * 榜单
 */
public class BookRankTemplate extends BaseTemplate<TemplateContainerData<BookMixRankList>> {

    @NonNull
    @Override
    public Object getTemplateKey() {
        return "NativeBookRank";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookRankView(ViewAttachRegistry.wrap(inflater.getContext()));
    }

    static class BookRankView extends BookTemplateView<BookMixRankList> {
        /**
         * Filled from the data's rank rules in setTemplateData and added to the title bar there;
         * selecting a rule reloads books for that rule with the current rank.
         */
        private TitleTabsWidget<BookMixRankList.Rule> ruleTabs;
        /**
         * Selecting a rank reloads books for that rank with the current rule.
         */
        private TabsWidget<BookMixRankList.Rank> rankTabs;
        /**
         * Holds the inflated loading/error layout. Once setTemplateData runs, it also holds the
         * list widget and, in flat mode, flatEdgeView on top.
         */
        private FrameLayout itemContainer;
        /**
         * A single 25dp-wide, full-height, right-aligned params object used for both flatEdgeView
         * and tabEdgeView.
         */
        private FrameLayout.LayoutParams edgeLayoutParams;

        private View contentView;
        private TextView errorView;
        private HeaderLoadingAnimView loadingView;
        private String groupKey;
        /**
         * Read from the data on every setTemplateData call, and read by BookRankItemAdapter to
         * size and pad cells.
         */
        boolean flatScroll;
        /**
         * Width given to cells in the final column of the flat grid: the screen width minus 16dp
         * minus twice 12dp.
         */
        int flatItemWidth;
        /**
         * Index of the first book in the last group of four. With 13 books, 13 % 4 is 1, so the
         * index is 12; with 12 books, the remainder 0 is treated as 4, so the index is 8.
         */
        int lastRowStartIndex;
        View flatEdgeView;
        private View tabEdgeView;
        /**
         * Passed to each BookLRWidget when a cell is bound.
         */
        int displayInfoStyle;
        /**
         * The context received by createContentView, used for list cells, layout managers and dp
         * conversion.
         */
        Context context;
        /**
         * Rule and rank of the latest loadBooks call; a data callback whose own pair differs from
         * these is treated as stale and not shown.
         */
        private int requestedRuleId;
        private int requestedRankId;

        public BookRankView(@NonNull Context context) {
            super(context);
            setExposeItemEnabled(true);
        }

        /**
         * Shows the list and clears the loading animation, the error text and its retry listener.
         */
        private void showBooks() {
            listWidget.setVisibility(VISIBLE);
            errorView.setVisibility(INVISIBLE);
            loadingView.setVisibility(INVISIBLE);
            loadingView.stopLoading();
            errorView.setOnClickListener(null);
        }

        /**
         * A null rule or rank falls back to the currently selected tab, so each tab listener
         * passes only the value that changed. Nothing happens unless both values and the container
         * data are present.
         */
        private void loadBooks(BookMixRankList.Rule selectRule, BookMixRankList.Rank selectRank) {
            if (selectRule == null) {
                selectRule = ruleTabs.getCurrentTab();
            }
            if (selectRank == null) {
                selectRank = rankTabs.getCurrentTab();
            }
            TemplateContainerData<BookMixRankList> containerData = getContainerData();
            if (selectRule == null || selectRank == null || containerData == null) {
                return;
            }

            // Stat params are updated and the tab is reported before any loading, whether or not
            // the books are cached.
            containerData.putStatParam("rule_name", selectRule.getRuleName());
            containerData.putStatParam("rank_name", selectRank.getRankName());

            StatReporter.reportRankTab(containerData, selectRule.getRuleName(), selectRank.getRankName());

            BookMixRankList rankList = getContainerData().getData();
            final int ruleId = selectRule.getRuleId();
            final int rankId = selectRank.getRankId();
            // Recorded before the cache check, so a cache hit also makes any in-flight request for
            // another pair stale.
            requestedRuleId = ruleId;
            requestedRankId = rankId;
            // 若已缓存有数据，应用数据
            if (rankList != null && rankList.hasTabBooks(ruleId, rankId)) {
                showBooks();
                applyBooks(rankList.getTabBooks(ruleId, rankId));
            } else {
                Map<String, String> loadParams = new HashMap<>();
                List<String> moduleIds = new ArrayList<>();
                moduleIds.add(getContainerData().getModuleId());
                // The module id list is sent in List.toString form; for example, a single id abc
                // becomes "[abc]".
                loadParams.put("moduleIds", moduleIds.toString());
                try {
                    JSONObject json = new JSONObject();
                    json.put("ruleId", selectRule.getRuleId());
                    json.put("rankId", selectRank.getRankId());
                    json.put("cycle", selectRank.getCycle());
                    loadParams.put("variableParams", json.toString());
                } catch (Exception ignored) {
                }

                // Loading state: the animation starts, the list and error are hidden, and any old
                // retry listener is removed.
                loadingView.setVisibility(VISIBLE);
                loadingView.startLoading();
                errorView.setVisibility(INVISIBLE);
                listWidget.setVisibility(INVISIBLE);
                errorView.setOnClickListener(null);
                getContainer().getDataHandler().loadData(getContainerData().getDataKey(), loadParams, (state, templateData, errInfo) -> {
                    // Evaluated when the callback runs. If the user switched tabs in the meantime,
                    // this response does not replace the newer selection on screen.
                    final boolean isCurrent = requestedRuleId == ruleId && requestedRankId == rankId;
                    if (state == TemplateResource.State.SUCCESS) {
                        if (isCurrent) {
                            showBooks();
                        }
                    } else if (isCurrent) {
                        errorView.setVisibility(VISIBLE);
                        loadingView.setVisibility(INVISIBLE);
                        loadingView.stopLoading();
                        listWidget.setVisibility(INVISIBLE);
                        // The retry reloads whatever tabs are selected at tap time, not the pair
                        // that failed.
                        errorView.setOnClickListener(v -> loadBooks(null, null));
                    }
                    // Books returned with the response are cached under this call's pair even when
                    // the state is not success or the pair is stale, so a later visit to that tab
                    // uses the cache.
                    if (templateData != null && templateData.getData() != null
                            && getContainerData() != null && getContainerData().getData() != null) {
                        List<Books> books = ((BookMixRankList) templateData.getData()).getBooks();
                        getContainerData().getData().putTabMap(ruleId, rankId, books);
                        if (isCurrent) {
                            applyBooks(books);
                        }
                    }
                });
            }
        }

        /**
         * Null or empty lists are ignored and leave the current books shown. Otherwise, both the
         * data's book list and the list widget receive the new books.
         */
        private void applyBooks(List<Books> books) {
            if (getContainerData() == null || getContainerData().getData() == null
                    || books == null || books.isEmpty()) {
                return;
            }
            getContainerData().getData().setBooks(books);
            listWidget.setData(books);
            if (flatScroll) {
                if (books.size() > 0) {
                    // Recomputed because the new list can differ in size from the one
                    // setTemplateData saw; see lastRowStartIndex for the arithmetic.
                    int lastPageCount = books.size() % 4;
                    if (lastPageCount == 0) {
                        lastPageCount = 4;
                    }
                    lastRowStartIndex = books.size() - lastPageCount;
                }
                // Flat mode returns to the first column so a newly loaded tab does not start
                // mid-scroll.
                listWidget.scrollToPosition(0);
            }
            // Schedules exposeVisibleItems on this view to run 500 ms later.
            postDelayed(this::exposeVisibleItems, 500);
        }

        /**
         * Used by both tab widgets as their action intercept check. If the data handler reports a
         * server error, it shows the server error toast and returns false; otherwise it returns
         * true.
         */
        private boolean getEnableSelectTab() {
            final boolean shouldShowErrorTip = getContainer().getDataHandler().isServerError();
            if (shouldShowErrorTip) {
                LegacyToastService toastService = ServiceLocator.get(LegacyToastService.class);
                if (toastService != null) {
                    toastService.showToast(getContext().getString(R.string.server_error_tip));
                }
            }
            return !shouldShowErrorTip;
        }

        // 埋点前处理上报数据
        void saveClickTrace(Books item) {
            // Builds a key of the form page[_pageName]:rule_rank:ridType:rid[#rItemInfo]:millis.
            // For example, page "store", page_name "home", rule "Hot", rank "Week", rid type "1",
            // rid "x9" and no item info give "store_home:Hot_Week:1:x9:" followed by the current
            // time in milliseconds.
            TemplateContainerData<BookMixRankList> containerData = getContainerData();
            if (containerData != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(containerData.getStatPage());
                Map<String, String> extra = containerData.getStatParams();
                if (extra != null) {
                    String pageName = extra.get("page_name");
                    if (!TextUtils.isEmpty(pageName)) {
                        sb.append("_").append(pageName);
                    }
                }
                sb.append(":");

                if (ruleTabs != null && rankTabs != null) {
                    BookMixRankList.Rule rule = ruleTabs.getCurrentTab();
                    BookMixRankList.Rank rank = rankTabs.getCurrentTab();
                    if (rule != null && rank != null) {
                        sb.append(rule.getRuleName() + "_" + rank.getRankName());
                    }
                }
                sb.append(":");
                // rid类型
                sb.append(item.getRidType() == null ? "" : item.getRidType());
                sb.append(":");
                // rid
                sb.append(item.getRid() == null ? "" : item.getRid());
                // rItemInfo
                if (!TextUtils.isEmpty(item.getRItemInfo())) {
                    sb.append("#").append(item.getRItemInfo());
                }
                sb.append(":").append(System.currentTimeMillis());
                String pageKey = sb.toString();
                // The key is recorded against the book id converted to a string.
                String itemId = String.valueOf(item.getBookId());
                if (!TextUtils.isEmpty(pageKey)) {
                    ClickTracker.record(itemId, pageKey);
                }
            }
        }

        // 榜单横滑埋点
        void reportRankSlide() {
            // Sends a "page_bookstore_rank_slide" click event carrying the module name, using the
            // stat page as both source ids; nothing is sent without an EventService.
            EventService eventService = ServiceLocator.get(EventService.class);
            if (eventService != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("module_name", getContainerData().getModuleName());
                eventService.trackClick(getContainerData().getStatPage(), getContainerData().getStatPage(),
                        "page_bookstore_rank_slide", params);
            }
        }

        @Override
        public void createContentView(Context context) {
            this.context = context;
            createTitleBar();
            flatEdgeView = new View(context);
            tabEdgeView = new View(context);
            // 25dp wide, full height, pinned to the right edge of its parent.
            edgeLayoutParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(context, 25), ViewGroup.LayoutParams.MATCH_PARENT);
            edgeLayoutParams.gravity = Gravity.RIGHT;

            // 榜单规则
            final TabsWidget.SelectChangeListener<BookMixRankList.Rule> ruleChangeListener = (r, i) -> loadBooks(r, null);
            // Rule tabs are created here, but setTemplateData attaches them to the title bar only
            // when the data has rules.
            ruleTabs = new TitleTabsWidget<>(context);
            ruleTabs.setScrollable(true);
            ruleTabs.setTabsConverter(new BackClickListener());
            ruleTabs.setOnSelectChangeListener(ruleChangeListener);
            //noinspection unchecked
            ruleTabs.setOnActionInterceptListener(this::getEnableSelectTab);
            // 榜单类型
            final FrameLayout upLayout = new FrameLayout(context);
            final TabsWidget.SelectChangeListener<BookMixRankList.Rank> rankChangeListener = (r, i) -> loadBooks(null, r);
            rankTabs = new TabsWidget<>(context);
            rankTabs.setScrollable(true);
            rankTabs.setTabsConverter(new BackupSubCardListener());
            // When a TplColorConfig is registered, the rank tab colors come from the first two
            // entries of its primary and secondary color arrays; otherwise the widget keeps its
            // own colors.
            TplColorConfig colorConfig = ServiceLocator.get(TplColorConfig.class);
            if (colorConfig != null) {
                rankTabs.setTabColors(colorConfig.getPrimaryColors()[0], colorConfig.getSecondaryColors()[0],
                        colorConfig.getPrimaryColors()[1], colorConfig.getSecondaryColors()[1]);
            }
            rankTabs.setOnSelectChangeListener(rankChangeListener);
            //noinspection unchecked
            rankTabs.setOnActionInterceptListener(this::getEnableSelectTab);
            rankTabs.setItemLeftMargin(16);

            // The edge view is added after the tabs so it draws over their right end.
            upLayout.addView(rankTabs);
            upLayout.addView(tabEdgeView, edgeLayoutParams);

            addContentView(-1, upLayout, 0, 16, 0, 0);

            itemContainer = new FrameLayout(context);
            FrameLayout.LayoutParams itemParams = new FrameLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemContainer.setLayoutParams(itemParams);

            // Inflated without a parent; its error_text and loading_anim views carry the states
            // set in loadBooks and showBooks.
            contentView = LayoutInflater
                    .from(context).inflate(R.layout.view_template_dynamic_category_qk, null);
            errorView = contentView.findViewById(R.id.error_text);
            loadingView = contentView.findViewById(R.id.loading_anim);
            itemContainer.addView(contentView);
            setItemViewContainer(itemContainer);
            // The list widget is not created here because its layout depends on the flat-scroll
            // flag, which only arrives with the data.
            addContentView(-1, itemContainer, 0, 20, 0, 20);
        }

        @Override
        public String getSubModuleName() {
            // Returns an empty string when no rule tab is selected.
            final BookMixRankList.Rule rule = ruleTabs.getCurrentTab();
            return rule != null ? rule.getRuleName() : "";
        }

        /**
         * On exposure, the current rule and rank tabs are reported again after the base exposure
         * handling.
         */
        @Override
        public void onExposed(int reason) {
            super.onExposed(reason);
            if (ruleTabs != null && rankTabs != null) {
                BookMixRankList.Rule rankRule = ruleTabs.getCurrentTab();
                BookMixRankList.Rank rank = rankTabs.getCurrentTab();
                if (rankRule != null && rank != null) {
                    StatReporter.reportRankTab(getContainerData(), rankRule.getRuleName(), rank.getRankName());
                }
            }
        }

        @Override
        public void setTemplateData(@NonNull BookMixRankList rankList, int position) {
            // Fewer than five books hides the whole template and skips all setup below.
            if (rankList == null || rankList.getBooks().size() < 5) {
                hideTemplate();
                return;
            }
            flatScroll = rankList.getFlatScroll();

            // Fixed 190dp width for flat-mode cells, captured by the adapter factory below.
            final int itemWidth = (int) (DimenUtils.dpToPx(context, 190));
            if (flatScroll) {
                List<Books> books = rankList.getBooks();
                if (books != null && books.size() > 0) {
                    int lastPageCount = books.size() % 4;
                    if (lastPageCount == 0) {
                        lastPageCount = 4;
                    }
                    lastRowStartIndex = books.size() - lastPageCount;
                }
                flatItemWidth = DensityUtils.getScreenWidth(AppContextHolder.getAppContext()) - DensityUtils.dip2px(getContext(), 16)
                        - DensityUtils.dip2px(getContext(), 12) * 2;
            }

            // The list is set up only on the first call; later calls reuse it with the layout
            // chosen from the first data's flat-scroll flag.
            if (listWidget == null) {
                createListWidget(() -> new BookRankItemAdapter(this, itemWidth));
                if (rankList.getFlatScroll()) {
                    listWidget.enableForceScroll();
                    listWidget.enableEdgeCheck();
                    HorizontalPagerSnapHelper pagerHorizontalSnapHelper = new HorizontalPagerSnapHelper();
                    pagerHorizontalSnapHelper.attachToRecyclerView(listWidget);
                    listWidget.setMaxCount(20);
                    // Four rows filled column by column, scrolled sideways and snapped by the
                    // pager snap helper, with at most 20 books.
                    listWidget.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.HORIZONTAL, false));
                    flatEdgeView.setVisibility(VISIBLE);
                } else {
                    // A two-column vertical grid showing at most 8 books.
                    listWidget.setMaxCount(8);
                    listWidget.setLayoutManager(new GridLayoutManager(context, 2));
                }
                listWidget.addSpacing(0, 18, false);
                listWidget.addOnScrollListener(new BookRankScrollListener(this));

                // Rebuilt in drawing order: the loading/error layout at the back, the list above
                // it and, in flat mode, the edge gradient on top.
                itemContainer.removeAllViews();
                if (contentView != null) {
                    itemContainer.addView(contentView);
                }
                itemContainer.addView(listWidget);
                if (rankList.getFlatScroll()) {
                    itemContainer.addView(flatEdgeView, edgeLayoutParams);
                }
            }

            groupKey = rankList.getGroupKey();
            displayInfoStyle = rankList.getDisplayInfoStyle();
            setTitleBarData(rankList.getTitleBar());

            rankTabs.setTabStyle(rankList.getTabStyle());
            rankTabs.setData(rankList.getRanks());
            listWidget.setData(rankList.getBooks());
            // Rule tabs are shown only when a title bar exists and the data has at least one rule.
            if (titleBarWidget != null && rankList.getRankRules() != null && !rankList.getRankRules().isEmpty()) {
                ruleTabs.setTabStyle(rankList.getTabStyle());
                ruleTabs.setData(rankList.getRankRules());
                titleBarWidget.addTabsView(ruleTabs);
                titleBarWidget.update();
            }

            TemplateContainerData<BookMixRankList> containerData = getContainerData();
            // Stat params reflect the default selection, so reports made before any tab change
            // still carry the rule and rank names.
            if (ruleTabs != null && rankTabs != null && containerData != null) {
                BookMixRankList.Rule rankRule = ruleTabs.getCurrentTab();
                BookMixRankList.Rank rank = rankTabs.getCurrentTab();
                if (rankRule != null) {
                    containerData.putStatParam("rule_name", rankRule.getRuleName());
                }
                if (rank != null) {
                    containerData.putStatParam("rank_name", rank.getRankName());
                }
            }

            BookMixRankList.Rule rule = ruleTabs.getCurrentTab();
            BookMixRankList.Rank rank = rankTabs.getCurrentTab();
            if (rule != null && rank != null) {
                final int ruleId = rule.getRuleId();
                final int rankId = rank.getRankId();
                // Caches the initial books under the default pair, so switching back to that pair
                // in loadBooks hits the cache instead of loading.
                rankList.putTabMap(ruleId, rankId, rankList.getBooks());
            }
        }

        @Override
        public void onSkinChanged() {
            super.onSkinChanged();
            // A left-to-right gradient from fully transparent to the CO9 color, rebuilt on every
            // skin change.
            int[] colors = new int[2];
            colors[0] = 0x00000000;
            colors[1] = getContext().getResources().getColor(R.color.CO9);
            GradientDrawable grad = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, colors);
            grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            flatEdgeView.setBackgroundDrawable(grad);
            // The tab edge gets an independent mutated copy, so the two views do not share
            // drawable state.
            tabEdgeView.setBackgroundDrawable(grad.getConstantState().newDrawable().mutate());
        }

        @Override
        public void setPosition(int pos) {
            // Forwards the position to the list and both tab widgets, skipping any that have not
            // been created.
            if (listWidget != null) {
                listWidget.refreshData(pos);
            }
            if (ruleTabs != null) {
                ruleTabs.refreshData(pos);
            }
            if (rankTabs != null) {
                rankTabs.refreshData(pos);
            }
        }

        @Override
        public void handleScheme(@NonNull TitleBar t) {
            // Asks BookshelfApi for a scheme built from the title bar scheme, the group key and
            // the selected rule and rank, then opens it and reports a title click. Nothing happens
            // without the service or without a selected rule and rank.
            BookshelfApi bookshopApi = ServiceLocator.get(BookshelfApi.class);
            if (bookshopApi == null) {
                return;
            }
            BookMixRankList.Rule rule = ruleTabs.getCurrentTab();
            BookMixRankList.Rank rank = rankTabs.getCurrentTab();
            if (rule == null || rank == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("scheme", t.getScheme());
                json.put("groupKey", groupKey);
                json.put("ruleName", rule.getRuleName());
                json.put("ruleId", rule.getRuleId());
                json.put("rankName", rank.getRankName());
                json.put("rankId", rank.getRankId());
                String schemeString = bookshopApi.handle("getBookRankScheme", json.toString());
                SchemeNavigator.open(schemeString);
                ClickReporter.reportTitleClick(getContainerData(), null);
            } catch (JSONException ignored) {
            }
        }
    }
}
