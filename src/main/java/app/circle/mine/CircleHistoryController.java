package app.circle.mine;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.mine.MyHistoryCircleView;
import com.norveza.platform.community.quark.circle.mine.history.BrowserCircleHistoryRepo;
import com.norveza.platform.community.quark.circle.mine.history.CircleHistoryInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.framework.util.Logger;

import java.util.HashMap;
import java.util.List;

import disposable.Disposable;
import disposable.DisposableHelper;
import platform.StatisticsService;
import presenter.BasePage;
import presenter.BasePresenter;
import locator.ServiceLocator;

public class CircleHistoryController extends BasePresenter {
    private Disposable subscription;

    public static void syncHistoryItems(CircleHistoryController controller, MyCirclePage page, List items, List historyList) {
        int position = page.listWidget.findFirstPositionOfType(1);
        List<VerticalCircleListWidget.ItemData> data = page.listWidget.getData();
        CircleInfo newFirstInfo = null;
        VerticalCircleListWidget.ItemData historyItem;
        if (data == null || position < 0 || position >= data.size()) {
            historyItem = null;
        } else {
            historyItem = data.get(position);
        }
        if (historyList.isEmpty()) {
            if (position >= 0) {
                items.remove(position);
                page.listWidget.notifyItemRemoved(position);
                controller.removeStateItem();
            }
        } else if (historyItem == null) {
            MyHistoryCircleView.HistoryData historyData = new MyHistoryCircleView.HistoryData();
            historyData.circleList = CircleHistoryInfo.covertHistoryInfoList2CircleInfoList(historyList);
            items.add(0, new VerticalCircleListWidget.ItemData(historyData, 1));
            page.listWidget.notifyItemInserted(0);
            controller.removeStateItem();
        } else {
            Object oldObject = historyItem.data;
            MyHistoryCircleView.HistoryData oldData;
            if (oldObject instanceof MyHistoryCircleView.HistoryData) {
                oldData = (MyHistoryCircleView.HistoryData) oldObject;
            } else {
                oldData = null;
            }
            MyHistoryCircleView.HistoryData newData = new MyHistoryCircleView.HistoryData();
            historyItem.data = newData;
            newData.circleList = CircleHistoryInfo.covertHistoryInfoList2CircleInfoList(historyList);
            // Same history list: keep the scroll state and only refresh when the first circle's member count changed
            sameList: {
                if (oldData != null) {
                    MyHistoryCircleView.HistoryData currentData = (MyHistoryCircleView.HistoryData) historyItem.data;
                    List<CircleInfo> currentList = currentData.circleList;
                    if (currentList != null) {
                        if (oldData.circleList == null) {
                            break sameList;
                        }
                        int size = currentList.size();
                        if (size != oldData.circleList.size()) {
                            break sameList;
                        }
                        for (int i = 0; i < size; i++) {
                            CircleInfo currentInfo = currentData.circleList.get(i);
                            CircleInfo oldInfo = oldData.circleList.get(i);
                            if (currentInfo == null ? oldInfo != null : !currentInfo.equals(oldInfo)) {
                                break sameList;
                            }
                        }
                    } else if (oldData.circleList != null) {
                        break sameList;
                    }
                    List<CircleInfo> oldList = oldData.circleList;
                    CircleInfo oldFirstInfo;
                    if (oldList == null || oldList.isEmpty() || oldList.size() <= 0) {
                        oldFirstInfo = null;
                    } else {
                        oldFirstInfo = oldList.get(0);
                    }
                    MyHistoryCircleView.HistoryData latestData = (MyHistoryCircleView.HistoryData) historyItem.data;
                    if (latestData != null) {
                        List<CircleInfo> latestList = latestData.circleList;
                        if (latestList != null && !latestList.isEmpty() && latestList.size() > 0) {
                            newFirstInfo = latestList.get(0);
                        }
                    }
                    if (oldFirstInfo != null && newFirstInfo != null && oldFirstInfo.getMemberNum() != newFirstInfo.getMemberNum()) {
                        MyHistoryCircleView.HistoryData changedData = (MyHistoryCircleView.HistoryData) historyItem.data;
                        changedData.scrollPosition = oldData.scrollPosition;
                        changedData.scrollOffset = oldData.scrollOffset;
                        page.listWidget.notifyItemChanged(position);
                        Logger.e("Circle", "MyCircleList, refreshCircleHistory beacuse first item member diff");
                    }
                    return;
                }
            }
            MyHistoryCircleView.HistoryData resetData = (MyHistoryCircleView.HistoryData) historyItem.data;
            resetData.scrollPosition = 0;
            resetData.scrollOffset = 0;
            page.listWidget.notifyItemChanged(position);
            Logger.e("Circle", "MyCircleList, refreshCircleHistory");
        }
    }

    public static void clearHistory(CircleHistoryController controller) {
        StatisticsService statisticsService = ServiceLocator.get(StatisticsService.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page_name", "");
        statisticsService.trackClick("page_circle_list", "page_circle_list", "circle_history_clear_clk", hashMap);
        MyCirclePage page = (MyCirclePage) controller.getPage();
        if (page != null) {
            Logger.e("Circle", "MyCircleList, onClearCircleHistory");
            BrowserCircleHistoryRepo.getInstance().clearHistory();
            List<VerticalCircleListWidget.ItemData> data = page.listWidget.getData();
            if (data != null) {
                int index = 0;
                while (true) {
                    if (index >= data.size()) {
                        index = -1;
                        break;
                    }
                    VerticalCircleListWidget.ItemData item = data.get(index);
                    if (item != null && item.getType() == 1) {
                        break;
                    }
                    index++;
                }
                if (index >= 0) {
                    data.remove(index);
                    page.listWidget.notifyItemRemoved(index);
                    controller.removeStateItem();
                }
            }
        }
    }

    private void removeStateItem() {
        MyCirclePage page = (MyCirclePage) getPage();
        if (page == null) return;
        int position = page.listWidget.findFirstPositionOfType(2);
        if (position >= 0) {
            page.listWidget.notifyItemChanged(position);
        }
    }

    @Override
    public void onAttach(@NonNull BasePage owner) {
        MyCirclePage page = (MyCirclePage) owner;
        page.listWidget.registerItemViewFactory(1, new HistoryListViewFactory(this, page));
        this.subscription = page.registerEvent(CloudDriveUploadManager.class, new HistoryRefreshCallback(this));
    }

    @Override
    public void onDetach() {
        DisposableHelper.dispose(this.subscription);
    }
}
