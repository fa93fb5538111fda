package loadmoreview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.widgets.recycler.adapter.loadmore.LoadMoreStatus;

/** The footer row of a list that loads more: it builds its view and shows the load-more status. */
public interface LoadMoreView {
    View createView(ViewGroup parent);

    void bindView(RecyclerView.ViewHolder holder, int position, LoadMoreStatus status);
}
