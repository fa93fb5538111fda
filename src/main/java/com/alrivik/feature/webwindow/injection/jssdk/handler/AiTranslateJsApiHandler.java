/*
 * Serves the "ai.*" page-translation bridge functions. Some read state straight from
 * AiTranslateModel or SettingStore and reply at once. Others use a webview_id to send a
 * window-lookup message through MessageBus and hand the JS callback to that message's object. One
 * function records a language-detect stat. Immediate replies are collected in one variable and
 * sent once at the end, while the window-bound branches reply on their own and leave that variable
 * null. checkAuth asks JsSdkBridge to verify the call but returns true whatever happens, and every
 * function runs on the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.pagetranslate.TranslateLanguageConfig;
import com.alrivik.feature.webwindow.WebWindowHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import translate.ai.AiTranslateModel;
import appsettings.SettingStore;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import jsonutil.StatParser;
import messaging.MessageBus;
import stat.StatEvent;
import app.camera.contract.StrUtil;
import util.StringUtils2;
import translatestat.TranslateStatEvents;

public class AiTranslateJsApiHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String str, String str2, String str3) {
        JsSdkBridge.getInstance().verifyAuth(str, str2, str3);
        return true;
    }

    @Override
    public String execute(String str, JSONObject jSONObject, int callbackId, String str2, JsApiCallback jsApiCallback) {
        // Holds a reply to be sent once at the end; a branch that answers directly or through a
        // message sets it to null so that no second reply follows.
        JSApiResult jSApiResult;
        // The empty string serves as the default for optional string fields and as the method's
        // return value.
        String str3 = "";
        JSONObject modeObject;
        JSONObject switchObject;
        // A non-null parameter object is required, but none of its fields are read; the state
        // comes from the current window's ID rather than from a webview_id.
        if ("ai.getAiTranslateState".equals(str)) {
            if (jSONObject == null) {
                jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "param null");
            } else {
                AbsWindow window = WebWindowHelper.getCurrentWindow();
                if (window != null) {
                    String state = AiTranslateModel.getStateId(window.getID());
                    JSONObject stateObject = new JSONObject();
                    try {
                        stateObject.put("value", state);
                    } catch (JSONException unused) {
                    }
                    jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, stateObject);
                } else {
                    jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window no found");
                }
            }
        } else if ("ai.getAiTranslateLanguage".equals(str)) {
            if (jSONObject == null) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "param null"));
            } else {
                // webview_id defaults to -1, so a missing, zero or negative id is rejected; for
                // example, {"webview_id":0} gets UNKNOWN_ERROR "windowId param invalid".
                int webViewId = jSONObject.optInt("webview_id", -1);
                if (webViewId > 0) {
                    // The callback goes into the message's object instead of being answered here,
                    // which is why this branch sets the result to null afterwards.
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_WEBVIEWID, webViewId, 0, new AudioBinderInterface(jsApiCallback));
                } else {
                    jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "windowId param invalid"));
                }
            }
            jSApiResult = null;
        } else if ("ai.onAiTranslateResultChange".equals(str)) {
            if (jSONObject == null) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "param null"));
            } else {
                jSONObject.optString("value", "1");
                int webViewId = jSONObject.optInt("webview_id", -1);
                if (webViewId > 0) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_WEBVIEWID, webViewId, 0, new AddMorePageData(jsApiCallback));
                } else {
                    jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "windowId param invalid"));
                }
            }
            jSApiResult = null;
        } else if ("ai.getAutoTranslateSwitch".equals(str)) {
            JSONObject autoSwitchObject = new JSONObject();
            try {
                // The model's boolean is sent as the string "1" or "0", not as a JSON boolean.
                autoSwitchObject.put("value", AiTranslateModel.isAutoTranslateEnabled() ? "1" : "0");
            } catch (JSONException unused2) {
            }
            jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, autoSwitchObject);
        } else if ("ai.showAiTranslateBanner".equals(str)) {
            if (jSONObject == null) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "param null"));
            } else {
                int webViewId = jSONObject.optInt("webview_id", -1);
                // entry falls back to the empty string and is passed to AccountSwitchAction
                // together with the callback.
                String entry = jSONObject.optString("entry", str3);
                if (webViewId > 0) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_WEBVIEWID, webViewId, 0, new AccountSwitchAction(entry, jsApiCallback));
                } else {
                    jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "windowId param invalid"));
                }
            }
            jSApiResult = null;
        } else if ("ai.onAiTranslateStateChange".equals(str)) {
            if (jSONObject == null) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "param null"));
            } else {
                // value defaults to "1" and both languages default to empty; all three, plus the
                // callback, go to ErrorHandler with the window lookup.
                String value = jSONObject.optString("value", "1");
                String srcLanguage = jSONObject.optString("srcLanguage", str3);
                String tgtLanguage = jSONObject.optString("tgtLanguage", str3);
                int webViewId = jSONObject.optInt("webview_id", -1);
                if (webViewId > 0) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_WEBVIEWID, webViewId, 0, new ErrorHandler(value, srcLanguage, tgtLanguage, jsApiCallback));
                } else {
                    jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "windowId param invalid"));
                }
            }
            jSApiResult = null;
        } else if ("ai.translate_language_detect_stat".equals(str)) {
            // Unlike the other branches, this one has no null check: a null parameter object
            // throws inside the try and is answered with INVALID_PARAM "param parse error".
            try {
                String arg1 = jSONObject.optString("arg1", str3);
                JSONObject statParams = jSONObject.optJSONObject("statParams");
                if (statParams != null) {
                    Map<String, String> statMap = StatParser.toStringMap(statParams);
                    StatEvent statEvent = TranslateStatEvents.detectEvent;
                    // The event is tracked only when arg1 is non-empty, but OK "success" is still
                    // sent whenever statParams exists; for example, {"statParams":{}} gets a
                    // success reply and nothing is tracked.
                    if (!StringUtils2.isEmpty(arg1)) {
                        StatAgent.trackCustomEvent(19999, StatEvent.create("Page_external_web", arg1, StrUtil.buildSpm("9132271", "translate", "detect"), "translate"), statMap);
                    }
                    jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "success"));
                } else {
                    jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "param null"));
                }
            } catch (Exception unused3) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "param parse error"));
            }
            jSApiResult = null;
        } else if ("ai.dismissAiTranslateBanner".equals(str)) {
            if (jSONObject == null) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "param null"));
            } else {
                int webViewId = jSONObject.optInt("webview_id", -1);
                if (webViewId > 0) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_WEBVIEWID, webViewId, 0, new AccountExitAction(jsApiCallback));
                } else {
                    jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "windowId param invalid"));
                }
            }
            jSApiResult = null;
        } else if ("ai.getTranslateSwitch".equals(str)) {
            JSONObject switchJson = new JSONObject();
            try {
                // JSONObject.put returns the same object, so both this path and the fallback send
                // the same instance; the setting defaults to true, which is sent as "1".
                switchObject = switchJson.put("value", SettingStore.getInstance().getBoolean("setting_page_translate_switch", true) ? "1" : "0");
            } catch (JSONException unused4) {
                switchObject = switchJson;
            }
            jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, switchObject);
        } else if ("ai.getAiTranslateMode".equals(str)) {
            JSONObject modeJson = new JSONObject();
            try {
                // The stored mode string is sent under "mode"; if nothing is stored,
                // TranslateLanguageConfig's default mode is used.
                modeObject = modeJson.put("mode", SettingStore.getInstance().getString("setting_page_translate_mode", TranslateLanguageConfig.INSTANCE.getDefaultMode()));
            } catch (JSONException unused5) {
                modeObject = modeJson;
            }
            jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, modeObject);
        } else {
            // An unknown function name gets no reply at all.
            jSApiResult = null;
        }
        if (jSApiResult != null) {
            // Only immediate replies reach this point; the callback is not null-checked here.
            jsApiCallback.onResult(jSApiResult);
        }
        return str3;
    }

    @Override
    public boolean shouldInvokeInMainThread(String str) {
        return true;
    }
}
