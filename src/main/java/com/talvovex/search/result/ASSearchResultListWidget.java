/*
 * Hosts one search result tab as a channel list with a full-size tips view layered over it for
 * empty and error states. bindTab hands the tab to the inner MyChannelWidget, which seeds
 * placeholder cards when its data source is empty and then runs the same response path a real load
 * takes. After each response, onAfterResponse uses hasContent to either show the list or hide it
 * and switch the tips view to Empty or Error. setExposed forwards visibility to the channel widget
 * and reports exposure or stay time to SearchStatTracker, while the tips view's retry button is
 * wired back to the channel widget.
 */
package com.talvovex.search.result;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.lookup.ActionHandler;
import app.lookup.SequentialIds;
import app.cards.CardItem;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.search.SearchExtras;
import com.talvovex.search.SearchStatTracker;
import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xchannel.RetryClickListener;
import com.talvovex.xchannel.XChannelWidget;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.talvovex.xlist.XAbsListWidgetBase;
import com.talvovex.xlist.XState;
import com.talvovex.xlist.XTriggerType;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import util.DimenUtil;
import app.home.preload.PreloadManager;
import xlist.ListPageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ASSearchResultListWidget extends FrameLayout {

    private ASSearchResultTipsView tipsView;
    private MyChannelWidget channelWidget;

    private SearchResultItem tabData;
    private int position;
    private ActionHandler listAdapter;

    private SearchExtras searchParams;

    /**
     * Static accessors used by the inner MyChannelWidget to reach the outer instance's views.
     */
    static MyChannelWidget channelWidgetOf(ASSearchResultListWidget widget) {
        return widget.channelWidget;
    }

    static ASSearchResultTipsView tipsViewOf(ASSearchResultListWidget widget) {
        return widget.tipsView;
    }

    /**
     * The tips view is added after the channel widget, so it is drawn on top and, being clickable,
     * takes touches while visible instead of passing them to the list beneath.
     */
    public ASSearchResultListWidget(Context context, ActionHandler listAdapter, SearchExtras extras) {
        super(context);
        this.listAdapter = listAdapter;
        this.searchParams = extras;
        channelWidget = new MyChannelWidget(getContext(), listAdapter);
        addView(channelWidget);

        tipsView = new ASSearchResultTipsView(getContext());
        tipsView.setClickable(true);
        tipsView.onThemeChange();
        tipsView.bindState(XState.Normal);
        // The 100dp bottom padding lifts the centered tips content above the middle of the tab.
        tipsView.setPadding(0, 0, 0, DimenUtil.dpToPx(100.0F));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(tipsView, lp);

        channelWidget.refreshTheme();
        tipsView.getRetryView().setOnClickListener(new RetryClickListener(channelWidget));
    }

    /**
     * A new config and a new presenter are built on every call; MyChannelWidget casts that
     * presenter back to ASSearchResultDataSourceDelegate, so the presenter type must stay in step
     * with that cast.
     */
    static ChannelConfig createChannelConfig() {
        ChannelConfig config = new ChannelConfig();
        config.autoLoad = false;
        config.layoutType = 1;
        config.horizontalSpacing = config.verticalSpacing = DimenUtil.dpToPx(6.0F);
        config.presenter = new ASSearchResultDataSourceDelegate();
        return config;
    }

    /**
     * Position and tab are stored even when the tab is null, so getPosition and getTabData reflect
     * the last call; only a non-null tab is bound to the list.
     */
    public void bindTab(int position, SearchResultItem tab) {
        this.position = position;
        this.tabData = tab;
        if (tab == null) {
            return;
        }
        channelWidget.bindData(position, tab);
    }

    public void refreshItem(long cardId) {
        channelWidget.scheduleAutoPlay(cardId);
    }


    /**
     * Exposure is forwarded to the channel widget in every case, but the stat report is skipped
     * while searchParams or tabData is null; true reports an exposure, false reports the stay for
     * the same tab key.
     */
    public void setExposed(boolean exposed) {
        channelWidget.scheduleShowToDo(exposed);
        if (searchParams != null && tabData != null) {
            if (exposed) {
                SearchStatTracker.INSTANCE.onResultPageExpose(searchParams, tabData.getKey());
            } else {
                SearchStatTracker.INSTANCE.reportPageStay(searchParams, tabData.getKey());
            }
        }
    }

    public XChannelWidget getChannelWidget() {
        return channelWidget;
    }

    public int getPosition() {
        return position;
    }

    public SearchResultItem getTabData() {
        return tabData;
    }

    /**
     * Channel list that treats placeholder-only content as empty, tags loads as automatic or not,
     * and toggles the outer tips view after each response.
     */
    public class MyChannelWidget extends XChannelWidget {

        private final ASSearchResultDataSourceDelegate dataSourceDelegate;

        public MyChannelWidget(Context context, ActionHandler listAdapter) {
            super(context, listAdapter, createChannelConfig());
            dataSourceDelegate = (ASSearchResultDataSourceDelegate) widgetConfig.presenter;
            // A 1dp touch slop makes the recycler view start scrolling after very small finger
            // movements.
            getListWidget().getRecyclerView().setTouchSlop(DimenUtil.dpToPx(1.0F));
        }

        @Override
        protected long getShowToDoDelay() {
            return 50;
        }

        @Override
        protected void tryAutoPlay() {
            super.tryAutoPlay();
            // Only cards showing more than 10dp are preloaded. Every card's typed data is cast to
            // ASHomeGalbeTixData, so any other card type here would throw.
            if (isShown() && getGlobalVisibleRect(visibleRect)) {
                for (int i = 0; i < getListWidget().getRecyclerView().getChildCount(); i++) {
                    View child = getListWidget().getRecyclerView().getChildAt(i);
                    // visibleRect is reused for the widget and then for each child, so after this
                    // call it holds the child's visible area that the height check reads.
                    if (child.isShown() && child.getGlobalVisibleRect(visibleRect)) {
                        if (visibleRect.height() > DimenUtil.dpToPx(10.0F) && child instanceof XChannelAbsCard) {
                            XChannelAbsCard card = (XChannelAbsCard) child;
                            if (card.getCardData() != null) {
                                ASHomeGalbeTixData data = (ASHomeGalbeTixData) card.getCardData().getTypedData();
                                PreloadManager.getInstance().preload(data, "as_search");
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected boolean isListEmpty() {
            // A list whose first item is a placeholder counts as empty even when the superclass
            // sees items in it.
            return !hasContent() || super.isListEmpty();
        }

        private boolean hasContent() {
            // Only the first item is checked, so any list led by a placeholder card is treated as
            // having no real content.
            return getListCount() > 0 && !ASHomeUtil.isPlaceholder(getDataSource().get(0));
        }

        @Override
        public boolean loadData(boolean reset, Map<String, Object> params, XTriggerType type) {
            // A missing map is replaced, and a passed-in map is modified in place by the put
            // below.
            if (params == null) {
                params = new HashMap<>();
            }
            // Auto and Auto_More triggers send "1"; every other trigger type sends "0".
            params.put("auto", (type == XTriggerType.Auto || type == XTriggerType.Auto_More) ? "1" : "0");
            return super.loadData(reset, params, type);
        }

        @Override
        public void onLoadFinished(boolean fromCache, boolean success, String errorMessage) {
            // The fromCache flag is dropped and false is passed up, so the superclass handles
            // cached results the same way as fresh ones.
            super.onLoadFinished(false, success, errorMessage);
        }

        @Override
        public void onAfterResponse(boolean reset, ListPageData pageData) {
            super.onAfterResponse(reset, pageData);

            boolean hasContent = hasContent();
            // Pull-up loading is enabled only when real content is present; a placeholder-led or
            // empty list gets no refresh mode.
            getListWidget().setRefreshMode(hasContent ? XAbsListWidgetBase.ASRefreshMode.Push_Up : XAbsListWidgetBase.ASRefreshMode.None);

            CardItem lastData = getDataSource().get(getDataSource().size() - 1);
            // The footer is shown at scale 1 when the last card holds ASHomeGalbeTixData or the
            // list has at least one item, and collapsed to scale 0 otherwise.
            getListWidget().getFooterView().setScaleY((lastData != null && lastData.getData() instanceof ASHomeGalbeTixData)
                    || getDataSource().size() >= 1 ? 1 : 0);
            // A null pageData never counts as an error, which is how the placeholder path in
            // bindData keeps the list visible.
            boolean isError = pageData != null && !hasContent();
            if (isError) {
                // The error text is set before bindState below, because the tips view reads
                // errorTips only when it binds the Error state.
                Object tips = pageData.extras.get("error_tips");
                if (tips != null) {
                    tipsViewOf(ASSearchResultListWidget.this).setErrorTips(String.valueOf(tips));
                }

                // A page that reports loaded with no content shows the Empty tips; one that did
                // not finish loading shows Error with the retry button.
                tipsViewOf(ASSearchResultListWidget.this).bindState(pageData.loaded ? XState.Empty : XState.Error);
                channelWidgetOf(ASSearchResultListWidget.this).setVisibility(GONE);
            } else {
                tipsViewOf(ASSearchResultListWidget.this).bindState(XState.Normal);
                channelWidgetOf(ASSearchResultListWidget.this).setVisibility(VISIBLE);
            }
        }

        @Override
        public boolean handleAction(int id, Map<Object, Object> params, Map<Object, Object> result) {
            // Action 5 hands the complete item list back through the result map.
            if (id == 5) {
                result.put(SequentialIds.firstId, getDataSource().getWholeList());
                return true;
            }
            return super.handleAction(id, params, result);
        }

        /**
         * Example: with an empty source and tab key "user", recommend placeholders are loaded; any
         * other key gets creator placeholders. The two response calls then behave like a reset
         * response, and since pageData is null the tips view returns to Normal and the list stays
         * visible.
         */
        public void bindData(int position, SearchResultItem tab) {
            dataSourceDelegate.setSearchParams(tab);
            // The list is pointed at the current data source contents before any placeholders are
            // added.
            getListWidget().setList(getDataSource().getWholeList());
            getListWidget().notifyDataChanged();

            List<CardItem> items = getDataSource().getWholeList();
            if (items.isEmpty()) {
                items = new ArrayList<>();
                items.addAll("user".equals(tab.getKey())
                        ? ASHomeUtil.createRecommendPlaceholders() : ASHomeUtil.createCreatorPlaceholders());
                getDataSource().clear();
                getDataSource().setItems(items);
                getDataSource().refreshData();
            }

            onPageResponse(true, items.size(), null, null);
            onAfterResponse(true, null);
        }
    }

}
