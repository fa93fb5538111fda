package app.circle.mine;

import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;

import mycircle.MyCirclePageLoader;

public final class RefreshResultCallback implements MyCirclePageLoader.LoadCallback {
    public final MyCirclePage page;
    public final VerticalCircleListWidget.ItemData historyItem;

    public RefreshResultCallback(MyCirclePage page, VerticalCircleListWidget.ItemData historyItem) {
        this.page = page;
        this.historyItem = historyItem;
    }
}
