package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.pagetranslate.TranslateLanguageConfig;
import com.alrivik.feature.webwindow.WebWindow;

import org.json.JSONException;
import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * ai.getAiTranslateLanguage: once the page's web window is found, answers the languages the page
 * translation goes from and to ({"srcLanguage", "tgtLanguage"}); a missing window is an error.
 */
final class AudioBinderInterface implements ValueCallback<WebWindow> {
    private final JsApiCallback callback;

    AudioBinderInterface(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(WebWindow window) {
        if (window == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window no found"));
            return;
        }
        JSONObject languages = new JSONObject();
        try {
            languages.put("srcLanguage", TranslateLanguageConfig.INSTANCE.getDefaultSrcLanguages()[0]);
            languages.put("tgtLanguage", TranslateLanguageConfig.INSTANCE.getDefaultTgtLanguages()[0]);
        } catch (JSONException ignored) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, languages));
    }
}
