/*
 * Opens the single-image banner's reco_link in a web window and records the click, following the
 * same steps as the active banner click handler, which uses link instead.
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
public final class ActiveSingleImageBannerClickListener implements View.OnClickListener {
    private static transient /* synthetic */ ISurgeon $surgeonFlag;

    final ASActiveSingleImageBannerItemCard singleImageItemCard;

    ActiveSingleImageBannerClickListener(ASActiveSingleImageBannerItemCard singleImageItemCard) {
        this.singleImageItemCard = singleImageItemCard;
    }

    @Override
    public void onClick(View v) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // Both the emptiness check and URLUtil.isNetworkUrl must pass. A null bannerData gives a
        // null link, which counts as empty, so the click is ignored.
        if (!TextUtils.isEmpty(singleImageItemCard.bannerData != null ? singleImageItemCard.bannerData.reco_link : null) && URLUtil.isNetworkUrl(singleImageItemCard.bannerData != null ? singleImageItemCard.bannerData.reco_link : null)) {
            WebWindowParams params = new WebWindowParams();
            params.url = singleImageItemCard.bannerData != null ? singleImageItemCard.bannerData.reco_link : null;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            // Reported with 0 as the third argument, where the active banner's click handler
            // passes 1, together with the banner id and the open params parsed from the card's
            // observer.
            HomePageStats.reportCreateBannerClick(null, singleImageItemCard.bannerData != null ? singleImageItemCard.bannerData.id : null, 0, ASHomeUtil.parseOpenParams(singleImageItemCard.getObserver()));

        }
    }
}
