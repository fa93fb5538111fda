/*
 * Same flow as BelmeVelTipsClickListener for the VIP free-read view: a passing click with a
 * non-empty deeplink opens it through TrackerService, then logs and tracks
 * page_read_charge_act_guide_clk with the module id as act_id.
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
public final class VipFreeReadTipsClickListener implements View.OnClickListener {
    public final BelmeVelTipsInfo tipsInfo;

    public VipFreeReadTipsClickListener(BelmeVelTipsInfo tipsInfo) {
        this.tipsInfo = tipsInfo;
    }

    @Override
    public final void onClick(View v) {
        int checkedValue = VipFreeReadContentView.DEFAULT_VALUE;
        // Returns early unless ClickUtils.isFastClickView gives true.
        if (!ClickUtils.isFastClickView(v)) return;
        BelmeVelTipsInfo info = this.tipsInfo;
        String deepLink = info.getDeeplink();
        // Nothing is opened or reported when the deeplink is null or empty.
        if (deepLink == null || deepLink.length() == 0) return;
        TrackerService tracker = ServiceLocator.get(TrackerService.class);
        String dl = info.getDeeplink();
        tracker.openDeeplink(dl);
        int moduleId = info.getModuleId();
        Map<String, String> params = new LinkedHashMap<>();
        // For example, module id 12 is sent as act_id "12".
        params.put("act_id", String.valueOf(moduleId));
        Logger.debug("BelmeVelStatHelper", "statBelmeVelTipsGuideClick: " + params, false);
        EventService event = ServiceLocator.get(EventService.class);
        // The tracked parameters are the same map written to the debug log.
        event.trackClick("page_read", "page_read", "page_read_charge_act_guide_clk", params);
    }
}
