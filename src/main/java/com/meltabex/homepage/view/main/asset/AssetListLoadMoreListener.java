/*
 * Keeps the SKAssetListView given to its constructor as a public final field, and is typed as the
 * load-more adapter's k_2 listener.
 */
package com.meltabex.homepage.view.main.asset;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;

public final class AssetListLoadMoreListener implements LoadMoreAdapter.k_2  {
    public final SKAssetListView listView;

    public AssetListLoadMoreListener(SKAssetListView listView) {
        this.listView = listView;
    }

}
