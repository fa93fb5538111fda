/*
 * Dispatches short-video JS API calls by method name. Most calls check that the required keys are
 * present, forward the parameter object to the player through the message bus, and reply OK at
 * once. Two queries answer directly from app config or the screen orientation, and two others
 * reply later through callback objects that the message handler invokes. Missing parameters get
 * the shared INVALID_PARAM result, and every reply is skipped when the callback is null. execute
 * returns an empty string on every path, so results travel only through the callback.
 */
package solvirex.jsapi;

import android.app.Activity;
import android.text.TextUtils;

import com.alrivik.base.system.SystemInfo;
import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import logging.Logger;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import messaging.MessageBus;
import appconfig.AppConfig;

import org.json.JSONObject;

/**
 * 短视频页 JSAPI
 * <p>
 * 1、solvirex.openWindow：打开短视频页面
 * 参数列表：id、hid、from、recUrl，均不能为空
 * 2、solvirex.popWindow：关闭短视频页面
 * 参数列表：无
 * 3、solvirex.playVideo：播放短视频
 * 参数列表：umsId
 * 4、solvirex.pauseVideo：暂停播放短视频
 * 参数列表：umsId
 * 5、solvirex.seek：快进或者快退
 * 参数列表：umsId、position：要移动到的位置
 * 6、solvirex.changeLoopPlaybackStatus：修改是否循环播放
 * 参数列表：umsId、status
 * 7、solvirex.enterLittleModel：进入小窗模式
 * 参数列表：umsId
 * 8、solvirex.exitLittleModel：退出小窗模式
 * 参数列表：umsId
 * 9、solvirex.getAutoPlayStatus：获取视频自动播放配置
 * 返回结果：
 * wifi：wifi下是否自动播放 1：是 0：否
 * mobile：数据流量下是否自动播放 1：是 0：否
 * 10、solvirex.changeScrollStatus：改变上下翻页开关
 * 11、solvirex.openMiniSeriesWindow：打开短剧窗口
 * 12、solvirex.selectSeriesEpisode：选集
 * 13、solvirex.setPlayRate：设置播放倍速
 * 参数列表：umsId、playRate
 * 14、solvirex.getPlayRate：获取播放倍速
 * 参数列表：umsId
 * 返回结果：playRate
 * 15、solvirex.changeWindowStyle：改变窗口样式
 * 参数列表：umsId
 * 16、solvirex.playNextVideo：播放下一个
 * 参数列表：umsId
 * 17、solvirex.enablePinch：设置缩放开关
 * 参数列表：umsId、enablePinch：true 可以缩放，false 不可缩放，默认 true
 * 18、solvirex.getCurWindowStyle：获取当前窗口样式
 * 参数列表：umsId
 * 返回结果：windowStyle：竖屏为 0，否则为 1
 * 19、solvirex.getNextVideoInfo：获取下一个视频的信息
 * 参数列表：umsId
 */
