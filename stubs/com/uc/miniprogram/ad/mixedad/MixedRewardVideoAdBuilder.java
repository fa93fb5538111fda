/*
 * Stand-in for the mixed ad SDK's rewarded video ad builder (com.uc.miniprogram.ad.mixedad), which no
 * public registry serves. The ad network is not part of this build: the slot keeps what it was
 * built with and never holds an ad.
 */
package com.uc.miniprogram.ad.mixedad;

import android.content.Context;

import adcore.AdListener;
import adcore.RewardSlot;
import adhost.AdCallback;

public class MixedRewardVideoAdBuilder implements RewardSlot {
    private final Context mContext;
    private final AdCallback mAdCallback;
    private final AdListener mAdListener;
    private final String mSlotId;

    public MixedRewardVideoAdBuilder(Context context, AdCallback adCallback, String slotId, AdListener adListener) {
        mContext = context;
        mAdCallback = adCallback;
        mAdListener = adListener;
        mSlotId = slotId;
    }

    public String getSlotId() {
        return mSlotId;
    }
}
