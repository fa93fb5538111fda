/*
 * Declares list operations (clearing, paging, range changes, pause, refresh and empty state) on
 * top of HasView's view access.
 */
package com.meltabex.homepage.view.main.asset;

public interface AssetListController extends HasView {
    void clearItems();

    void loadMore();

    void onItemRangeChanged(int start, int count);

    void onPause();

    void refreshList();

    void showEmptyState();
}
