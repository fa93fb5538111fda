/*
 * Receives ad action callbacks from the mini-game SDK. Each action is recorded in
 * MiniProgramCache, then part of its fields are forwarded over MessageBus as the global JS event
 * UCEVT_MiniGame_AdActionNotify.
 */
package com.alrivik.feature.miniprogram;

import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import admodel.AdActionInfo;

import minigamestat.MiniProgramCache;

import org.json.JSONObject;

import minigamesdk.AdEventCallback;

import messaging.MessageBus;

class AdEventListener implements AdEventCallback {

    @Override
    public void onAdAction(AdActionInfo adActionInfo) {
        // A null action is dropped before anything is recorded or sent.
        if (adActionInfo == null) {
            return;
        }
        // Recording runs before the JSON step, so it still happens if building or sending the
        // event throws; null fills the ninth argument.
        MiniProgramCache.recordAdEvent(adActionInfo.gameId, adActionInfo.adSdk,
                adActionInfo.adType, adActionInfo.adAction, adActionInfo.entry,
                adActionInfo.adId, adActionInfo.adStatus, adActionInfo.isEnded,
                null, adActionInfo.extraParams);

        try {
            // adId, adStatus and extraParams go only to the cache; the JS payload carries the
            // other six fields.
            JSONObject json2 = new JSONObject();
            json2.put("type", "minigame");
            json2.put("game_id", adActionInfo.gameId);
            json2.put("ad_type", adActionInfo.adType);
            json2.put("ad_sdk", adActionInfo.adSdk);
            json2.put("ad_action", adActionInfo.adAction);
            json2.put("entry", adActionInfo.entry);
            json2.put("isEnded", adActionInfo.isEnded);
            HashMap map = new HashMap();
            map.put("event_name", "UCEVT_MiniGame_AdActionNotify");
            map.put("event_params", json2);
            // Exceptions from the puts or the send are swallowed here, so they never reach the SDK
            // caller.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, map);
        } catch (Exception ignored) {

        }
    }

}
