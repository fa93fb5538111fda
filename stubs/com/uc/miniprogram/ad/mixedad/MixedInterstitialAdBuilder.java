/*
 * Stand-in for the mixed ad SDK's interstitial ad builder (com.uc.miniprogram.ad.mixedad), which no
 * public registry serves. The ad network is not part of this build: the slot keeps what it was
 * built with and never holds an ad.
 */
package com.uc.miniprogram.ad.mixedad;

import android.content.Context;

import adcore.AdListener;
import adcore.InterstitialSlot;
import adhost.AdCallback;

public class MixedInterstitialAdBuilder implements InterstitialSlot {
    private final Context mContext;
    private final AdCallback mAdCallback;
    private final AdListener mAdListener;
    private final String mSlotId;

    public MixedInterstitialAdBuilder(Context context, AdCallback adCallback, String slotId, AdListener adListener) {
        mContext = context;
        mAdCallback = adCallback;
        mAdListener = adListener;
        mSlotId = slotId;
    }

    public String getSlotId() {
        return mSlotId;
    }
}
