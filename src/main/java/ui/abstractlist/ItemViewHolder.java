/*
 * RecyclerView holder that listens for clicks on its own item view and forwards each one to the
 * bound ListItem, with the position recorded at bind time. Clicks that come before the first bind
 * are dropped.
 */
package ui.abstractlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.prodialog.ThemeAware;

public class ItemViewHolder<T extends ListItem> extends RecyclerView.ViewHolder implements View.OnClickListener, ThemeAware {

    private T item;
    private int position;

    public ItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * Empty hook for subclasses; the base holder keeps no checked state.
     */
    public void setChecked(boolean checked) {

    }

    public void bind(T item, int position) {
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (item != null) {
            item.onItemClick(item, position, this);
        }
    }

    @Override
    public void onThemeChanged() {

    }
}
