/*
 * Dispatches navigation.* calls from web pages by function name, mostly by forwarding positional
 * Object[] payloads over the message bus to the receiver that handles navigation data. Some
 * branches answer at once, some pass the callback (or a wrapper around it) along so the reply
 * arrives later, and the bubble branch posts a BubbleShowTask to the work thread. Replies built
 * here go through replyResult, or through the shared result variable that is sent once at the end
 * of execute. execute returns "" on every path, so results reach the page only through the
 * callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigation.cms.data.CMSBubbleOperConfData;
import com.alrivik.feature.navigation.cms.model.BubbleOperConfManager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import appconfig.AppConfig;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import messagebus.MessageBus;
import naviapi.NavigationApiHelper;
import app.navi.NaviBubbleLog;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 navigation.* 相关的 JS API
 */
public class NavigationJsApiHandler implements JsApiHandler {
    @Override
    public String execute(String func, JSONObject args, int callbackId, String originUrl, JsApiCallback callback) {
        // Set only by the isExists error path and by removeNavigation; branches that reply
        // themselves leave it null, so the send at the end is skipped for them.
        JSApiResult result = null;
        if ("navigation.isExists".equals(func)) {
            try {
                String url = args.optString("url", "");
                String title = args.optString("title", "");
                String bizId = args.optString("biz_id", "");
                boolean isRegExp = args.optBoolean("isRegExp", false);
                // No reply is sent here; answering the page is left to the
                // NavigationExistsCallback carried in the payload, whose element order must match
                // what the receiver reads.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION, 0, 0,
                        new Object[]{url, title, isRegExp, new NavigationExistsCallback(callback), bizId});
            } catch (Exception e) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("navigation.addNavigation".equals(func)) {
            // The last argument is the only difference from addNaviAndAppWidget: false here, true
            // there.
            NavigationApiHelper.addNavigation(callback, args, originUrl, false);
        } else if ("navigation.addNaviAndAppWidget".equals(func)) {
            NavigationApiHelper.addNavigation(callback, args, originUrl, true);
        } else if ("navigation.removeNavigation".equals(func)) {
            JSONObject reply = new JSONObject();
            try {
                String bizId = args.optString("biz_id", "");
                String url = args.optString("url", "");
                String dataId = args.optString("data_id", "");
                String mid = args.optString("mid", "");
                String addType = args.optString("add_type", "");
                String source = args.optString("source", "");
                // Success is reported as soon as the message has been sent, without waiting on the
                // removal itself; only an exception while reading args or sending turns it into
                // false.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_REMOVE_NAVIGATION_WIDGET, 0, 0,
                        new Object[]{url, bizId, addType, dataId, mid, source});
                reply.put("success", true);
            } catch (Exception e) {
                try {
                    reply.put("success", false);
                } catch (JSONException exception) {
                }
            }
            result = new JSApiResult(JSApiResult.JsResultStatus.OK, reply);
        } else if ("navigation.changeNavigation".equals(func)) {
            // Only calls whose originUrl equals this one fixed host string go further; any other
            // origin, null included, gets success false with error_code 3.
            if (!TextUtils.equals(originUrl, "www.trusted-host.example")) {
                replyResult(callback, false, 3);
                return "";
            }
            try {
                String originUrlUrl = args.optString("origin_url", "");
                String originUrlTitle = args.optString("origin_title", "");
                String originUrlRegex = args.optString("origin_url_regex", "");
                String originUrlBizId = args.optString("origin_biz_id", "");
                // At least one origin selector is needed to find the entry to modify; with all
                // four empty the reply is success false with error_code 1.
                if (TextUtils.isEmpty(originUrlUrl) &&
                        TextUtils.isEmpty(originUrlTitle) &&
                        TextUtils.isEmpty(originUrlRegex) &&
                        TextUtils.isEmpty(originUrlBizId)) {
                    replyResult(callback, false, 1);
                    return "";
                }

                String destUrl = args.optString("url", "");
                String destTitle = args.optString("title", "");
                String destIcon = args.optString("icon", "");
                String destBizId = args.optString("biz_id", "");
                // Only the exact string "1" sets the flag; a missing key defaults to "0", and any
                // other value also leaves it false.
                boolean isCloudDisabled = "1".equals(args.optString("cloud_disable", "0"));
                String dataId = args.optString("data_id", "");
                String mid = args.optString("mid", "");

                // Runs when the receiver reports the outcome; a false outcome replies with
                // error_code 0, because replyResult adds the code only on failure.
                ValueCallback<Boolean> success = item -> {
                    if (item) {
                        replyResult(callback, true, 0);
                    } else {
                        replyResult(callback, false, 0);
                    }
                };
                // The twelve elements are positional: four origin selectors, four destination
                // fields, the cloud flag, the callback, then the data and mid ids; reordering them
                // breaks the receiver.
                MessageBus.getInstance().sendMessage(
                        MessageDef.MSG_MODIFY_NAVIGATION,
                        0, 0,
                        new Object[]{
                                originUrlBizId,
                                originUrlTitle,
                                originUrlUrl,
                                originUrlRegex,
                                destTitle,
                                destUrl,
                                destIcon,
                                destBizId,
                                isCloudDisabled,
                                success,
                                dataId,
                                mid
                        }
                );
            } catch (Exception e) {
                // An exception while building the request is answered the same way as missing
                // selectors, with error_code 1.
                replyResult(callback, false, 1);
                return "";
            }
        } else if ("navigation.getNavigation".equals(func)) {
            NavigationListCallback navigationListCallback = new NavigationListCallback(callback);
            // The list reply comes later through NavigationListCallback; nothing is sent from this
            // branch.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_ALL_NAVIGATION, 0, 0, navigationListCallback);
        } else if ("navigation.addFolder".equals(func)) {
            NavigationApiHelper.addFolder(callback, args, originUrl);
        } else if ("navigation.showOperation".equals(func)) {
            NaviBubbleLog.logBubble("showOperation begin");
            JSONObject reply = new JSONObject();
            NaviBubbleLog.logBubble("args: " + String.valueOf(args));
            try {
                String type = args.optString("type");
                // Only type "bubble" is handled; any other type, a missing one included, is
                // answered with INVALID_PARAM and an empty reply.
                if (!TextUtils.equals(type, "bubble")) {
                    NaviBubbleLog.logBubble("showOperation, type not bubble");
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, reply));
                } else {
                    args.optString("biz_type");
                    String mid = args.optString("mid");
                    final HashMap<String, String> stat = new HashMap<>();
                    stat.put("ev_ct", "visual");
                    stat.put("navi_bubble_mid", mid);
                    // Defaults when no CMS config is present: showing allowed, with a gap of 10
                    // minutes, which is 600000 ms.
                    boolean showInTime = true;
                    long timeInterval = 10 * 60 * 1000;
                    CMSBubbleOperConfData bubbleOperConf = BubbleOperConfManager.getInstance().getBubbleOperConf();
                    if (bubbleOperConf != null) {
                        showInTime = bubbleOperConf.enable;
                        // timeGap is in minutes; for example 30 becomes 30 * 60 * 1000 = 1800000
                        // ms.
                        timeInterval = bubbleOperConf.timeGap * 60 * 1000;
                    }
                    // The stored last show time defaults to 0, so with no earlier record the
                    // elapsed time equals the current epoch time and the gap test passes; a
                    // disabled config blocks showing regardless of time.
                    if (showInTime && System.currentTimeMillis() - AppConfig.getInstance().getLong("setting_navi_oper_bubble_show_time", 0L) >= timeInterval) {
                        String dataId = args.optString("data_id");
                        int displayCount = args.optInt("display_count");
                        String displayInterval = args.optString("bubble_display_interval");
                        String startTime = args.optString("start_time");
                        String endTime = args.optString("end_time");
                        String url = args.optString("url");
                        String picPath = args.optString("pic_path");
                        String content = args.optString("content");
                        String iconUrl = args.optString("title_icon_url");
                        String clickUrl = args.optString("click_url");
                        String destBizId = args.optString("biz_id");
                        int duration = args.optInt("duration");

                        // The reply object, callback and stat map go to BubbleShowTask on the work
                        // thread; the early return skips the refusal reply and its stat event
                        // below.
                        ThreadManager.post(ThreadManager.THREAD_WORK,
                                new BubbleShowTask(iconUrl, reply, callback, stat,
                                        dataId, mid, url, displayCount, duration, content, picPath,
                                        clickUrl, displayInterval, startTime, endTime, destBizId));
                        return "";
                    }
                    // Refusal path: the page gets UNKNOWN_ERROR with a reason, and a statistics
                    // event with result "1" records that the bubble was not shown.
                    reply.put("reason", "can't show bubble now");
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, reply));
                    stat.put("result", "1");
                    StatAgent.onEvent(null, 19999, "navi_appworker_bubble", null, null, null, stat);
                }
            } catch (Exception e) {
                NaviBubbleLog.logBubble("showOperation INVALID_PARAM");
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, reply));
            }
        }
        // Only the isExists error path and removeNavigation reach here with a result to send, and
        // a null callback is skipped.
        if (callback != null && result != null) {
            callback.onResult(result);
        }
        return "";
    }


    /**
     * Builds the success/error_code reply used by changeNavigation; the JS status is always OK,
     * the outcome lives in the success flag, and error_code is present only when success is false.
     */
    private void replyResult(JsApiCallback callback, boolean result, int errCode) {
        if (callback == null) {
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("success", result);
            if (!result) {
                reply.put("error_code", errCode);
            }
        } catch (JSONException e) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, reply));
    }


    @Override
    public boolean shouldInvokeInMainThread(String func) {
        // Returns false for every function name.
        return false;
    }

    @Override
    public boolean checkAuth(String originUrl, String func, String args) {
        // Accepts every origin and function; changeNavigation is the only branch that checks the
        // origin itself.
        return true;
    }
}
