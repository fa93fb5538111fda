/*
 * Handles a tap on a banner built by BannerProcessor: it stops the pending timed hide, dismisses
 * the banner as clicked and calls onDismissed at the end in every case. Only when the banner has a
 * button deeplink does it open that link, report a ClickConfirm action with the button action code
 * and record a click event.
 */
package com.norveza.platform.reach.processor;

import android.text.TextUtils;
import android.view.View;

import com.norveza.platform.reach.ReachActionReporter;
import com.norveza.platform.reach.ReachReceiveData;
import com.norveza.platform.reach.processor.data.BannerData;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

public final class BannerClickListener implements View.OnClickListener {

    public final BannerProcessor bannerProcessor;
    public final BannerData bannerData;
    public final ReachReceiveData reachReceiveData;

    public BannerClickListener(BannerProcessor bannerProcessor, BannerData bannerData, ReachReceiveData reachReceiveData) {
        this.bannerProcessor = bannerProcessor;
        this.bannerData = bannerData;
        this.reachReceiveData = reachReceiveData;
    }

    @Override
    public final void onClick(View view) {
        BannerProcessor bannerProcessor = this.bannerProcessor;
        // Cancelled first so the delayed hide task cannot fire later against a banner that this
        // tap has already dismissed.
        bannerProcessor.cancelAutoHide();
        bannerProcessor.dismiss(true);

        BannerData bannerData = this.bannerData;
        if (!TextUtils.isEmpty(bannerData.getButtonDeeplink())) {
            DeeplinkRouter.openDeeplink(bannerData.getButtonDeeplink());

            String buttonActionCode = bannerData.getButtonActionCode();
            ReachReceiveData reachReceiveData = this.reachReceiveData;
            ReachActionReporter.reportAction(bannerProcessor, reachReceiveData, "ClickConfirm", buttonActionCode, null);

            EventService eventService = ServiceLocator.get(EventService.class);
            if (eventService != null) {
                HashMap<String, String> spmBHashMap = new HashMap<>();
                spmBHashMap.put("log_info", reachReceiveData.getLogInfo());
                // Tracked only when an EventService is registered; the received log info travels
                // under the log_info key.
                eventService.trackClick("page_virtual_reach", "page_virtual_reach", "clk", spmBHashMap);
            }
        }

        bannerProcessor.onDismissed();
    }
}
