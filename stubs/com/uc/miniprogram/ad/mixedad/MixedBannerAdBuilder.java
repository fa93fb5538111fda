/*
 * Stand-in for the mixed ad SDK's banner ad builder (com.uc.miniprogram.ad.mixedad), which no
 * public registry serves. The ad network is not part of this build: the slot keeps what it was
 * built with and never holds an ad.
 */
package com.uc.miniprogram.ad.mixedad;

import android.content.Context;
import android.widget.FrameLayout;

import adcore.AdListener;
import adcore.BannerSlot;
import adhost.AdCallback;

public class MixedBannerAdBuilder implements BannerSlot {
    private final Context mContext;
    private final AdCallback mAdCallback;
    private final FrameLayout mContainer;
    private final AdListener mAdListener;
    private final String mSlotId;

    public MixedBannerAdBuilder(Context context, AdCallback adCallback, FrameLayout container, AdListener adListener, String slotId) {
        mContext = context;
        mAdCallback = adCallback;
        mContainer = container;
        mAdListener = adListener;
        mSlotId = slotId;
    }

    public String getSlotId() {
        return mSlotId;
    }
}
