package app.circle.mine;

import android.view.ViewGroup;

import com.norveza.platform.community.quark.circle.mine.MyCircleSpecialStateItemView;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.CircleItemViewCustomParams;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;

public final class SpecialStateViewFactory implements VerticalCircleListWidget.ItemViewFactory {
    public final MyCirclePage page;

    public SpecialStateViewFactory(MyCirclePage page) {
        this.page = page;
    }

    @Override
    public final VerticalCircleListWidget.ItemViewHolder createViewHolder(ViewGroup viewGroup, CircleItemViewCustomParams params) {
        MyCircleSpecialStateItemView myCircleSpecialStateItemView = new MyCircleSpecialStateItemView(viewGroup.getContext());
        myCircleSpecialStateItemView.setListWidget(this.page.listWidget);
        myCircleSpecialStateItemView.setClickEmptyTipsRunnable(new ClickEmptyTipsAction(this.page));
        myCircleSpecialStateItemView.setStateView(this.page.stateView);
        myCircleSpecialStateItemView.setRetryRunnable(new RetryAction(this.page));
        return new MyCircleSpecialStateItemView.StateViewHolder(myCircleSpecialStateItemView);
    }
}
