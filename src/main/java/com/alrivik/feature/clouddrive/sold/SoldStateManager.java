package com.alrivik.feature.clouddrive.sold;

import android.text.TextUtils;

/**
 * The sale price of the super VIP package as the server quoted it for the current account; it is
 * dropped when the account changes, so the next sale view loads it again.
 */
public class SoldStateManager {
    private static final SoldStateManager INSTANCE = new SoldStateManager();

    private volatile String realPrice;
    private volatile long loadedAt;

    public static SoldStateManager getInstance() {
        return INSTANCE;
    }

    /** The quoted price, or null while none has been loaded. */
    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String price) {
        this.realPrice = TextUtils.isEmpty(price) ? null : price;
        this.loadedAt = System.currentTimeMillis();
    }

    public boolean hasRealPrice() {
        return realPrice != null;
    }

    public long getLoadedAt() {
        return loadedAt;
    }

    public void reset() {
        realPrice = null;
        loadedAt = 0;
    }
}
