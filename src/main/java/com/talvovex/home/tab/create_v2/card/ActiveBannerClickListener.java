/*
 * Opens the active banner's link in a web window and records the click in page stats. Nothing
 * happens when the card has no banner data, or when its link is empty or fails
 * URLUtil.isNetworkUrl.
 */
package com.talvovex.home.tab.create_v2.card;

import android.text.TextUtils;
import android.view.View;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.HomePageStats;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import messaging.MessageBus;

@SuppressWarnings("all")
public final class ActiveBannerClickListener implements View.OnClickListener {
    private static transient /* synthetic */ ISurgeon $surgeonFlag;

    final ASActiveBannerItemCard itemCard;

    ActiveBannerClickListener(ASActiveBannerItemCard itemCard) {
        this.itemCard = itemCard;
    }

    @Override
    public void onClick(View v) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        if (!TextUtils.isEmpty(itemCard.bannerData != null ? itemCard.bannerData.link : null) && URLUtil.isNetworkUrl(itemCard.bannerData != null ? itemCard.bannerData.link : null)) {
            WebWindowParams params = new WebWindowParams();
            params.url = itemCard.bannerData != null ? itemCard.bannerData.link : null;
            // The web window is requested by posting LOAD_URL on the message bus, with both int
            // arguments set to 0 and the params as the payload.
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            // The stat is sent after the open request. It carries the banner id, the value 1 and
            // the open params parsed from the card's observer.
            HomePageStats.reportCreateBannerClick(null, itemCard.bannerData != null ? itemCard.bannerData.id : null, 1, ASHomeUtil.parseOpenParams(itemCard.getObserver()));

        }

    }
}
