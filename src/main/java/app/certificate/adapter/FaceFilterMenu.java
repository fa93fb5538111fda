package app.certificate.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.FilterItem;
import com.alrivik.feature.study.main.certificate.view.FilterItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.bumptech.glide.Glide;

import dimen.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of face filter items (smile, gaze and the like) of one group. The selection is kept by
 * item id, so it survives a new list with fresh instances; a tap selects the item, redraws the
 * row, scrolls the item into view and tells the item select listener.
 */
public class FaceFilterMenu extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told about the filter item the user picked. */
    public interface FilterListener {
        void onFilterSelected(int position, FilterItem item);
    }

    /** Told about a tap on an item of this row. */
    public interface ItemSelectListener {
        void onItemSelected(int position, FilterItem item);
    }

    private final List<FilterItem> models = new ArrayList<>();
    private String selectedId;
    private ItemSelectListener itemSelectListener;
    private RecyclerView recyclerView;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /** A null list empties the row. Callers notify themselves. */
    public void setModelList(List<? extends FilterItem> list) {
        models.clear();
        if (list != null) {
            models.addAll(list);
        }
    }

    /** Marks the item with this id as selected; callers notify themselves. */
    public void setSelectedId(String id) {
        selectedId = id;
    }

    public String getSelectedId() {
        return selectedId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FilterItemView itemView = new FilterItemView(parent.getContext());
        RecyclerView.ViewHolder holder = new FilterViewHolder(itemView);
        itemView.contentContainer.setOnClickListener(view -> {
            int position = holder.getLayoutPosition();
            if (position < 0 || position >= models.size()) {
                return;
            }
            FilterItem item = models.get(position);
            selectedId = item.getId();
            notifyDataSetChanged();
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(position);
            }
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(position, item);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterItemView itemView = (FilterItemView) holder.itemView;
        if (position == 0) {
            itemView.applyExpandedLayout();
        } else if (position == getItemCount() - 1) {
            itemView.applyCompactLayout();
        } else {
            itemView.applyPlainLayout();
        }
        FilterItem item = models.get(position);
        int radius = DimenUtil.dpToPx(8.0F);
        int color = Color.TRANSPARENT;
        String icon = null;
        if (item instanceof BaseFilter) {
            BaseFilter filter = (BaseFilter) item;
            icon = filter.getIcon();
            if (!TextUtils.isEmpty(filter.getColor())) {
                try {
                    color = Color.parseColor(filter.getColor());
                } catch (IllegalArgumentException ignored) {
                    // an unreadable colour leaves the card transparent
                }
            }
        }
        itemView.contentContainer.setBackground(new RoundRectDrawable(radius, color));
        if (TextUtils.isEmpty(icon)) {
            Glide.with(itemView.thumbnailView).clear(itemView.thumbnailView);
            itemView.thumbnailView.setImageDrawable(null);
        } else if (icon.startsWith("http") || icon.startsWith("/") || icon.startsWith("file:")) {
            Glide.with(itemView.thumbnailView).load(icon).into(itemView.thumbnailView);
        } else {
            Glide.with(itemView.thumbnailView).clear(itemView.thumbnailView);
            itemView.thumbnailView.setImageDrawable(ResourceUtil.getDrawable(icon));
        }
        itemView.setSelected(selectedId != null ? TextUtils.equals(selectedId, item.getId()) : position == 0);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
