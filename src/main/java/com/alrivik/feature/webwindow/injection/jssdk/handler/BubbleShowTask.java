/*
 * A Runnable that builds a navigation bubble from the operation fields a page sent and applies it
 * through the message bus. It then records the hand-over time, answers the page and logs a stat
 * event. All inputs are fixed at construction, and run does the whole job in one pass on whatever
 * thread it is posted to.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigation.navilottie.NaviBubbleData;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import app.navi.NaviBubbleLog;
import appconfig.AppConfig;
import jsapi.JsApiCallback;
import messagebus.MessageBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * navigation.showOperation: hands the page's operation bubble to the navigation, which shows it
 * over the widget of its url (or business id); the show time is kept, so the next bubble waits for
 * the configured gap, and the page is answered.
 */
public final class BubbleShowTask implements Runnable {
    private final String iconUrl;
    private final JSONObject reply;
    private final JsApiCallback callback;
    private final HashMap<String, String> stat;
    private final String dataId;
    private final String mid;
    private final String url;
    private final int displayCount;
    private final int duration;
    private final String content;
    private final String picPath;
    private final String clickUrl;
    private final String displayInterval;
    private final String startTime;
    private final String endTime;
    private final String bizId;

    public BubbleShowTask(String iconUrl, JSONObject reply, JsApiCallback callback, HashMap<String, String> stat,
                          String dataId, String mid, String url, int displayCount, int duration, String content,
                          String picPath, String clickUrl, String displayInterval, String startTime, String endTime,
                          String bizId) {
        this.iconUrl = iconUrl;
        this.reply = reply;
        this.callback = callback;
        this.stat = stat;
        this.dataId = dataId;
        this.mid = mid;
        this.url = url;
        this.displayCount = displayCount;
        this.duration = duration;
        this.content = content;
        this.picPath = picPath;
        this.clickUrl = clickUrl;
        this.displayInterval = displayInterval;
        this.startTime = startTime;
        this.endTime = endTime;
        this.bizId = bizId;
    }

    @Override
    public void run() {
        // The url and bizId become the bubble's match fields; the icons, texts, link, counts,
        // interval and time window are copied across unchanged.
        NaviBubbleData bubbleData = new NaviBubbleData();
        bubbleData.matchUrl = url;
        bubbleData.matchBizId = bizId;
        bubbleData.mid = mid;
        bubbleData.dataId = dataId;
        bubbleData.bubbleTitleIcon = iconUrl;
        bubbleData.bubbleContentIcon = picPath;
        bubbleData.bubbleTitleContent = content;
        bubbleData.bubbleLinkUrl = clickUrl;
        bubbleData.bubbleDisplayCount = displayCount;
        bubbleData.bubbleDisplayTime = duration;
        bubbleData.bubbleDisplayInterval = displayInterval;
        bubbleData.startTime = startTime;
        bubbleData.endTime = endTime;
        NaviBubbleLog.logBubble("showOperation apply " + bubbleData);
        // The bubble travels as the message object of MSG_APPLY_NAVI_BUBBLE, and both int
        // arguments are 0.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_APPLY_NAVI_BUBBLE, 0, 0, bubbleData);
        // The time is stored when the bubble is handed to the bus, in milliseconds since the
        // epoch, under setting_navi_oper_bubble_show_time, whatever the receiver then does with
        // it.
        AppConfig.getInstance().putLong("setting_navi_oper_bubble_show_time", System.currentTimeMillis());
        try {
            // reply must be non-null; a failed put is ignored and the page is still answered.
            reply.put("success", true);
        } catch (JSONException e) {
        }
        // A null callback skips only the answer; the stat event below is still sent.
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, reply));
        }
        // stat must be non-null; result "0" is added to the caller's map before the map goes out
        // as the navi_appworker_bubble event with id 19999.
        stat.put("result", "0");
        StatAgent.onEvent(null, 19999, "navi_appworker_bubble", null, null, null, stat);
    }
}
