package app.circle.mine;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.mine.MyCircleCardItemView;
import com.norveza.platform.community.quark.circle.mine.MyCirclePageView;
import com.norveza.platform.community.quark.circle.mine.MyHistoryCircleView;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.widgets.LoadingStateHelper;

import java.util.ArrayList;
import java.util.List;

import stateview.StateView;

import circle.CircleEnterStatusCacheHelper;
import circle.CircleRequest;
import circle.MyCircleListParams;
import disposable.Disposable;
import disposable.DisposableHelper;
import mycircle.MyCirclePageLoader;
import mycircle.MyCircleRepository;
import presenter.BasePage;

// Item types: 1 history, 2 special state, 3 circle card, 4 list header
public class MyCirclePage extends BasePage {
    public VerticalCircleListWidget listWidget;
    public Disposable loadRequest;
    public boolean isRefreshing;
    public boolean hasMore;
    public boolean hasError;
    public boolean hasLoaded;
    private String nextItemIndex;
    public final LoadingStateHelper stateHelper = new LoadingStateHelper();
    public StateView stateView;
    public Runnable clickEmptyTipsAction;
    public final CircleEnterStatusCacheHelper circleLoader = new CircleEnterStatusCacheHelper();

    public MyCirclePage(
        @NonNull Activity hostActivity,
        @NonNull MyCirclePageView myCirclePageView
    ) {
        super(hostActivity);
    }

    public static void applyRefreshResult(MyCirclePage page, VerticalCircleListWidget.ItemData historyItem, MyCirclePageLoader.LoadResult result) {
        page.isRefreshing = false;
        page.hasLoaded = true;
        ArrayList arrayList = new ArrayList();
        int state = 1;
        page.hasError = false;
        page.nextItemIndex = null;
        boolean isHasMore = false;
        CircleListResponse circleListResponse = result.response;
        if (circleListResponse != null) {
            arrayList.addAll(circleListResponse.getCircleList());
            isHasMore = result.response.isHasMore();
            page.nextItemIndex = result.response.getNextItemIndex();
        } else {
            page.hasError = true;
            state = 2;
        }

        ArrayList<VerticalCircleListWidget.ItemData> newDataList = new ArrayList<>();
        if (historyItem != null) {
            Object itemData = historyItem.data;
            if (itemData instanceof MyHistoryCircleView.HistoryData) {
                MyHistoryCircleView.HistoryData historyData = (MyHistoryCircleView.HistoryData) itemData;
                historyData.scrollPosition = 0;
                historyData.scrollOffset = 0;
            }
            newDataList.add(0, historyItem);
        } else {
            List<CircleInfo> list = result.historyList;
            if (list != null && !list.isEmpty()) {
                MyHistoryCircleView.HistoryData historyData = new MyHistoryCircleView.HistoryData();
                historyData.circleList = result.historyList;
                newDataList.add(0, new VerticalCircleListWidget.ItemData(historyData, 1));
            }
        }

        if (arrayList.isEmpty()) {
            newDataList.add(new VerticalCircleListWidget.ItemData(Integer.valueOf(state), 2));
            isHasMore = false;
        } else {
            newDataList.add(new VerticalCircleListWidget.ItemData(Integer.valueOf(0), 4));
            for (int i = 0; i < arrayList.size(); i++) {
                MyCircleCardItemView.CardData cardData = new MyCircleCardItemView.CardData((CircleInfo) arrayList.get(i));
                cardData.isLast = i == arrayList.size() - 1;
                newDataList.add(new VerticalCircleListWidget.ItemData(cardData, 3));
            }
        }

        page.listWidget.setData(newDataList);
        page.listWidget.stopLoadMore();
        page.listWidget.stopRefresh();
        if (isHasMore) {
            page.listWidget.enableLoadMore();
            page.listWidget.setHasMoreData(true);
        } else {
            page.listWidget.disableLoadMore();
            page.listWidget.setHasMoreData(false);
        }
        page.hasMore = isHasMore;
        page.stateHelper.hideLoading();
        Logger.e("Circle", "MyCirclePage refreshPage complete, hasMore: " + page.hasMore + " error: " + page.hasError);
    }

