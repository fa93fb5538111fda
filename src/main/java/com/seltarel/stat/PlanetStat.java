/*
 * Reports the planet detail page's analytics events to StatAgent as clicks or exposures. Each
 * public method builds the shared parameter map with params and may add event-specific keys. It
 * then calls click or exposure, which wrap the page id, the event id and an spm into a StatEvent.
 * The spm is "planet.detail." followed by the method's suffix.
 */
package com.seltarel.stat;

import com.alrivik.business.stat.StatAgent;
import com.seltarel.data.PlanetRouteData;
import com.seltarel.data.planet.PlanetDetailData;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;

/**
 * Stat events of the planet detail page. Every event carries the planet id, title, follow state,
 * route tag and hot id, and the current channel and tag name; null route or detail leave their
 * fields empty.
 */
public final class PlanetStat {

    /**
     * Page id given to every event of this class.
     */
    private static final String PAGE = "page_planet_detail";
    private static final String SPM_PREFIX = "planet.detail.";

    private PlanetStat() {
    }

    /** A page was bound and shown. */
    public static void reportBind(PlanetRouteData routeData, PlanetDetailData detail, String channelId, String tagName) {
        // Exposure with only the shared keys; its spm comes out as "planet.detail.page.show".
        exposure("planet_detail_show", "page.show", params(routeData, detail, channelId, tagName));
    }

    /** A bottom channel tab was selected. */
    public static void reportTabSelect(PlanetRouteData routeData, PlanetDetailData detail, String channelId,
                                       String tagName) {
        click("tab_select", "tab.select", params(routeData, detail, channelId, tagName));
    }

    /** The user stayed on a channel tab; stayType is "0" for a tab switch. */
    public static void reportTabStay(PlanetRouteData routeData, PlanetDetailData detail, String channelId,
                                     String stayType, String tagName) {
        Map<String, String> params = params(routeData, detail, channelId, tagName);
        // stay_type is put as given, not through nonNull, so a null stayType goes into the map as
        // null.
        params.put("stay_type", stayType);
        exposure("tab_stay", "tab.stay", params);
    }

    /**
     * Click with only the shared keys, spm "planet.detail.publish.click".
     */
    public static void reportPublishClick(PlanetRouteData routeData, PlanetDetailData detail, String channelId,
                                          String tagName) {
        click("publish_click", "publish.click", params(routeData, detail, channelId, tagName));
    }

    /**
     * The follow button was pressed. status is the requested state ("1" follow), from the entry
     * and page the current list page.
     */
    public static void reportFollowClick(PlanetRouteData routeData, PlanetDetailData detail, String channelId,
                                         String status, String from, String page, String tagName) {
        Map<String, String> params = params(routeData, detail, channelId, tagName);
        // status, follow_from and page are put as given, so null arguments stay null here while
        // the shared fields are turned into "".
        params.put("status", status);
        params.put("follow_from", from);
        params.put("page", page);
        click("follow_click", "follow.click", params);
    }

    public static void reportUnfollowDialogShow(PlanetRouteData routeData, PlanetDetailData detail, String channelId,
                                                String tagName) {
        // Exposure with only the shared keys, spm "planet.detail.unfollow_dialog.show".
        exposure("unfollow_dialog_show", "unfollow_dialog.show", params(routeData, detail, channelId, tagName));
    }

    /** The unfollow dialog was answered: choice 0 cancel, 1 confirm. */
    public static void reportUnfollowChoice(PlanetRouteData routeData, PlanetDetailData detail, int choice,
                                            String channelId, String tagName) {
        Map<String, String> params = params(routeData, detail, channelId, tagName);
        // The int choice is turned into text, so a confirm reports "1".
        params.put("choice", String.valueOf(choice));
        click("unfollow_dialog_click", "unfollow_dialog.click", params);
    }

    public static void reportShare(PlanetRouteData routeData, PlanetDetailData detail, String channelId,
                                   String tagName) {
        // Click with spm "planet.detail.more.share".
        click("more_share_click", "more.share", params(routeData, detail, channelId, tagName));
    }

    public static void reportHome(PlanetRouteData routeData, PlanetDetailData detail, String channelId,
                                  String tagName) {
        // Click with spm "planet.detail.more.home".
        click("more_home_click", "more.home", params(routeData, detail, channelId, tagName));
    }

    private static Map<String, String> params(PlanetRouteData routeData, PlanetDetailData detail, String channelId,
                                              String tagName) {
        // A fresh map on each call, so the extra keys one event adds never reach another event.
        Map<String, String> params = new HashMap<>();
        // The four route fields planet_id, route_tag_id, hot_id and from all become "" when
        // routeData is null, and each null getter result also becomes "".
        params.put("planet_id", routeData == null ? "" : nonNull(routeData.getPlanetId()));
        params.put("route_tag_id", routeData == null ? "" : nonNull(routeData.getTagId()));
        params.put("hot_id", routeData == null ? "" : nonNull(routeData.getHotId()));
        params.put("from", routeData == null ? "" : nonNull(routeData.getFrom()));
        params.put("planet_title", detail == null ? "" : nonNull(detail.getTitle()));
        // is_follow is "1" only for a non-null detail whose isFollowed is true; a null detail
        // reports "0" rather than "".
        params.put("is_follow", detail != null && detail.isFollowed() ? "1" : "0");
        params.put("channel_id", nonNull(channelId));
        params.put("tag_name", nonNull(tagName));
        return params;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * For example, click("tab_select", "tab.select", params) sends event tab_select with spm
     * "planet.detail.tab.select".
     */
    private static void click(String eventId, String spmSuffix, Map<String, String> params) {
        StatAgent.onClick(StatEvent.ofBasic(PAGE, eventId, SPM_PREFIX + spmSuffix), params);
    }

    private static void exposure(String eventId, String spmSuffix, Map<String, String> params) {
        StatAgent.onExposure(StatEvent.ofBasic(PAGE, eventId, SPM_PREFIX + spmSuffix), params);
    }
}
