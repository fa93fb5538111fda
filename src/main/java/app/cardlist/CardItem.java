/*
 * Contract for list cards: each exposes a tag and a view type, and receives item clicks and child
 * actions together with the view holder showing it.
 */
package app.cardlist;

import com.alrivik.ui.abstractlistview.config.ViewType;

public interface CardItem<T extends CardItem> {
    void onChildAction(int action, T item, CardViewHolder holder);

    String getTag();

    void onItemClick(T item, int position, CardViewHolder holder);

    ViewType viewType();
}
