package com.meltabex.homepage.view.main.asset;

import android.widget.ImageView;

/**
 * Loads an asset item's picture into the item view at the given list position; handed from the
 * asset list view to its adapter and on to each item view.
 */
public interface AssetImageLoader {

    void bindImage(int position, ImageView imageView, AssetUiItem assetUiItem);
}
