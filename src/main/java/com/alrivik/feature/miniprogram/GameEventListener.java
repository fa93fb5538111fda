/*
 * Handles game lifecycle and UI callbacks from the mini-game SDK and turns them into two kinds of
 * output. One is statistics events sent through StatAgent, with parameters built by
 * MiniProgramCache.buildStatParams. The other is global JS events posted on MessageBus as a map
 * holding event_name and a JSONObject event_params. Lifecycle callbacks also update per-game state
 * in MiniProgramCache: open stores a fresh loading token, start and refresh record a duration, and
 * resume, open, start and refresh may mark the game foreground or background. Every JS event build
 * sits in a try block that discards exceptions, so failures there never propagate back to the SDK.
 */
package com.alrivik.feature.miniprogram;

import android.content.Context;
import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.msg.MessageDef;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import minigamestat.MiniProgramCache;
import minigamestat.SpmBuilder;

import org.json.JSONObject;

import minigamesdk.GameEventCallback;

import app.camera.contract.StatEvent;

import messaging.MessageBus;

class GameEventListener implements GameEventCallback {

    @Override
    public void onAboutClick(String appId, String entry) {
        Map<String, String> params = MiniProgramCache.buildStatParams(appId, entry);
        StatEvent event = StatEvent.ofBasic("page_miniprogram_container", "about_click", SpmBuilder.buildSpm("miniprogram_container", "about", "click"));
        StatAgent.trackEvent(event, params);
    }

