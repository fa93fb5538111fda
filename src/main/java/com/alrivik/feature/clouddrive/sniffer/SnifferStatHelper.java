/*
 * Builds the sniffer's statistics events and sends them with StatAgent.trackEventWithParams. Most
 * reports start from getCommonParams, which reads the sniff entry and summarizes a
 * SnifferItemList. itemParams adds one item's fields, and each report method then puts its own
 * keys. Later puts overwrite earlier ones, so a caller's extra map can replace common keys.
 * statSaveDialogClose is the exception and sends only a task id and the entry.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.sniffer.floatball.IBaseFloatPageView;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;

/**
 * The statistics of the sniffer's float ball, dialog and item actions. Every event carries the
 * common params of the sniff list (page, counts, strong sniff, entry).
 */
public final class SnifferStatHelper {
    /**
     * All these events use SnifferStatDefs.PAGE; each SPM is the sniffer prefix plus a tail, e.g.
     * "a2s0k.sniffer" + "." + "ball.show" gives "a2s0k.sniffer.ball.show".
     */
    private static final StatEvent BALL_SHOW = event("sniffer_ball_show", "ball.show");
    private static final StatEvent BALL_CLICK = event("sniffer_ball_click", "ball.click");
    private static final StatEvent BALL_TAP = event("sniffer_ball_tap", "ball.tap");
    private static final StatEvent LAYOUT_SHOW = event("sniffer_layout_show", "layout.show");
    private static final StatEvent SAVE_LAYOUT = event("sniffer_save_layout", "layout.save");
    private static final StatEvent DIALOG_EXPOSE = event("sniffer_dialog_expose", "dialog.expose");
    private static final StatEvent ACTION_START = event("sniffer_action_start", "action.start");
    private static final StatEvent ACTION_CLICK = event("sniffer_action_click", "action.click");
    private static final StatEvent DEEP_SNIFF_RESULT = event("sniffer_deep_sniff_result", "deep_sniff.result");

    private SnifferStatHelper() {
    }

    private static StatEvent event(String name, String spmTail) {
        return StatEvent.ofBasic(SnifferStatDefs.PAGE, name, SnifferStatDefs.SPM + "." + spmTail);
    }

    /** The params every sniffer event carries; a new map the caller may add to. */
    public static Map<String, String> getCommonParams(SnifferItemList list) {
        // A fresh map on every call, so one report's additions never leak into another.
        HashMap<String, String> params = new HashMap<>();
        params.put("entry", CloudSniffHelper.getSniffEntry());
        // With no list only entry and a count of "0" are sent; page_url, strong_sniff and the
        // per-group counts are left out.
        if (list == null) {
            params.put("count", "0");
            return params;
        }
        params.put("page_url", list.getPageUrl() == null ? "" : list.getPageUrl());
        params.put("count", String.valueOf(list.getCount()));
        params.put("strong_sniff", list.isStrongSniff() ? "1" : "0");
        for (SnifferItemGroup group : list.getGroups()) {
            // One key per group, named from the lowercased type: a type named VIDEO holding 3
            // items gives "video_count" = "3". Empty groups still report "0".
            params.put(group.type.name().toLowerCase() + "_count", String.valueOf(group.items.size()));
        }
        return params;
    }

    /**
     * Adds the item's type, url, title and index on top of the common params, with null strings
     * sent as empty; a null item leaves only the common params.
     */
    private static Map<String, String> itemParams(SnifferItemList list, SnifferItem item) {
        Map<String, String> params = getCommonParams(list);
        if (item != null) {
            params.put("item_type", item.type == null ? "" : item.type.name().toLowerCase());
            params.put("item_url", item.url == null ? "" : item.url);
            params.put("item_title", item.title == null ? "" : item.title);
            params.put("item_index", String.valueOf(item.index));
        }
        return params;
    }

    /**
     * A null style is sent as an empty bar_style rather than leaving the key out.
     */
    private static String styleName(IBaseFloatPageView.FloatBarStyle style) {
        return style == null ? "" : style.name().toLowerCase();
    }

    public static void reportBallShow(SnifferItemList list, boolean directShow, IBaseFloatPageView.FloatBarStyle style) {
        Map<String, String> params = getCommonParams(list);
        // Flags are sent as "1" or "0" strings, as with strong_sniff.
        params.put("direct_show", directShow ? "1" : "0");
        params.put("bar_style", styleName(style));
        StatAgent.trackEventWithParams(BALL_SHOW, params);
    }

