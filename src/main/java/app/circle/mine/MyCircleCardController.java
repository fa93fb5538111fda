package app.circle.mine;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.mine.MyCircleCardItemView;
import com.norveza.platform.community.quark.circle.mine.MyCircleListHeaderView;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.CircleItemViewCustomParams;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.framework.util.BackgroundSeekListener;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.framework.util.disposable.DisposableRunnable;

import events.DialogEvents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import circle.OnCircleJoinStatusChangedListener;
import disposable.Disposable;
import disposable.DisposableHelper;
import platform.MainThreadService;
import presenter.BasePage;
import presenter.BasePresenter;
import locator.ServiceLocator;

public class MyCircleCardController extends BasePresenter implements OnCircleJoinStatusChangedListener {
    private Disposable subscription;
    private DisposableRunnable refreshTask;
    private final Set<String> pendingCircleIds = new HashSet<>();

    public static void refreshOnAddCircle(MyCircleCardController controller, CloudDriveUploadManager cloudDriveUploadManager) {
        MyCirclePage page = (MyCirclePage) controller.getPage();
        if (!controller.pendingCircleIds.isEmpty() && page != null) {
            controller.pendingCircleIds.clear();
            Logger.e("Circle", "refreshPageOnAddCircle");
            page.refresh(false);
        }
    }

    @Override
    public void onCircleJoinStatusChanged(String str, int status) {
        // status 0: the user left the circle
        if (status == 0) {
            MyCirclePage page = (MyCirclePage) getPage();
            if (!TextUtils.isEmpty(str) && page != null) {
                List<VerticalCircleListWidget.ItemData> data = page.listWidget.getData();
                if (data != null) {
                    ArrayList<Integer> arrayList = new ArrayList<>();
                    int cardCount = 0;
                    for (int i = 0; i < data.size(); i++) {
                        VerticalCircleListWidget.ItemData item = data.get(i);
                        if (item != null && item.getType() == 3) {
                            Object itemData = item.data;
                            if (itemData instanceof MyCircleCardItemView.CardData) {
                                cardCount++;
                                if (TextUtils.equals(((MyCircleCardItemView.CardData) itemData).circleInfo.getCircleId(), str)) {
                                    arrayList.add(Integer.valueOf(i));
                                }
                            }
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        int remainCount = cardCount - arrayList.size();
                        int state = 1;
                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                            int intValue = arrayList.get(i);
                            data.remove(intValue);
                            page.listWidget.notifyItemRemoved(intValue);
                        }
                        if (remainCount != 0) {
                            for (int i = data.size() - 1; i >= 0; i--) {
                                VerticalCircleListWidget.ItemData item = data.get(i);
                                if (item != null && item.getType() == 3) {
                                    Object itemData = item.data;
                                    if (itemData instanceof MyCircleCardItemView.CardData) {
                                        MyCircleCardItemView.CardData cardData = (MyCircleCardItemView.CardData) itemData;
                                        if (!cardData.isLast) {
                                            cardData.isLast = true;
                                            page.listWidget.notifyItemChanged(i);
                                        }
                                        break;
                                    }
                                }
                            }
                            refreshTask = new DisposableRunnable(new AutoLoadMoreTask(page));
                            ServiceLocator.get(MainThreadService.class).postDelayed(refreshTask, 100L);
                        } else {
                            int headerPosition = page.listWidget.findFirstPositionOfType(4);
                            if (headerPosition >= 0) {
                                VerticalCircleListWidget verticalCircleListWidget = page.listWidget;
                                List<VerticalCircleListWidget.ItemData> widgetData = verticalCircleListWidget.getData();
                                if (widgetData != null && headerPosition >= 0 && headerPosition < widgetData.size()) {
                                    widgetData.remove(headerPosition);
                                    verticalCircleListWidget.notifyItemRemoved(headerPosition);
                                }
                            }
                            if (!page.hasMore) {
                                int size = data.size();
                                if (page.hasError) {
                                    state = 2;
                                }
                                Logger.e("Circle", "MyCircleList, show state on exit circle, state: " + state);
                                data.add(new VerticalCircleListWidget.ItemData(Integer.valueOf(state), 2));
                                page.listWidget.notifyItemInserted(size);
                                page.listWidget.disableLoadMore();
                            } else {
                                Logger.e("Circle", "MyCircleList, auto load more on exit circle (empty list)");
                                page.loadMore();
                            }
                        }
                    }
                }
            }
            this.pendingCircleIds.remove(str);
        } else {
            this.pendingCircleIds.add(str);
        }
    }

    @Override
    public void onAttach(@NonNull BasePage owner) {
        MyCirclePage page = (MyCirclePage) owner;
        CircleItemViewCustomParams params = new CircleItemViewCustomParams();
        Context context = page.getContext();
        int unused = BackgroundSeekListener.value;
        params.setIconWidth(DensityUtils.dip2px(context, 42.0f));
        params.setIconHeight(DensityUtils.dip2px(page.getContext(), 42.0f));
        params.setIconRadius(DensityUtils.dip2px(page.getContext(), 12.0f));
        params.setDescMaxLines(2);
        params.setShowJoinButton(true);
        params.setStatPageName("");
        params.setCircleEnterStatusCacheHelper(page.circleLoader);
        params.setActionListener(new NoOpCircleItemListener());
        page.listWidget.setCircleItemViewCustomParams(params);
        page.listWidget.registerItemViewFactory(3, new MyCircleCardItemView.CardViewFactory());
        page.listWidget.registerItemViewFactory(4, new MyCircleListHeaderView.Factory());
        page.listWidget.setOnCircleListItemClickListener(new CircleCardClickListener());
        DialogEvents.register(this);
        this.subscription = page.registerEvent(CloudDriveUploadManager.class, event -> refreshOnAddCircle(this, (CloudDriveUploadManager) event));
    }

    @Override
    public void onDetach() {
        DialogEvents.unregister(this);
        DisposableHelper.dispose(this.subscription);
        DisposableHelper.dispose(this.refreshTask);
    }
}
