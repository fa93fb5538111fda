package com.alrivik.feature.cameraasset.detail.widget;

/**
 * Item view of the asset detail's grid list; its factories and consumers read DEFAULT_VALUE.
 */
public final class AssetGridItemView {
    public static final int DEFAULT_VALUE = 0;

    private AssetGridItemView() {
    }
}
