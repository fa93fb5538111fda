package com.alrivik.feature.cameraasset.detail.widget;

/**
 * Item view of the asset detail's thumbnail list; its factories and consumers read DEFAULT_VALUE.
 */
public final class AssetThumbItemView {
    public static final int DEFAULT_VALUE = 0;

    private AssetThumbItemView() {
    }
}
