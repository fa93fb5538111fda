/*
 * Hosts a staggered-grid card list in a FrameLayout, with an optional centred state view on top,
 * and drives auto-play of channel cards. Loads start in loadData, which hands them to the
 * presenter. Page results come back through onPageData and onPageDataWithExtras, which update the
 * list, jump to the top, stop playing cards and schedule auto-play and exposure reporting.
 * Auto-play is queued on ThreadManager through delayedPlayRunnable and ShowToDoRunnable. It is
 * cancelled by stopOtherCards(null), scheduleShowToDo(false) or going to the background.
 */
package com.talvovex.xchannel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.lookup.ActionHandler;
import app.lookup.SequentialIds;
import app.cards.CardFactory;
import app.cards.CardItem;
import cms.CmsConfig;
import app.device2.NotchScreen;
import exposure.ExposureTracker;
import app.list.StatefulView2;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.talvovex.xchannel.mvp.XChannelListPresenter;
import com.talvovex.xlist.XAbsListWidgetBase;
import com.talvovex.xlist.XListWidget;
import com.talvovex.xlist.XState;
import com.talvovex.xlist.XTriggerType;
import com.talvovex.xlist.base.ExStaggeredGridLayoutManager;
import com.uc.util.base.net.NetworkUtil;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.NotificationDef;
import util.DimenUtil;
import xlist.ListPageData;
import xlist.ListView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the cards' ActionHandler and passes actions it does not handle itself on to the outer
 * handler.
 */
public class XChannelWidget extends FrameLayout implements ActionHandler, ListView2 {

    /**
     * Stays null unless a subclass returns a view from onCreateEmptyView, so every use checks it
     * for null.
     */
    protected @Nullable StatefulView2 emptyView;

    protected ActionHandler actionHandler;

    protected ChannelConfig widgetConfig;

    protected XChannelListPresenter presenter;

    protected XListWidget<XChannelAbsCard, CardItem> listWidget;

    /**
     * When true, ShowToDoRunnable enters the page and reports exposure even if the widget is not
     * visible on screen.
     */
    protected boolean active = false;

    /**
     * Reused as the output buffer for getGlobalVisibleRect, so a visibility check allocates no new
     * Rect.
     */
    protected Rect visibleRect = new Rect();
    /**
     * A single shared instance, so ThreadManager.removeRunnable can cancel a pending run before a
     * new one is queued.
     */
    private ShowToDoRunnable showToDoRunnable = new ShowToDoRunnable();

    /**
     * The presenter is created before initViews. The listeners are attached after it, because
     * listWidget and emptyView only exist once initViews has run. A subclass override of initViews
     * or onCreateEmptyView runs before the subclass's own field initializers.
     */
    public XChannelWidget(Context context, ActionHandler actionHandler, ChannelConfig config) {
        super(context);
        this.actionHandler = actionHandler;
        this.widgetConfig = config;
        presenter = new XChannelListPresenter(this, config);
        initViews();
        listWidget.addStateListener(new ListStateListener(this));
        listWidget.getRecyclerView().addOnScrollListener(new RecyclerScrollListener(this));
        if (emptyView != null) {
            emptyView.asView().setOnClickListener(new RetryClickListener(this));
        }
        if (listWidget.getFooterView() != null) {
            listWidget.getFooterView().setOnClickListener(new ManualLoadClickListener(this));
        }
    }


    @Override
    public void onLoadFinished(boolean succ, boolean hasMore, String msg) {
        // Passes the load outcome to the list widget, which ends its refresh state and decides
        // whether more pages are available.
        listWidget.finishRefresh(succ, hasMore, msg);
    }

    @Override
    public View asView() {
        return this;
    }

    /**
     * Acts on refreshes only; appended pages leave the scroll event and the empty view as they
     * are.
     */
    public void onAfterResponse(boolean refresh, ListPageData data) {
        if (refresh) {
            if (!getDataSource().getWholeList().isEmpty()) {
                // Delayed on the view's own queue, so the scroll event comes after the notify and
                // scroll-to-top work done for the same refresh.
                postDelayed(() -> listWidget.dispatchScrollEvent(), 100);
            }
            if (emptyView != null) {
                // An empty result shows the Empty state, and any item replaces the initial Loading
                // state with Normal.
                emptyView.bindState(getListCount() == 0 ? XState.Empty : XState.Normal);
            }
        }
    }

