package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The row of an asset item that holds its tags (layout_sk_home_asset_item_view's
 * sk_home_asset_item_tags), laid out horizontally.
 */
public class SKAssetItemTagView extends LinearLayout {

    public SKAssetItemTagView(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SKAssetItemTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
