package mycircle;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.circle.mine.MyCircleCardItemView;
import com.norveza.platform.community.quark.circle.mine.MyCirclePageView;
import com.norveza.platform.community.quark.circle.mine.MyHistoryCircleView;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.widgets.ViewStateSwitcher;

import java.util.ArrayList;
import java.util.List;

import app.disposable.Cancelable;
import app.mvp.ActivityEvents;
import circle.CircleEnterStatusListener;
import community.circle.load.CircleListRepository;
import community.circle.load.CircleLoader;
import listener.ListenerRegistry;
import loader.PendingLoad;
import repository.ListRequestParams;
import repository.RequestCallbacks;
import request.RequestUtils;
import stateview.StateView;

/**
 * The state of the my-circles page (MyCirclePageView) and its loading: the first page comes with
 * the browsing history (CircleLoader), later pages from CircleListRepository. The list shows, in
 * order, the history row ({@link #TYPE_HISTORY}), then either the joined-circles title
 * ({@link #TYPE_TITLE}) and one card per circle ({@link #TYPE_CARD}), or a state row
 * ({@link #TYPE_STATE}: 1 nothing joined, 2 load failed). The presenters attached to it register
 * the row views and react to the events posted with {@link #dispatchEvent}.
 */
public class MyCirclePageController extends ActivityEvents {

    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_STATE = 2;
    public static final int TYPE_CARD = 3;
    public static final int TYPE_TITLE = 4;

    /** State row values. */
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;

    private static final int PAGE_SIZE = 15;

    public VerticalCircleListWidget listWidget;
    public final ViewStateSwitcher stateSwitcher = new ViewStateSwitcher();
    @Nullable
    public StateView stateView;
    /** Opens the circle square; the empty state row offers it. */
    @Nullable
    public Runnable gotoSquareTabRunnable;
    /** The load in flight, if any. */
    @Nullable
    public Cancelable loadTask;
    public final DataObserver dataObserver = new DataObserver();

    private final MyCirclePageView pageView;
    private String nextItemIndex;
    private boolean hasMore;

    public MyCirclePageController(@NonNull Activity activity, @NonNull MyCirclePageView pageView) {
        super(activity);
        this.pageView = pageView;
    }

    @NonNull
    public MyCirclePageView getPageView() {
        return pageView;
    }

    /** Hands the event to the presenters subscribed to its class. */
    public void dispatchEvent(@NonNull Object event) {
        post(event);
    }

    /**
     * Loads the first page again. A pull refresh keeps the list on screen and the history row as
     * it is; otherwise the loading view shows and the history is read again.
     */
    public void loadData(boolean isRefresh) {
        RequestUtils.cancel(loadTask);
        nextItemIndex = null;
        hasMore = false;
        VerticalCircleListWidget.CircleListItem historyItem = null;
        if (isRefresh) {
            int index = listWidget.indexOfViewType(TYPE_HISTORY);
            if (index >= 0) {
                historyItem = listWidget.getData().get(index);
            }
        } else {
            stateSwitcher.showLoading();
        }
        final VerticalCircleListWidget.CircleListItem keptHistory = historyItem;
        loadTask = CircleLoader.load(keptHistory == null, new PendingLoad(this,
                (target, result) -> applyFirstPage(keptHistory, result)));
    }

    /** A pull on the list: reloads the first page. */
    public void startRefresh(boolean isRefresh) {
        loadData(isRefresh);
    }

    /** Loads the page after the last one shown; ignored when no more pages follow. */
    public void loadMore() {
        if (!hasMore) {
            listWidget.onPullLoadComplete();
            return;
        }
        RequestUtils.cancel(loadTask);
        ListRequestParams params = new ListRequestParams();
        params.size = PAGE_SIZE;
        params.nextItemIndex = nextItemIndex;
        loadTask = CircleListRepository.getInstance().request(params, new RequestCallbacks.Callback2<CircleListResponse>() {
            @Override
            public void onSuccess(@NonNull CircleListResponse data) {
                applyNextPage(data);
            }

            @Override
            public void onFailure() {
                applyNextPage(null);
            }
        });
    }

    private void applyFirstPage(@Nullable VerticalCircleListWidget.CircleListItem historyItem,
                                @NonNull CircleLoader.LoadResult result) {
        loadTask = null;
        List<VerticalCircleListWidget.CircleListItem> items = new ArrayList<>();
        if (historyItem != null) {
            items.add(historyItem);
        } else if (result.circles != null && !result.circles.isEmpty()) {
            MyHistoryCircleView.HistoryData historyData = new MyHistoryCircleView.HistoryData();
            historyData.circles = result.circles;
            items.add(new VerticalCircleListWidget.CircleListItem<>(historyData, TYPE_HISTORY));
        }

        CircleListResponse response = result.response;
        List<CircleInfo> circles = response != null ? response.getCircleList() : null;
        hasMore = false;
        if (response == null) {
            items.add(new VerticalCircleListWidget.CircleListItem<>(STATE_ERROR, TYPE_STATE));
        } else if (circles == null || circles.isEmpty()) {
            items.add(new VerticalCircleListWidget.CircleListItem<>(STATE_EMPTY, TYPE_STATE));
        } else {
            items.add(new VerticalCircleListWidget.CircleListItem<>(0, TYPE_TITLE));
            items.addAll(toCards(circles));
            hasMore = response.isHasMore();
            nextItemIndex = response.getNextItemIndex();
        }
        listWidget.setData(items);
        listWidget.setScrollLoadEnabled(hasMore);
        listWidget.onPullRefreshComplete();
        listWidget.onPullLoadComplete();
        stateSwitcher.showContent();
    }

    private void applyNextPage(@Nullable CircleListResponse response) {
        loadTask = null;
        if (response != null) {
            List<CircleInfo> circles = response.getCircleList();
            if (circles != null && !circles.isEmpty()) {
                if (listWidget.indexOfViewType(TYPE_TITLE) < 0) {
                    listWidget.appendItems(java.util.Collections.singletonList(
                            new VerticalCircleListWidget.CircleListItem<>(0, TYPE_TITLE)));
                }
                listWidget.appendItems(toCards(circles));
            }
            hasMore = response.isHasMore();
            nextItemIndex = response.getNextItemIndex();
            listWidget.setScrollLoadEnabled(hasMore);
        }
        listWidget.onPullLoadComplete();
    }

    @NonNull
    private static List<VerticalCircleListWidget.CircleListItem> toCards(@NonNull List<CircleInfo> circles) {
        List<VerticalCircleListWidget.CircleListItem> cards = new ArrayList<>();
        for (CircleInfo circleInfo : circles) {
            if (circleInfo != null) {
                cards.add(new VerticalCircleListWidget.CircleListItem<>(
                        new MyCircleCardItemView.CardItemData(circleInfo), TYPE_CARD));
            }
        }
        return cards;
    }

    /**
     * Notes that the user joined or left a circle while the page was open, so the list is stale
     * until it is loaded again. Registered while the page lives.
     */
    public final class DataObserver implements CircleEnterStatusListener {
        private boolean changed;

        public void register() {
            ListenerRegistry.register(this);
        }

        public void unregister() {
            ListenerRegistry.unregister(this);
        }

        /** Forgets earlier changes; the caller is about to load the list again. */
        public void reset() {
            changed = false;
        }

        public boolean isChanged() {
            return changed;
        }

        @Override
        public void onCircleEnterStatusChanged(String circleId, int enterStatus) {
            if (!TextUtils.isEmpty(circleId)) {
                changed = true;
            }
        }
    }
}
