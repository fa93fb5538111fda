/*
 * On a close tap, saves the banner id through ASHomeUtil.saveActiveActId and then calls
 * closeBanner on the card.
 */
package com.talvovex.home.tab.create_v2.card;

import android.view.View;

import com.talvovex.home.ASHomeUtil;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import banner.AccountManager2;

@SuppressWarnings("all")
public final class ActiveBannerCloseListener implements View.OnClickListener {
    private static transient /* synthetic */ ISurgeon $surgeonFlag;

    final ASActiveBannerItemCard itemCard;

    ActiveBannerCloseListener(ASActiveBannerItemCard itemCard) {
        this.itemCard = itemCard;
    }

    @Override
    public void onClick(View v) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // The id comes from AccountManager2's banner data, not from the card's own field. Without
        // that data nothing is saved, but the card still closes.
        if (AccountManager2.getInstance().getBannerData() != null) {
            ASHomeUtil.saveActiveActId(AccountManager2.getInstance().getBannerData().id);
        }
        itemCard.closeBanner();
    }
}
