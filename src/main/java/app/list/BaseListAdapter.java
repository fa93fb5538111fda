/*
 * Generic RecyclerView adapter that holds a list of models and leaves view creation and binding to
 * subclasses. onCreateViewHolder asks createItemView for a view and wraps it in an ItemHolder.
 * onBindViewHolder takes that view back out and passes it, with the position, to bindItem.
 */
package app.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<V extends View, M> extends RecyclerView.Adapter {

    protected List<M> items;

    protected Context context;

    public BaseListAdapter(Context context, List<M> items) {
        this.context = context;
        this.items = items;
    }

    protected Context getContext() {
        return context;
    }

    public M getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is out of range.
        // For example, position 3 on a three-item list gives null.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public abstract V createItemView(int position);

    public abstract void bindItem(int position, V view);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType RecyclerView supplies is what reaches createItemView as its argument.
        V view = createItemView(viewType);
        ItemHolder<V> holder = new ItemHolder<>(view);
        // The view field is assigned here because the ItemHolder constructor only hands the view
        // to the superclass.
        holder.view = view;
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds only because every holder this adapter sees was created by
        // onCreateViewHolder above.
        ItemHolder<V> itemHolder = (ItemHolder<V>) holder;
        bindItem(position, itemHolder.view);
    }

    /**
     * Only the reference is swapped; RecyclerView is not notified, so the caller has to trigger
     * the refresh.
     */
    public void setItems(List<M> items) {
        this.items = items;
    }

    public static class ItemHolder<V extends View> extends RecyclerView.ViewHolder {

        public V view;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
