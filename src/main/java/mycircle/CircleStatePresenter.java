package mycircle;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.circle.mine.MyCircleSpecialStateItemView;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.CircleItemConfig;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;

import app.mvp.Presenter;

/**
 * The state row of the my-circles list: nothing joined yet (with a way to the circle square) or
 * a failed load (with a retry that loads the page again).
 */
public class CircleStatePresenter extends Presenter<MyCirclePageController> {

    @Override
    protected void onCreate(@NonNull MyCirclePageController controller) {
        super.onCreate(controller);
        controller.listWidget.registerViewFactory(MyCirclePageController.TYPE_STATE, new StateViewFactory(controller));
    }

    private static final class StateViewFactory implements VerticalCircleListWidget.ViewHolderFactory {
        private final MyCirclePageController controller;

        StateViewFactory(MyCirclePageController controller) {
            this.controller = controller;
        }

        @Override
        public VerticalCircleListWidget.CircleViewHolder createViewHolder(@NonNull ViewGroup parent,
                                                                           @Nullable CircleItemConfig viewConfig) {
            MyCircleSpecialStateItemView stateItemView = new MyCircleSpecialStateItemView(parent.getContext());
            stateItemView.setListWidget(controller.listWidget);
            stateItemView.setRetryRunnable(() -> controller.loadData(false));
            // Read at click time, so a runnable set after the row was made still applies.
            stateItemView.setClickEmptyTipsRunnable(() -> {
                if (controller.gotoSquareTabRunnable != null) {
                    controller.gotoSquareTabRunnable.run();
                }
            });
            stateItemView.setStateView(controller.stateView);
            return new MyCircleSpecialStateItemView.StateViewHolder(stateItemView);
        }
    }
}
