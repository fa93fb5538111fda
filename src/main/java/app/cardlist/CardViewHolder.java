/*
 * Recycler view holder that remembers the item and position given to bind and forwards taps on its
 * whole view to that item's onItemClick.
 */
package app.cardlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.prodialog.ThemeChangeListener;

public class CardViewHolder<T extends CardItem> extends RecyclerView.ViewHolder implements View.OnClickListener, ThemeChangeListener {
    private T item;
    private int position;

    public CardViewHolder(View itemView) {
        super(itemView);
        // Registering itself as the root view's listener routes every tap on the card to onClick
        // below.
        itemView.setOnClickListener(this);
    }

    public void onSelectionChanged(boolean selected) {
    }

    public void bind(T item, int position) {
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind find no item and are ignored.
        if (item != null) {
            item.onItemClick(item, position, this);
        }
    }

    @Override
    public void onThemeChanged() {
    }
}
