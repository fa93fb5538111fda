/*
 * Builds the rows of the my-circles list on the controller's list widget. onCreate registers a
 * view factory for the history, title and card row types, plus one click listener that acts only
 * on card rows; onDestroy removes that listener. The history factory keeps the controller, so the
 * delete button on any history row it creates can call clearHistory, which clears the stored
 * history first and then removes the row from the list.
 */
package mycircle;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.circle.mine.MyCircleCardItemView;
import com.norveza.platform.community.quark.circle.mine.MyHistoryCircleView;
import com.norveza.platform.community.quark.circle.mine.MyJoinCircleTitleHolder;
import com.norveza.platform.community.quark.circle.mine.history.BrowserCircleHistoryRepo;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.CircleItemConfig;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.community.quark.utils.CommunityUtils;

import java.util.List;

import app.mvp.Presenter;

/**
 * The rows of the my-circles list: the browsing-history row (whose delete button clears the
 * history), the joined-circles title and the circle cards, which open the circle when clicked.
 */
public class CircleListPresenter extends Presenter<MyCirclePageController> {

    @Override
    protected void onCreate(@NonNull MyCirclePageController controller) {
        super.onCreate(controller);
        VerticalCircleListWidget listWidget = controller.listWidget;
        // The history factory is the only one given the controller, because its delete button must
        // reach the list widget.
        listWidget.registerViewFactory(MyCirclePageController.TYPE_HISTORY, new HistoryViewFactory(controller));
        listWidget.registerViewFactory(MyCirclePageController.TYPE_TITLE, new MyJoinCircleTitleHolder.TitleViewFactory());
        listWidget.registerViewFactory(MyCirclePageController.TYPE_CARD, new MyCircleCardItemView.CardItemViewFactory());
        listWidget.setOnCircleListItemClickListener(item -> {
            // Null items, title and history rows, and card rows whose data is not CardItemData are
            // all ignored, so a click on them opens nothing.
            if (item != null && item.getViewType() == MyCirclePageController.TYPE_CARD
                    && item.data instanceof MyCircleCardItemView.CardItemData) {
                CommunityUtils.openCircleDetailById(((MyCircleCardItemView.CardItemData) item.data).circleInfo.getCircleId());
            }
        });
    }

    @Override
    protected void onDestroy() {
        MyCirclePageController controller = getContext();
        // Both null checks let onDestroy finish even when the controller or its widget is no
        // longer there.
        if (controller != null && controller.listWidget != null) {
            controller.listWidget.setOnCircleListItemClickListener(null);
        }
        super.onDestroy();
    }

    /** Clears the browsing history and drops its row from the list. */
    static void clearHistory(@NonNull MyCirclePageController controller) {
        // The repository is cleared even when no history row is shown, so the stored history goes
        // away whatever the list holds.
        BrowserCircleHistoryRepo.getForCurrentUser().clearHistory();
        VerticalCircleListWidget listWidget = controller.listWidget;
        // A result below zero means the list has no history row; in that case only the repository
        // was cleared.
        int index = listWidget.indexOfViewType(MyCirclePageController.TYPE_HISTORY);
        if (index >= 0) {
            List<VerticalCircleListWidget.CircleListItem> data = listWidget.getData();
            // The entry is removed from the widget's data list and then from its rows at the same
            // index, so the two stay in step for later lookups by index.
            data.remove(index);
            listWidget.removeItem(index);
        }
    }

    private static final class HistoryViewFactory implements VerticalCircleListWidget.ViewHolderFactory {
        private final MyCirclePageController controller;

        HistoryViewFactory(MyCirclePageController controller) {
            this.controller = controller;
        }

        @Override
        public VerticalCircleListWidget.CircleViewHolder createViewHolder(@NonNull ViewGroup parent,
                                                                           @Nullable CircleItemConfig viewConfig) {
            Context context = parent.getContext();
            MyHistoryCircleView historyView = new MyHistoryCircleView(context);
            // The row takes the parent's full width, and its height follows its content.
            historyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            historyView.setOnClickDeleteListener(() -> clearHistory(controller));
            return new MyHistoryCircleView.HistoryDataCallback(historyView);
        }
    }
}
