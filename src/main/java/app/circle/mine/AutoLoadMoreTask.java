package app.circle.mine;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.framework.util.Logger;

public final class AutoLoadMoreTask implements Runnable {
    public final MyCirclePage page;

    public AutoLoadMoreTask(MyCirclePage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        MyCirclePage myCirclePage = this.page;
        if (myCirclePage.hasMore) {
            RecyclerView.LayoutManager layoutManager = myCirclePage.listWidget.getListView().getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int findLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() + 1;
                RecyclerView.Adapter adapter = myCirclePage.listWidget.getListView().getAdapter();
                if (adapter == null || adapter.getItemCount() != findLastVisibleItemPosition) {
                    return;
                }
                Logger.e("Circle", "MyCircleList, auto load more on exit circle");
                myCirclePage.loadMore();
            }
        }
    }
}
