package com.alrivik.feature.webwindow.injection.event;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.ui.base.controller.AbstractController;
import com.uc.base.jssdk.JsSdkBridge;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends events to every page's js-sdk: the events that native code asks for with
 * MSG_SEND_GLOBAL_JS_EVENT (a map of "event_name" and "event_params"), and the app events that
 * pages listen for (speech finished, payment result, prerendered page shown, web video ready).
 */
public class JSGlobalEventDispatcher extends AbstractController {

    static final String EVENT_TTS_DID_FINISH = "QKEVT_OnTTSDidFinish";
    static final String EVENT_PAY_RESULT = "QKEVT_OnPayResult";
    static final String EVENT_PRERENDER_PAGE_SHOW = "QKEVT_OnPrerenderPageShow";
    static final String EVENT_WEB_VIDEO_PLAY_PREPARED = "QKEVT_OnWebVideoPlayPrepared";

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_SEND_GLOBAL_JS_EVENT || msg == null || !(msg.obj instanceof Map)) {
            return;
        }
        Map<?, ?> map = (Map<?, ?>) msg.obj;
        Object name = map.get("event_name");
        if (!(name instanceof String) || TextUtils.isEmpty((String) name)) {
            return;
        }
        dispatch((String) name, map.get("event_params"));
    }

    @Override
    public void onNotification(int what, Message msg) {
        String event = null;
        if (what == NotificationDef.N_ON_TTS_DID_FINISH) {
            event = EVENT_TTS_DID_FINISH;
        } else if (what == NotificationDef.N_ON_PAY_RESULT) {
            event = EVENT_PAY_RESULT;
        } else if (what == NotificationDef.N_ON_PRERENDER_PAGE_SHOW) {
            event = EVENT_PRERENDER_PAGE_SHOW;
        } else if (what == NotificationDef.N_ON_VELNEVAN_WEB_VIDEO_PLAY_PREPARED) {
            event = EVENT_WEB_VIDEO_PLAY_PREPARED;
        }
        if (event != null) {
            dispatch(event, msg != null ? msg.obj : null);
        }
    }

    /** Sends event with params as JSON: a JSON object as is, a map converted, anything else as "data". */
    private static void dispatch(String event, Object params) {
        JSONObject json;
        if (params instanceof JSONObject) {
            json = (JSONObject) params;
        } else if (params instanceof Map) {
            json = new JSONObject((Map<?, ?>) params);
        } else {
            json = new JSONObject();
            if (params != null) {
                try {
                    json.put("data", String.valueOf(params));
                } catch (Exception ignored) {
                }
            }
        }
        JsSdkBridge.getInstance().dispatchEvent(event, json);
    }
}
