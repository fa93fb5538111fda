package app.circle.mine;

import android.view.ViewGroup;

import com.norveza.platform.community.quark.circle.mine.MyHistoryCircleView;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.CircleItemViewCustomParams;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;

public final class HistoryListViewFactory implements VerticalCircleListWidget.ItemViewFactory {
    public final CircleHistoryController controller;
    public final MyCirclePage page;

    public HistoryListViewFactory(CircleHistoryController controller, MyCirclePage page) {
        this.controller = controller;
        this.page = page;
    }

    @Override
    public final VerticalCircleListWidget.ItemViewHolder createViewHolder(ViewGroup viewGroup, CircleItemViewCustomParams params) {
        CircleHistoryController controller = this.controller;
        MyHistoryCircleView myHistoryCircleView = new MyHistoryCircleView(viewGroup.getContext());
        myHistoryCircleView.setOnClickDeleteListener(() -> CircleHistoryController.clearHistory(controller));
        myHistoryCircleView.setCircleEnterStatusCacheHelper(page.circleLoader);
        return new MyHistoryCircleView.HistoryViewHolder(myHistoryCircleView);
    }
}
