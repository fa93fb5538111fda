/*
 * Handles the boolean answer of a preload check for a web view. It forwards the parsed result to
 * an optional callback, then checks whether the view is still attached. If it is, a true result
 * starts middleware-novel preload work, while a false result on a WebWindow may start
 * text-to-speech playback. An exception inside the try block ends with Boolean.FALSE delivered to
 * the callback.
 */
package com.alrivik.feature.novel.tts;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.audio.tts.TTSPlayerWebContentHelper;
import com.alrivik.feature.webwindow.Contract.View;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import messaging.MessageBus;

import java.util.Map;

public final class PreloadCheckCallback implements ValueCallback {

    public final MiddlewareNovelHandler handler;
    public final ValueCallback callback;
    public final Contract.View view;

    public PreloadCheckCallback(MiddlewareNovelHandler handler, ValueCallback callback, Contract.View view, String url) {
        this.handler = handler;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Contract.View view = this.view;
        // The value must be a String or null, because this cast runs before the try block.
        // Boolean.parseBoolean returns true only for "true" ignoring case, so null or any other
        // text counts as false.
        String result = (String) value;
        MiddlewareNovelHandler handler = this.handler;
        ValueCallback callback = this.callback;
        try {
            if (callback != null) {
                // The callback hears the result before the view is checked, so it is notified even
                // when the view is detached.
                callback.onReceiveValue(Boolean.parseBoolean(result));
            }
            boolean attached = view.isAttached();
            if (attached) {
                if (Boolean.parseBoolean(result)) {
                    // Both CMS switches default to "1", so each preload message is sent unless the
                    // config holds another value.
                    if ("1".equals(CMSService.getInstance().getParamConfig("cms_ifly_tts_preload_enable", "1"))) {
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_AUDIO_PRELOAD_LIB);
                    }
                    if ("1".equals(CMSService.getInstance()
                            .getParamConfig("cms_ifly_tts_preload_common_voice_enable", "1"))) {
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_AUDIO_PRELOAD_COMMON_VOICE);
                    }
                    // A MiddlewareNovelHandler$1 built from handler and view is posted on
                    // ThreadManager type 2 with a 1000 ms delay.
                    ThreadManager.postDelayed(2, new MiddlewareNovelHandler$1(handler, view), 1000L);
                    JsSdkBridge.getInstance().dispatchEvent("EVT_Web_EnterMiddlewareNovel", null);
                } else if (view instanceof WebWindow) {
                    WebWindowParams urlLoadParam = ((WebWindow) view).getUrlLoadParam();
                    if (urlLoadParam != null) {
                        Map<String, String> params = urlLoadParam.extraParams;
                        boolean autoTts = false;
                        if (params != null) {
                            // Auto TTS requires the AUTO_TTS extra to be exactly "1". Missing
                            // params or a missing or empty value leave it false.
                            String autoTtsValue = params.get("AUTO_TTS");
                            try {
                                if (!TextUtils.isEmpty(autoTtsValue)) {
                                    autoTts = "1".equals(autoTtsValue);
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Playback starts only when needHandle agrees, passing the web view, the
                        // window id and the history_tts_player source.
                        if (autoTts && TTSPlayerWebContentHelper.needHandle()) {
                            TTSPlayerWebContentHelper.doTTSInCommonWeb(view.getWebView(), view.getID(),
                                    "history_tts_player");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception after the cast, including one from a null view or from the callback
            // itself, delivers FALSE. A callback that already received the parsed value may
            // therefore receive FALSE as well.
            if (callback != null) {
                callback.onReceiveValue(Boolean.FALSE);
            }
        }
    }

}
