/*
 * Static stat helper for the recommend tab, with all state in two static maps. reportCardEnter
 * stamps an uptime per card id, and reportCardLeave removes it to send the stay time, so enter and
 * leave must use the same id. setCommonParams replaces the params that trackClick merges under
 * each click's own params.
 */
package com.talvovex.home.tab.recommend;

import android.os.SystemClock;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats of the home recommend tab: a card entering and leaving the screen (with its stay time) and
 * clicks on it. The params of the card now shown are kept and sent with every click.
 */
public final class RecommendTabStats {

    private static final String PAGE_NAME = "Page_home_recommend";
    private static final String SCENE_NAME = "recommend";
    private static final String CATEGORY_NAME = "ai_mobile_pic";

    /**
     * Replaced as a whole by setCommonParams and read only by trackClick.
     */
    private static final Map<String, String> commonParams = new HashMap<>();
    /**
     * Maps card id to uptime at enter. An id entered twice keeps the later time, and a leave with
     * no matching enter sends no stay_time.
     */
    private static final Map<String, Long> enterTimes = new HashMap<>();

    private RecommendTabStats() {
    }

    public static void setCommonParams(Map<String, String> params) {
        commonParams.clear();
        if (params != null) {
            commonParams.putAll(params);
        }
    }

    /** The recommend page was entered (its first detail list shown); enter_from is its source. */
    public static void onEnter(String enterFrom) {
        Map<String, String> args = new HashMap<>();
        args.put("enter_from", enterFrom != null ? enterFrom : "");
        StatAgent.exposure(StatEvent.ofWithArg(PAGE_NAME, "page_enter", StrUtil.concat3(SCENE_NAME, "page", "enter"),
                CATEGORY_NAME), args);
    }

    public static void reportCardEnter(String cardId, Map<String, String> params) {
        // Uptime is monotonic, so a wall-clock change cannot skew the stay time.
        enterTimes.put(cardId, SystemClock.uptimeMillis());
        StatAgent.exposure(StatEvent.ofWithArg(PAGE_NAME, "card_enter", StrUtil.concat3(SCENE_NAME, "card", "enter"),
                CATEGORY_NAME), copy(params));
    }

    public static void reportCardLeave(String cardId, Map<String, String> params) {
        Map<String, String> args = copy(params);
        Long enterTime = enterTimes.remove(cardId);
        if (enterTime != null) {
            // For example, entering at uptime 10000 ms and leaving at 13500 ms sends stay_time
            // "3500".
            args.put("stay_time", String.valueOf(SystemClock.uptimeMillis() - enterTime));
        }
        StatAgent.logClick(StatEvent.ofWithArg(PAGE_NAME, "card_leave", StrUtil.concat3(SCENE_NAME, "card", "leave"),
                CATEGORY_NAME), args);
    }

    public static void trackClick(Map<String, String> params) {
        // Common params go in first and the click's own params after, so a key present in both
        // takes the click's value.
        Map<String, String> args = new HashMap<>(commonParams);
        if (params != null) {
            args.putAll(params);
        }
        StatAgent.logClick(StatEvent.ofWithArg(PAGE_NAME, "card_click", StrUtil.concat3(SCENE_NAME, "card", "click"),
                CATEGORY_NAME), args);
    }

    private static Map<String, String> copy(Map<String, String> params) {
        return params != null ? new HashMap<>(params) : new HashMap<>();
    }
}