    @Override
    public void onGameResume(String appId, String entry, boolean exit) {
        // When exit is true the game is marked foreground, otherwise background; the JS event is
        // posted in both cases.
        if (exit) {
            MiniProgramCache.markForeground(appId, entry);
        } else {
            MiniProgramCache.markBackground(appId, entry);
        }
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("type", "minigame");
            eventParams.put("game_id", appId);
            eventParams.put("entry", entry);
            HashMap map = new HashMap();
            map.put("event_name", "UCEVT_MiniGame_GameResumeNotify");
            map.put("event_params", eventParams);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, map);
        } catch (Exception exception) {

        }
    }

    @Override
    public void onGameOpen(String appId, String entry, boolean isFg) {
        // Each open stores a new random UUID under appId in loadingTokens.
        String token = UUID.randomUUID().toString();
        MiniProgramCache.loadingTokens.put(appId, token);

        Map<String, String> params = MiniProgramCache.buildStatParams(appId, entry);
        // The loading-page stat uses event id 19999 with action open, passing null for the two
        // arguments between the action name and the SPM.
        StatAgent.trackCustomEvent("page_miniprogram_loading", 19999, "open", null,
                null, SpmBuilder.buildSpm("miniprogram_loading", "0", "0"), params);

        // Opening marks the game background only when isFg is true; otherwise the cache state is
        // not touched.
        if (isFg) {
            MiniProgramCache.markBackground(appId, entry);
        }
    }

    /**
     * Custom events are ignored: the map is neither recorded nor forwarded.
     */
    @Override
    public void onCustomEvent(String appId, String entry, HashMap<String, String> map) {
    }

    @Override
    public void onGamePause(String appId, String entry, String timer, boolean isFg) {
        // Pause only logs and posts a JS event; it sends no stat, changes no cache state, and its
        // payload uses the key entrance_type instead of entry.
        Logger.log("MiniProgramController", "onGamePause:" + appId + ", pauseEntranceType=" + entry);
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("type", "minigame");
            eventParams.put("game_id", appId);
            eventParams.put("entrance_type", entry);
            HashMap map = new HashMap();
            map.put("event_name", "UCEVT_MiniGame_GamePauseNotify");
            map.put("event_params", eventParams);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, map);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onGameActiveTime(String appId, String entry, int time, String timer, String currentTime, boolean isFg) {
        Logger.log("MiniProgramController", "onGameActiveTime:" + appId + ", duration=" + time);

        Map<String, String> params = MiniProgramCache.buildStatParams(appId, entry);
        // valid_time is the time argument as a decimal string, so 42 becomes "42"; the JS payload
        // below carries the same value as a number under game_duration.
        params.put("valid_time", String.valueOf(time));
        StatAgent.trackCustomEvent("page_miniprogram_container", 19999, "visit_time", null,
                null, SpmBuilder.buildSpm("miniprogram_container", "0", "0"), params);

        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("type", "minigame");
            eventParams.put("game_id", appId);
            eventParams.put("game_duration", time);
            eventParams.put("entry", entry);
            // timer and currentTime are forwarded as biz_id and biz_data, and isFg as isClosed.
            eventParams.put("biz_id", timer);
            eventParams.put("biz_data", currentTime);
            eventParams.put("isClosed", isFg);
            HashMap map = new HashMap();
            map.put("event_name", "UCEVT_MiniGame_GameActiveDurationNotify");
            map.put("event_params", eventParams);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, map);
        } catch (Exception exception) {

        }
    }

    @Override
    public void onAddToHomepageClick(String appId, String entry) {
        // This click, like the refresh, cancel and close clicks, only sends a basic stat event;
        // each uses its own action name and SPM parts.
        StatAgent.trackEvent(StatEvent.ofBasic("page_miniprogram_container", "add_to_homepage_click",
                SpmBuilder.buildSpm("miniprogram_container", "head", "collect_btn")),
                MiniProgramCache.buildStatParams(appId, entry));
    }

    @Override
    public void onGameExit(String appId, String entry) {
        // Exit only posts a JS event; it sends no stat and changes no cache state.
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("type", "minigame");
            eventParams.put("game_id", appId);
            eventParams.put("entry", entry);
            HashMap map = new HashMap();
            map.put("event_name", "UCEVT_MiniGame_GameExitNotify");
            map.put("event_params", eventParams);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, map);
        } catch (Exception exception) {

        }
    }

    @Override
    public void onGameStart(String appId, String entry, long time, boolean b, boolean isFg, Map<String, String> map) {
        // Duration is recorded first, then b alone decides whether the game is marked foreground;
        // when b is false no mark is made.
        MiniProgramCache.recordDuration(appId, entry, time, isFg, map);
        if (b) {
            MiniProgramCache.markForeground(appId, entry);
        }
        // The incoming map reaches only the cache; the JS payload carries just type, game_id and
        // entry, in a local named map2 to avoid shadowing the parameter.
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("type", "minigame");
            eventParams.put("game_id", appId);
            eventParams.put("entry", entry);
            HashMap map2 = new HashMap();
            map2.put("event_name", "UCEVT_MiniGame_GameStartNotify");
            map2.put("event_params", eventParams);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, map2);
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onInterceptClick(Context context, String appId, String entry, View.OnClickListener runnable) {
        // Always returns false without calling the listener, so no click is intercepted here.
        return false;
    }

    @Override
    public void onRequest(String appId, String entry, String method, String hot, boolean jsonStr) {
        // hot is recorded as url and jsonStr as incrosslist in text form, so true becomes "true".
        // Empty strings take the place of the nulls and SPM used by the other custom stats.
        Map<String, String> params = MiniProgramCache.buildStatParams(appId, entry);
        params.put("method", method);
        params.put("url", hot);
        params.put("incrosslist", String.valueOf(jsonStr));
        StatAgent.trackCustomEvent("page_miniprogram_container", 19999, "request", "",
                "", "", params);
    }

    @Override
    public void onRefreshClick(String appId, String entry) {
        StatAgent.trackEvent(StatEvent.ofBasic("page_miniprogram_container", "refresh_click",
                SpmBuilder.buildSpm("miniprogram_container", "refresh", "click")),
                MiniProgramCache.buildStatParams(appId, entry));
    }

    @Override
    public void onCancelClick(String appId, String entry) {
        StatAgent.trackEvent(StatEvent.ofBasic("page_miniprogram_container", "cancel_click",
                SpmBuilder.buildSpm("miniprogram_container", "cancel", "click")),
                MiniProgramCache.buildStatParams(appId, entry));
    }

    @Override
    public void onCloseClick(String appId, String entry) {
        StatAgent.trackEvent(StatEvent.ofBasic("page_miniprogram_container", "close_click",
                SpmBuilder.buildSpm("miniprogram_container", "head", "close_btn")),
                MiniProgramCache.buildStatParams(appId, entry));
    }

    @Override
    public void onGameRefresh(String appId, String entry, long time, boolean b, boolean isFg, Map<String, String> map) {
        // Refresh follows the same steps as onGameStart, differing only in the JS event name.
        MiniProgramCache.recordDuration(appId, entry, time, isFg, map);
        if (b) {
            MiniProgramCache.markForeground(appId, entry);
        }
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("type", "minigame");
            eventParams.put("game_id", appId);
            eventParams.put("entry", entry);
            HashMap map2 = new HashMap();
            map2.put("event_name", "UCEVT_MiniGame_GameRefreshNotify");
            map2.put("event_params", eventParams);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, map2);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onShareClick(String appId, String entry) {
        Map<String, String> params = MiniProgramCache.buildStatParams(appId, entry);
        // Share adds a fixed sharetype of menu to the common stat params.
        params.put("sharetype", "menu");
        StatAgent.trackEvent(StatEvent.ofBasic("page_miniprogram_container", "share_click",
                SpmBuilder.buildSpm("miniprogram_container", "share", "click")), params);
    }

}