    public static void reportBallClick(SnifferItemList list, IBaseFloatPageView.FloatBarStyle style) {
        Map<String, String> params = getCommonParams(list);
        params.put("bar_style", styleName(style));
        StatAgent.trackEventWithParams(BALL_CLICK, params);
    }

    public static void reportBallTap(SnifferItemList list, IBaseFloatPageView.FloatBarStyle style) {
        Map<String, String> params = getCommonParams(list);
        params.put("bar_style", styleName(style));
        StatAgent.trackEventWithParams(BALL_TAP, params);
    }

    /** A layout (tips, list or toolbox) was shown; the caller's params are added. */
    public static void reportLayout(SnifferItemList list, Map<String, String> extra) {
        Map<String, String> params = getCommonParams(list);
        if (extra != null) {
            // Applied after the common params, so extra keys replace common ones of the same name.
            params.putAll(extra);
        }
        StatAgent.trackEventWithParams(LAYOUT_SHOW, params);
    }

    /** A save was started from a layout; item is null for a save-all. */
    public static void reportSaveLayout(SnifferItemList list, SnifferItem item, Map<String, String> extra) {
        // For a save-all the item is null, so no item_ keys are sent.
        Map<String, String> params = itemParams(list, item);
        if (extra != null) {
            params.putAll(extra);
        }
        StatAgent.trackEventWithParams(SAVE_LAYOUT, params);
    }

    public static void reportShowDialog(SnifferItemList list) {
        StatAgent.trackEventWithParams(DIALOG_EXPOSE, getCommonParams(list));
    }

    /**
     * Same params as reportAction but sent under ACTION_START instead of ACTION_CLICK.
     */
    public static void reportActionStart(SnifferItemList list, SnifferItem item, String action, String source) {
        Map<String, String> params = itemParams(list, item);
        params.put("action", action);
        params.put("source", source);
        StatAgent.trackEventWithParams(ACTION_START, params);
    }

    /**
     * Shared by the download, play, save, save_to, open and open_cloud reports, which differ only
     * in the action string; source comes from the caller as given.
     */
    private static void reportAction(SnifferItemList list, SnifferItem item, String action, String source) {
        Map<String, String> params = itemParams(list, item);
        params.put("action", action);
        params.put("source", source);
        StatAgent.trackEventWithParams(ACTION_CLICK, params);
    }

    public static void reportDownloadAction(SnifferItemList list, SnifferItem item, String source) {
        reportAction(list, item, "download", source);
    }

    public static void reportPlayAction(SnifferItemList list, SnifferItem item, String source) {
        reportAction(list, item, "play", source);
    }

    public static void reportSaveAction(SnifferItemList list, SnifferItem item, String source) {
        reportAction(list, item, "save", source);
    }

    public static void reportSaveToAction(SnifferItemList list, SnifferItem item, String source) {
        reportAction(list, item, "save_to", source);
    }

    public static void reportOpen(SnifferItemList list, SnifferItem item, String source) {
        reportAction(list, item, "open", source);
    }

    public static void reportOpenCloud(SnifferItemList list, SnifferItem item, String source) {
        reportAction(list, item, "open_cloud", source);
    }

    /** The outcome of a deep sniff: success, and how long it took when a start time is known. */
    public static void reportDeepSniffResult(SnifferItemList list, SnifferItem item) {
        Map<String, String> params = itemParams(list, item);
        if (item != null) {
            // "1" only for DeepSniffStatus.Success; any other status, null included, gives "0".
            params.put("result", item.deepSniffStatus == SnifferItem.DeepSniffStatus.Success ? "1" : "0");
            // cost is the current System.currentTimeMillis minus startTime, e.g. a start 2500 ms
            // ago gives "2500"; a zero or negative startTime sends no cost.
            if (item.startTime > 0) {
                params.put("cost", String.valueOf(System.currentTimeMillis() - item.startTime));
            }
        }
        StatAgent.trackEventWithParams(DEEP_SNIFF_RESULT, params);
    }

    /** The save dialog opened from the sniffer was closed. */
    public static void statSaveDialogClose(String taskId) {
        // Skips getCommonParams and sends only task_id (empty when missing) and entry.
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", TextUtils.isEmpty(taskId) ? "" : taskId);
        params.put("entry", CloudSniffHelper.getSniffEntry());
        StatAgent.trackEventWithParams(SnifferStatKeys.SAVE_DIALOG_CLOSE, params);
    }
}
