/*
 * Handles a click on a pay-page tips entry: after the click check and a non-empty deeplink, it
 * opens the deeplink through TrackerService, then logs and tracks a guide click carrying the tips
 * module id as act_id. Both services are looked up through ServiceLocator on each click.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelTipsInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import app.service.api.EventService;
import app.service.api.TrackerService;

import locator.ServiceLocator;

/**
 * Opens the tips deeplink and reports the guide click.
 */
public final class BelmeVelTipsClickListener implements View.OnClickListener {

    public final BelmeVelTipsInfo tipsInfo;

    public BelmeVelTipsClickListener(BelmeVelTipsInfo tipsInfo) {
        this.tipsInfo = tipsInfo;
    }

    @Override
    public final void onClick(View view) {
        int flag = BuyOnlyContentView.DEFAULT_FLAG;
        // Returns early unless ClickUtils.isFastClickView gives true.
        if (!ClickUtils.isFastClickView(view)) {
            return;
        }
        BelmeVelTipsInfo tips = this.tipsInfo;
        String deepLink = tips.getDeeplink();
        // A null or empty deeplink ends the click before anything is opened or reported.
        if (deepLink == null || deepLink.length() == 0) {
            return;
        }
        TrackerService tracker = ServiceLocator.get(TrackerService.class);
        String deepLink2 = tips.getDeeplink();
        tracker.openDeeplink(deepLink2);
        int id = tips.getModuleId();
        // LinkedHashMap keeps insertion order, so the logged text lists keys as they were put.
        Map<String, String> map = new LinkedHashMap<>();
        // For example, module id 7 gives act_id "7", which is logged as
        // "statBelmeVelTipsGuideClick: {act_id=7}".
        map.put("act_id", String.valueOf(id));
        String result = "statBelmeVelTipsGuideClick: " + map;
        Logger.debug("BelmeVelStatHelper", result, false);
        EventService eventService = ServiceLocator.get(EventService.class);
        // The same map that was logged is sent as the click parameters for page_read.
        eventService.trackClick("page_read", "page_read", "page_read_charge_act_guide_clk", map);
    }
}