    static void onLoadMoreComplete(MyCirclePage page, CircleListResponse responseData) {
        int cardPosition;
        VerticalCircleListWidget.ItemData lastItem;
        boolean loadFailed = true;
        ArrayList arrayList = new ArrayList();
        page.hasError = false;
        boolean hasMore = false;

        if (responseData != null) {
            arrayList.addAll(responseData.getCircleList());
            hasMore = responseData.isHasMore();
            page.nextItemIndex = responseData.getNextItemIndex();
            loadFailed = false;
        } else {
            page.hasError = true;
        }
        ArrayList<VerticalCircleListWidget.ItemData> newDataList = new ArrayList<>();
        if (responseData != null && !arrayList.isEmpty()) {
            if (!page.listWidget.getData().isEmpty()) {
                lastItem = page.listWidget.getData().get(page.listWidget.getData().size() - 1);
            } else {
                lastItem = null;
            }
            if (lastItem != null) {
                Object itemData = lastItem.data;
                if (itemData instanceof MyCircleCardItemView.CardData) {
                    ((MyCircleCardItemView.CardData) itemData).isLast = false;
                    page.listWidget.notifyItemChanged(page.listWidget.getData().size() - 1);
                }
            }
            int statePosition = page.listWidget.findFirstPositionOfType(2);
            if (statePosition >= 0) {
                VerticalCircleListWidget verticalCircleListWidget = page.listWidget;
                List<VerticalCircleListWidget.ItemData> data = verticalCircleListWidget.getData();
                if (data != null && statePosition >= 0 && statePosition < data.size()) {
                    data.remove(statePosition);
                    verticalCircleListWidget.notifyItemRemoved(statePosition);
                }
            }
            for (int i = 0; i < arrayList.size(); i++) {
                MyCircleCardItemView.CardData cardData = new MyCircleCardItemView.CardData((CircleInfo) arrayList.get(i));
                cardData.isLast = i == arrayList.size() - 1;
                newDataList.add(new VerticalCircleListWidget.ItemData(cardData, 3));
            }
            page.listWidget.appendData(newDataList);
            if (page.listWidget.findFirstPositionOfType(4) < 0 && (cardPosition = page.listWidget.findFirstPositionOfType(3)) >= 0) {
                page.listWidget.insertData(cardPosition, new VerticalCircleListWidget.ItemData<>(Integer.valueOf(0), 4));
            }
        }
        page.listWidget.stopLoadMore();
        page.listWidget.setHasMoreData(hasMore);
        page.hasMore = hasMore;
        if (loadFailed) {
            page.listWidget.showLoadMoreError();
        }
        page.stateHelper.hideLoading();
        Logger.e("Circle", "MyCirclePage onLoadMore complete, hasMore: " + page.hasMore + " error: " + page.hasError);
    }

    public void loadMore() {
        DisposableHelper.dispose(loadRequest);
        Logger.e("Circle", "MyCirclePage onLoadMore, start");
        MyCircleListParams params = new MyCircleListParams();
        params.pageSize = 15;
        params.nextItemIndex = this.nextItemIndex;
        this.loadRequest = MyCircleRepository.getInstance().requestMyCircleList(params, new CircleRequest.Callback() {
            @Override
            public void onFailure() {
                MyCirclePage.onLoadMoreComplete(MyCirclePage.this, null);
            }

            @Override
            public void onSuccess(@NonNull Object data) {
                CircleListResponse response = (CircleListResponse) data;
                MyCirclePage.onLoadMoreComplete(MyCirclePage.this, response);
            }
        });
    }

    public void refresh(boolean isRefreshData) {
        this.isRefreshing = true;
        if (!isRefreshData) {
            this.hasLoaded = false;
            this.stateHelper.showLoading();
        }
        Logger.e("Circle", "MyCirclePage refreshPage, isRefreshData: " + isRefreshData);
        DisposableHelper.dispose(this.loadRequest);
        List<VerticalCircleListWidget.ItemData> data = this.listWidget.getData();
        VerticalCircleListWidget.ItemData historyItem = null;
        if (isRefreshData && !data.isEmpty() && data.get(0).getType() == 1) {
            historyItem = data.get(0);
        }
        this.nextItemIndex = null;
        this.loadRequest = MyCirclePageLoader.load(historyItem == null, new RefreshResultCallback(this, historyItem));
    }
}
