package app.circle.mine;

import com.norveza.platform.community.quark.circle.mine.history.BrowserCircleHistoryRepo;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.framework.util.Logger;

import java.util.List;

import presenter.AppRuntime;

public final class HistoryRefreshCallback implements AppRuntime.AppRuntimeHolder {
    public final CircleHistoryController controller;

    public HistoryRefreshCallback(CircleHistoryController controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent(Object obj) {
        CircleHistoryController controller = this.controller;
        MyCirclePage myCirclePage = (MyCirclePage) controller.getPage();
        if (myCirclePage == null || myCirclePage.isRefreshing || !myCirclePage.hasLoaded) {
            return;
        }
        Logger.e("Circle", "refreshMyHistoryList");
        List<VerticalCircleListWidget.ItemData> data = myCirclePage.listWidget.getData();
        BrowserCircleHistoryRepo.getInstance().loadHistory(list -> CircleHistoryController.syncHistoryItems(controller, myCirclePage, data, list));
    }
}
