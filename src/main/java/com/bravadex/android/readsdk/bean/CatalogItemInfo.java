package com.bravadex.android.readsdk.bean;

/**
 * A catalog entry with its level in the catalog tree and whether it is a volume heading.
 */
public class CatalogItemInfo extends SdkCatalogInfo {

    private boolean volume;

    public boolean isVolume() {
        return volume;
    }

    public void setVolume(boolean volume) {
        this.volume = volume;
    }
}
