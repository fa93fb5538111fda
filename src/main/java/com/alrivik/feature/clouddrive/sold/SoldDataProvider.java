package com.alrivik.feature.clouddrive.sold;

import android.text.TextUtils;

/**
 * Whether the sale data can be shown: the sale config is on and it has a usable price.
 */
public final class SoldDataProvider {
    private SoldDataProvider() {
    }

    public static boolean isAvailable() {
        if (!SoldConfigHelper.isEnabled()) {
            return false;
        }
        String price = SoldConfigHelper.getRealPrice();
        if (TextUtils.isEmpty(price)) {
            price = SoldConfigHelper.getPrice();
        }
        if (TextUtils.isEmpty(price)) {
            return false;
        }
        try {
            return Double.parseDouble(price) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
