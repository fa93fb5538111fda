/*
 * Shows LabItem entries as single-cell grid items, each with a title, a subtitle and a
 * Glide-loaded image. Every position has view type 0, so each row comes from the inflated item
 * layout, whose views are looked up once when the holder is created. Clicks reach the
 * OnItemClickListener through ItemClickListener and dispatchClick. A row gets its click handler
 * only if a listener was set when the row was bound, so setListener should come before the data is
 * shown.
 */
package ui.lab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;

import labdata.LabItem;

import java.util.ArrayList;
import java.util.List;

public class LabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setItems replaces this with the caller's list, so later changes to that list appear after
     * the next notify.
     */
    private List<LabItem> items = new ArrayList<>();
    private Context context;

    public LabAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy, and first empties the list given previously
     * unless it is the same list.
     */
    public void setItems(List<LabItem> list) {
        // Skipping the clear for the same list keeps it from being emptied just before it is shown
        // again.
        if (items != list) {
            items.clear();
        }
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires a GridLayoutManager; with no manager set, the span lookup is skipped.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (gridLayoutManager == null) {
            return;
        }
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each item takes one span, so a grid with span count 3 puts 3 items in every row.
                return 1;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // 假设所有元素都是主要类型
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {

            case 1:
                // 创建并返回 LoadingViewHolder
                return new LoadingViewHolder(null);
            case 2:
                // 创建并返回 AddViewHolder
                return new AddViewHolder(null);
            default:
                // View type 0 from getItemViewType always lands here.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quark_lab_item_new, parent, false);
                ItemViewHolder viewHolder = new ItemViewHolder(view);
                viewHolder.titleView = view.findViewById(R.id.title_textView);
                viewHolder.subTitleView = view.findViewById(R.id.subTitle_textView);
                viewHolder.iconView = view.findViewById(R.id.item_bg_imageView);
                return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 渲染主要数据
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        LabItem labItem = (LabItem) items.get(position);
        viewHolder.titleView.setText(labItem.getTitle());
        String subTitle = labItem.getSubTitle();
        viewHolder.subTitleView.setText(subTitle);

        // Colors are fixed on every bind: an opaque white title and a subtitle whose leading cc
        // alpha makes it about 80% opaque.
        int titleColor = Color.parseColor("#ffffffff");
        viewHolder.titleView.setTextColor(titleColor);
        viewHolder.subTitleView.setTextColor(Color.parseColor("#cc5b5e95"));

        // Glide ties the load to the adapter's context.
        Glide.with(context).load(labItem.getImage()).into(viewHolder.iconView);

        if (listener != null) {
            // The position is fixed at bind time and sent as is when the row is clicked.
            holder.itemView.setOnClickListener(new ItemClickListener(this, 0, position));
        }
    }

    public static void dispatchClick(LabAdapter labAdapter, int clickType, int position, View view) {
        // Type 2 calls onAddClick, type 0 calls onItemClick and any other type is ignored; the
        // listener must be set.
        if (clickType == 2) {
            labAdapter.listener.onAddClick();
        } else if (clickType == 0) {
            labAdapter.listener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View view) {
            super(view);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subTitleView;
        ImageView iconView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null until setListener is called; onBindViewHolder checks it before attaching click
     * handlers.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onAddClick();
    }

}
