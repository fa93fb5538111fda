/*
 * View callback handed the list of items once they are loaded.
 */
package app.settings.listeners;

import locator.BaseView;

import java.util.List;

public interface ItemsListener extends BaseView {
    void onItemsLoaded(List<Object> list);
}
