package com.alrivik.feature.study.shareexport.sharelink;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.MemberManager2;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Events of the weekly-VIP grant that comes with shared links: the dialog's showing, the grant
 * click and the grant's success. Each carries the user's member parameters.
 */
public final class ShareLinkStats {

    private static final String PAGE = "page_visual_share_link";

    private ShareLinkStats() {
    }

    public static void statWeeklyDialogShow() {
        StatAgent.onExposure(event("weekly_dialog", "show"), params());
    }

    public static void statWeeklyGrantClick() {
        StatAgent.onClick(event("weekly_grant", "click"), params());
    }

    public static void statWeeklyGrantSuccess() {
        StatAgent.onCustom(event("weekly_grant", "success"), params());
    }

    private static StatEvent event(String target, String action) {
        return StatEvent.ofWithArg(PAGE, "share_link_" + target + "_" + action,
                StrUtil.concat4("visual", "share_link", target, action), "visual");
    }

    private static HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(MemberManager2.getMemberParams());
        return params;
    }
}