public class SolviRexJsApi implements JsApiHandler {
    /**
     * Shared by every call; both results carry an empty payload.
     */
    private static final JSApiResult invalidParamResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
    private static final JSApiResult okResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");

    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }

    @Override
    public String execute(String s, JSONObject jsonObject, int i, String s1, JsApiCallback jsApiCallback) {
        if ("solvirex.openWindow".equals(s)) {
            if (jsonObject != null) {//验证参数
                String id = jsonObject.optString("id");
                String hid = jsonObject.optString("hid");
                String from = jsonObject.optString("from");
                String recUrl = jsonObject.optString("recUrl");
                // optString yields an empty string for an absent key, so one isEmpty check covers
                // both absent and empty values of the four required fields.
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(hid) || TextUtils.isEmpty(from) || TextUtils.isEmpty(recUrl)) {
                    //短视频id、视频hid、from参数、recUrl为空
                    if (jsApiCallback != null) {
                        jsApiCallback.sendResult(invalidParamResult);
                    }
                } else {//拉起短视频窗口
                    // The window opens in a ThreadManager task while OK is sent right away, so OK
                    // confirms valid parameters, not that the window has opened.
                    ThreadManager.execute(new OpenSolviRexTask(jsonObject));
                    if (jsApiCallback != null) {
                        jsApiCallback.sendResult(okResult);
                    }
                }
            } else {//参数为空
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.popWindow".equals(s)) {
            // Needs no parameters, so OK is sent unconditionally.
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_CLOSE_QK_VIDEO_FLOW_WINDOW);
            if (jsApiCallback != null) {
                jsApiCallback.sendResult(okResult);
            }
        } else if ("solvirex.playVideo".equals(s)) {
            // Only the presence of umsId is checked; its value and type are left to the message
            // handler, which receives the whole object.
            if (jsonObject != null && jsonObject.has("umsId")) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_QK_VF_PLAY_VIDEO, 0, 0, jsonObject);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.pauseVideo".equals(s)) {
            if (jsonObject != null && jsonObject.has("umsId")) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_QK_VF_PAUSE_VIDEO, 0, 0, jsonObject);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.seek".equals(s)) {
            // Seek also requires position, which like umsId is checked only for presence.
            if (jsonObject != null && jsonObject.has("umsId") && jsonObject.has("position")) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_QK_VF_SEEK_VIDEO, 0, 0, jsonObject);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.changeLoopPlaybackStatus".equals(s)) {
            // status is required as well as umsId.
            if (jsonObject != null && jsonObject.has("umsId") && jsonObject.has("status")) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_QK_VF_CHANGE_LOOP_STATUS, 0, 0, jsonObject);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.enterLittleModel".equals(s)) {
            // Entering and leaving little mode use separate message ids but the same umsId check.
            if (jsonObject != null && jsonObject.has("umsId")) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_QK_VF_ENTER_LITTLE_MODEL, 0, 0, jsonObject);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.exitLittleModel".equals(s)) {
            if (jsonObject != null && jsonObject.has("umsId")) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_QK_VF_EXIT_LITTLE_MODEL, 0, 0, jsonObject);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.getAutoPlayStatus".equals(s)) {
            // Nothing is computed when there is no callback, and the parameter object is ignored.
            if (jsApiCallback != null) {
                JSONObject jsonObject1 = new JSONObject();
                try {
                    // Each flag defaults to true when unset and is sent as the string 1 or 0, not
                    // as a boolean. If a put throws, the error is logged and whatever keys were
                    // already set are still sent with OK.
                    jsonObject1.put("wifi", (AppConfig.getInstance().getBoolean("video_wifi_auto_play_on_search_window", true) ? "1" : "0"));
                    jsonObject1.put("mobile", (AppConfig.getInstance().getBoolean("video_mobile_auto_play_on_search_window", true) ? "1" : "0"));
                } catch (Exception e) {
                    Logger.error("", e);
                }
                jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject1));
            }
        } else if ("solvirex.changeScrollStatus".equals(s)) {
            // This call and the next two check only that the parameter object exists, not any key
            // inside it.
            if (jsonObject != null) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_QK_VF_CHANGE_SCROLL_STATUS, 0, 0, jsonObject);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.openMiniSeriesWindow".equals(s)) {
            if (jsonObject != null) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_MINI_SERIES_WINDOW, 0, 0, jsonObject);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.selectSeriesEpisode".equals(s)) {
            if (jsonObject != null) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SELECT_SERIES_EPISODE, 0, 0, jsonObject);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.setPlayRate".equals(s)) {
            // playRate is required as well as umsId.
            if (jsonObject != null && jsonObject.has("umsId") && jsonObject.has("playRate")) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_QK_VF_SET_PLAY_RATE, 0, 0, jsonObject);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.getPlayRate".equals(s)) {
            if (jsonObject != null && jsonObject.has("umsId")) {
                // No reply is sent here: PlayRateCallback answers when the message handler passes
                // it a value, and the parameter object itself is not forwarded.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_QK_VF_GET_PLAY_RATE, 0, 0, new PlayRateCallback(jsApiCallback));
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.changeWindowStyle".equals(s)) {
            if (jsonObject != null && jsonObject.has("umsId")) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_QK_VF_CHANGE_WINDOW_STYLE, 0, 0, jsonObject);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.playNextVideo".equals(s)) {
            if (jsonObject != null && jsonObject.has("umsId")) {
                // umsId is required but not passed on, since the message carries no payload.
                MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_QK_VF_PLAY_NEXT_VIDEO);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.enablePinch".equals(s)) {
            if (jsonObject != null && jsonObject.has("umsId")) {
                // Only the flag travels, as 1 or 0 in the message argument; a missing enablePinch
                // counts as true.
                MessageBus.getInstance().sendMessageWithArg(MessageDef.MSG_QK_VF_ENABLE_PINCH, jsonObject.optBoolean("enablePinch", true) ? 1 : 0);
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(okResult);
                }
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.getCurWindowStyle".equals(s)) {
            // With no callback the whole query is skipped, including the parameter check.
            if (jsApiCallback != null) {
                if (jsonObject != null && jsonObject.has("umsId")) {
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        // Portrait gives 0 and anything else gives 1. The context is cast to
                        // Activity inside the try, so a failed cast or orientation lookup is
                        // logged and an empty object is still sent with OK.
                        jsonObject1.put("windowStyle", SystemInfo.INSTANCE.isScreenPortrait((Activity) AppContextHolder.getContext()) ? "0" : "1");
                    } catch (Exception e) {
                        Logger.error("", e);
                    }
                    jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject1));
                } else {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        } else if ("solvirex.getNextVideoInfo".equals(s)) {
            if (jsonObject != null && jsonObject.has("umsId")) {
                // As with getPlayRate, the reply comes later through NextVideoInfoCallback, which
                // sends nothing if it is handed null.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_QK_VF_GET_NEXT_VIDEO_INFO, 0, 0, new NextVideoInfoCallback(jsApiCallback));
            } else {
                if (jsApiCallback != null) {
                    jsApiCallback.sendResult(invalidParamResult);
                }
            }
        }

        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        // Returns false for every method name.
        return false;
    }
}
