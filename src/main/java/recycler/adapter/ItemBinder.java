/*
 * Creates and binds one kind of row. BaseRecyclerAdapter makes one binder per holder through
 * ItemBinderFactory, stores it on the item view's tag, and calls onBindItem for full binds or
 * onBindItemWithPayloads when partial payloads arrive. The position parameter of
 * onCreateViewHolder actually receives the view type.
 */
package recycler.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ItemBinder<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    public abstract VH onCreateViewHolder(@NonNull ViewGroup parent, int position);

    public abstract void onBindItem(@NonNull VH holder, int position, T item);

    public abstract void onBindItemWithPayloads(@NonNull VH holder, int position, T item, @NonNull List<Object> payloads);

    public interface ItemBinderFactory<T, VH extends RecyclerView.ViewHolder> {

        @NonNull
        public ItemBinder<T, VH> create();
    }
}
