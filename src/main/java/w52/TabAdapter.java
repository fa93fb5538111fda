/*
 * A RecyclerView adapter that shows one tab view per TabItem and reports clicks by adapter
 * position. setData keeps the list it is given, not a copy, and doesn't notify the view, so the
 * caller must call a notify method after changing data. Each bind sets a fresh click listener on
 * the item view. That listener reads the adapter's listener field at click time.
 */
package w52;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.home.tab.HomeCameraTabItemView;
import com.alrivik.feature.study.main.tab.CameraTabConfig.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the home camera's main tab row: one HomeCameraTabItemView per tab. A click reports
 * the item's adapter position, -1 when the item is no longer bound.
 */
public class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<TabItem> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * The listener is looked up on each click, so setting it after items are bound still takes
     * effect.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
     */
    public void setData(List<TabItem> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HomeCameraTabItemView view = new HomeCameraTabItemView(parent.getContext());
        // The item wraps its width and fills the height of the row.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((HomeCameraTabItemView) holder.itemView).bindTab(data.get(position));
        holder.itemView.setOnClickListener((View v) -> {
            if (onItemClickListener != null) {
                // The position is read at click time, so it stays correct after items move without
                // being rebound.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