    /**
     * On refresh the whole list is redrawn from the top, then cards are stopped and pending
     * auto-play is cancelled. Auto-play and exposure reporting then run 300 ms later. On an
     * appended page, data.total is the count of items added at the end.
     */
    public void onPageResponse(boolean refresh, int ret, ListPageData data, Map<String, Object> extras) {
        if (refresh) {
            if (ret > 0) {
                listWidget.setFooterVisible(0);
            }
            listWidget.notifyDataChanged();
            listWidget.getRecyclerView().scrollToPosition(0);
            stopOtherCards(null);
            scheduleAutoPlay(300);
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    ExposureTracker.report(listWidget.getRecyclerView(), widgetConfig, null);
                }
            }, 300);
        } else {
            int newCount = data != null ? data.total : 0;
            if (newCount > 0 && getListCount() > 0 && getListCount() - newCount >= 0) {
                // For example, with 25 items and total 5, items 20 to 24 are notified as inserted.
                // If total exceeds the item count, nothing is notified.
                listWidget.notifyItemRangeInserted2(getListCount() - newCount, newCount);
            }
        }
    }

    /** The list view's page result goes to {@link #onAfterResponse}. */
    @Override
    public void onPageData(boolean clear, ListPageData data) {
        onAfterResponse(clear, data);
    }

    /** The list view's page result with its count goes to {@link #onPageResponse}. */
    @Override
    public void onPageDataWithExtras(boolean clear, int addSize, ListPageData data, Map<String, Object> extras) {
        onPageResponse(clear, addSize, data, extras);
    }

    @Override
    public void onStateChanged(XState newState, Map<String, Object> extras) {
        if (newState == XState.Error && extras != null) {
            // The error text is taken from the "error_tips" extra and set on the footer before its
            // state changes to Error.
            Object text = extras.get("error_tips");
            if (text != null) {
                listWidget.getFooterView().setErrorText(String.valueOf(text));
            }
        }
        listWidget.setFooterState(newState);
    }

    @Override
    public void postDelayed2(Runnable runnable, long delayMillis) {
        // Posts through ThreadManager rather than the view's handler, so the
        // ThreadManager.removeRunnable calls in this class can cancel these runnables.
        ThreadManager.postDelayed(2, runnable, delayMillis);
    }

    /**
     * Collects only the RecyclerView's attached children, meaning cards that are laid out now, not
     * every item in the data.
     */
    public List<XChannelAbsCard> getAllCards() {
        List<XChannelAbsCard> results = new ArrayList<>();
        if (listWidget.getRecyclerView() != null) {
            for (int i = 0; i < listWidget.getRecyclerView().getChildCount(); i++) {
                View child = listWidget.getRecyclerView().getChildAt(i);
                if (child instanceof XChannelAbsCard) {
                    results.add((XChannelAbsCard) child);
                }
            }
        }
        return results;
    }

    /**
     * Reads the response through the config's presenter rather than the presenter field. initViews
     * calls it before that field matters, to give the list widget its item list.
     */
    public XChannelListResponse getDataSource() {
        return widgetConfig.presenter.getResponse();
    }

    public @Nullable
    StatefulView2 getEmptyView() {
        return emptyView;
    }

    public XState getFooterState() {
        return listWidget.getFooterState();
    }

    @Override
    public int getListCount() {
        return listWidget.getItemCount();
    }

    public XListWidget<XChannelAbsCard, CardItem> getListWidget() {
        return listWidget;
    }

    public XChannelListPresenter getPresenter() {
        return this.presenter;
    }

    /**
     * The delay used by scheduleShowToDo; subclasses may override it.
     */
    protected long getShowToDoDelay() {
        return 150;
    }

    /**
     * Before the first measure pass the measured width is 0, so the smallest screen dimension is
     * used as the width.
     */
    static int resolveWidth(XChannelWidget widget) {
        return widget.getMeasuredWidth() > 0 ? widget.getMeasuredWidth() : NotchScreen.getMinScreenSize();
    }

    /**
     * Action call in card
     */
    @Override
    public boolean handleAction(int actionFlag, Map<Object, Object> data, Map<Object, Object> extras) {
        // Flag 16 writes the current item count into extras under SequentialIds.firstId. It counts
        // as consumed even when extras is null. Every other flag is delegated, and a null outer
        // handler leaves it unconsumed.
        boolean consumed = false;
        switch (actionFlag) {
            case 16: {
                if (extras != null) {
                    extras.put(SequentialIds.firstId, getListCount());
                }
                consumed = true;
                break;
            }
            default: {
                if (actionHandler != null) {
                    consumed = actionHandler.handleAction(actionFlag, data, extras);
                }
            }
        }
        return consumed;
    }

    /**
     * Does nothing unless the config has autoLoad. Policy 1 plays only on Wi-Fi, policy 2 always
     * plays, and any other value never plays; the default is 2. Other cards are stopped only if
     * the found card's play() returns true. If no ChannelCardView is found, every card is stopped
     * and the pending play is cancelled.
     */
    @CallSuper
    protected void tryAutoPlay() {
        int autoPlayPolicy = CmsConfig.getInt("xchannel_auto_play_mode", 2);
        if (widgetConfig.autoLoad && ((autoPlayPolicy == 1 && NetworkUtil.isWifi()) || (autoPlayPolicy == 2))) {
            View found = ChannelViewFinder.findChannelChild(listWidget.getRecyclerView());
            if (found instanceof ChannelCardView) {
                if (((ChannelCardView) found).play()) {
                    stopOtherCards(found);
                }
            } else {
                stopOtherCards(null);
            }
        }
    }

    /**
     * A single instance, so scheduleAutoPlay can remove the earlier queued run before posting
     * again.
     */
    private Runnable delayedPlayRunnable = new Runnable() {
        @Override
        public void run() {
            tryAutoPlay();
        }
    };

    /**
     * Debounces auto-play so that only the latest request runs. For example, calls at 0 ms and 50
     * ms with a delay of 100 give one run, at 150 ms.
     */
    public void scheduleAutoPlay(long delay) {
        ThreadManager.removeRunnable(delayedPlayRunnable);
        postDelayed2(delayedPlayRunnable, delay);
    }


    /**
     * An empty data source starts an automatic refresh. Otherwise a scroll event is dispatched
     * over the current items.
     */
    public void onEnterPage() {
        if (isListEmpty()) {
            long ts1 = System.currentTimeMillis();
            loadData(true, null, XTriggerType.Auto);
        } else {
            listWidget.dispatchScrollEvent();
        }
    }

    /**
     * Uses the position as the item id. Ids only count as stable when isCardAutoPlayEnabled
     * returns true.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Auto-play is scheduled every time it runs. Entering the page and reporting exposure happen
     * only when the widget is on screen or active is set.
     */
    public class ShowToDoRunnable implements Runnable {
        @Override
        public void run() {
            scheduleAutoPlay(100);
            if (isVisibleOnScreen(XChannelWidget.this) || active) {
                onEnterPage();
                ExposureTracker.report(listWidget.getRecyclerView(), widgetConfig, null);
            }
        }
    }

    /**
     * isShown checks the visibility of every ancestor. getGlobalVisibleRect returns false when the
     * widget is fully clipped, and it also fills visibleRect.
     */
    static boolean isVisibleOnScreen(XChannelWidget widget) {
        return widget.isShown() && widget.getGlobalVisibleRect(widget.visibleRect);
    }

    /**
     * Enabling restarts the delay timer. Disabling cancels the pending run and stops all cards,
     * which also cancels pending auto-play.
     */
    public void scheduleShowToDo(boolean enable) {
        ShowToDoRunnable runnable = showToDoRunnable;
        if (enable) {
            ThreadManager.removeRunnable(runnable);
            postDelayed2(runnable, getShowToDoDelay());
        } else {
            ThreadManager.removeRunnable(runnable);
            stopOtherCards(null);
        }
    }

    /**
     * Builds the list widget over the data source's list and adds it at full size. The empty view
     * is added after it, so it draws on top.
     */
    @CallSuper
    protected void initViews() {
        final int columnCount = widgetConfig.columnCount;
        listWidget = new XListWidget<XChannelAbsCard, CardItem>(getContext(), getDataSource().getWholeList(), widgetConfig.layoutType) {
            @Override
            protected void initLayoutManager() {
                RecyclerView recyclerView = this.recyclerView;
                ExStaggeredGridLayoutManager manager = new ExStaggeredGridLayoutManager(columnCount, RecyclerView.VERTICAL);
                manager.setItemPrefetchEnabled(true);
                recyclerView.setLayoutManager(manager);
                // Keeps three rows of views cached off screen; for example, 2 columns give a cache
                // of 6.
                recyclerView.setItemViewCacheSize(columnCount * 3);
            }

            @Override
            public XChannelAbsCard onCreateItemView(int position) {
                return CardFactory.getInstance().createCard(getContext(), XChannelWidget.this, position, widgetConfig);
            }

            @Override
            public void onBindItemView(int position, XChannelAbsCard cardView) {
                // setFullSpan needs StaggeredGridLayoutManager.LayoutParams, so any other params
                // are replaced under a staggered manager. Under other managers, params are only
                // set when none exist.
                final boolean staggered = recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager;
                if (staggered) {
                    if (!(cardView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
                        cardView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }
                } else {
                    if (cardView.getLayoutParams() == null) {
                        cardView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }
                }
                CardItem item = getItem(position);
                cardView.setNeighbors(getItem(position - 1), getItem(position + 1));
                int itemWidth = resolveWidth(XChannelWidget.this);
                // A card that is not full span gets one column of width minus spacing at both
                // edges and between columns. For example, 1080 wide with spacing 20 and 2 columns
                // gives (1080 - 20*3) / 2 = 510.
                if (!cardView.isFullSpan()) {
                    int horizontalPadding = widgetConfig.horizontalSpacing;
                    itemWidth -= horizontalPadding * (1 + columnCount);
                    itemWidth /= columnCount;
                }
                cardView.setItemWidth(itemWidth);
                cardView.bind(position, item);
                // The width is applied after bind, so full-span cards fill the row whatever their
                // own layout set.
                cardView.getLayoutParams().width = cardView.isFullSpan() ? ViewGroup.LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
                if (cardView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) cardView.getLayoutParams()).setFullSpan(cardView.isFullSpan());
                }
            }

            @Override
            public long getItemId(int position) {
                return XChannelWidget.this.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                // The view type is the item's count, so cards are only recycled for items with the
                // same count.
                CardItem item = getItem(position);
                return item.getCount();
            }

            @Override
            public boolean hasStableIds() {
                return isCardAutoPlayEnabled();
            }
        };
        listWidget.getRecyclerView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Removing the animator makes notify calls update rows at once, with no change animations.
        listWidget.getRecyclerView().setItemAnimator(null);
        listWidget.getRecyclerView().addItemDecoration(new GridSpacingDecoration(widgetConfig.horizontalSpacing, widgetConfig.verticalSpacing, columnCount, listWidget, widgetConfig));
        listWidget.setSpanCount(widgetConfig.spanCount);
        listWidget.setRefreshMode(XAbsListWidgetBase.ASRefreshMode.Both);
        listWidget.setFooterLayoutParam(new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT));
        // The footer gets 10 dp plus the vertical card spacing above and below.
        listWidget.setFooterPadding(0, DimenUtil.dpToPx(10.0F) + widgetConfig.verticalSpacing, 0, DimenUtil.dpToPx(10.0F) + widgetConfig.verticalSpacing);
        addView(listWidget, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyView = onCreateEmptyView();
        if (emptyView != null) {
            // Starts in the Loading state until the first refresh response sets Empty or Normal.
            // It is centred unless it already has layout params.
            emptyView.bindState(XState.Loading);
            if (emptyView.asView().getLayoutParams() == null) {
                FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                emptyView.asView().setLayoutParams(layoutParams);
            }
            addView(emptyView.asView());
        }
    }

    /**
     * Checks the data source's list, not the adapter's item count.
     */
    protected boolean isListEmpty() {
        return getDataSource().getWholeList().size() <= 0;
    }

    protected void refreshManually(boolean pullDown) {
        loadData(pullDown, null, XTriggerType.Manual);
    }

    /**
     * Coming to the foreground schedules auto-play after 100 ms. Going to the background stops
     * every card and cancels pending play.
     */
    public void onNotification(int notificationId, Message msg) {
        if (notificationId == NotificationDef.N_FOREGROUND_CHANGE) {
            if (RuntimeSettings.sIsForeground) {
                scheduleAutoPlay(100);
            } else {
                stopOtherCards(null);
            }
        }
    }

    public void refreshTheme() {
        listWidget.notifyThemeChanged();
        listWidget.setFooterSize(ResourceUtil.getColor("default_gray50"), DimenUtil.dpToPx(14.0F));
        if (emptyView != null) {
            emptyView.onThemeChange();
        }
    }

    /**
     * States 3, 5 and 13 cancel the show timer and stop cards. States 0, 2 and 12 restart the
     * timer, and any other state is ignored.
     */
    public void onPlaybackState(byte state) {
        switch (state) {
            case 3:
            case 5: {
                scheduleShowToDo(false);
                break;
            }
            case 0:
            case 2: {
                scheduleShowToDo(true);
                break;
            }
            case 13: {
                scheduleShowToDo(false);
                break;
            }
            case 12: {
                scheduleShowToDo(true);
                break;
            }
        }
    }
    /**
     * Does nothing unless the config has autoLoad. A null argument also cancels pending auto-play.
     * A non-null argument, as after a successful play, keeps that card playing and leaves the
     * queue alone.
     */
    public void stopOtherCards(View except) {
        if (widgetConfig.autoLoad) {
            if (except == null) {
                ThreadManager.removeRunnable(delayedPlayRunnable);
            }
            ViewGroup container = listWidget.getRecyclerView();
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                if (view != except) {
                    if (view instanceof ChannelCardView) {
                        ChannelCardView cardView = (ChannelCardView) view;
                        cardView.stop();
                    }
                }
            }
        }
    }

    public boolean refreshWithResult(boolean showToast) {
        return loadData(showToast, null, XTriggerType.Manual);
    }

    public boolean loadData(boolean isRefresh, Map<String, Object> extras, XTriggerType trigger) {
        // Copies the extras into a new map, so changes the caller makes later do not reach the
        // load deferred below.
        Map snapshot = new HashMap();
        if (extras != null) {
            snapshot.putAll(extras);
        }
        // An automatic or tab-click refresh of a list scrolled down from the top first animates
        // back to the top. It loads only when the animation ends and returns true without the
        // presenter's result.
        if (isRefresh && getListCount() > 0) {
            if (trigger == XTriggerType.Auto || trigger == XTriggerType.ClickTab) {
                if (listWidget.getRecyclerView().computeVerticalScrollOffset() > 0) {
                    listWidget.getRecyclerView().scrollToTopAnimated(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            presenter.loadList(isRefresh, snapshot, trigger);
                        }
                    });
                    return true;
                }
            }
        }
        return presenter.loadList(isRefresh, snapshot, trigger);
    }

    /**
     * Returns no view by default; subclasses override it to provide the state view that initViews
     * adds.
     */
    protected @Nullable
    StatefulView2 onCreateEmptyView() {
        return null;
    }

    /**
     * Returns false by default, which also turns off stable ids in the adapter.
     */
    public boolean isCardAutoPlayEnabled() {
        return false;
    }
}
