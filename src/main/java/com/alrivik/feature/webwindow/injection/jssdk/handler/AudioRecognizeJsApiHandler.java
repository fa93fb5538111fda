/*
 * Connects the page's "audioRecognize.startSession" and "audioRecognize.stopSession" calls to the
 * shared VoiceAssistantService recognizer and pushes recognition events back to the page.
 * startSession validates "type", picks an ASR model from "model", creates a fresh UUID session id,
 * registers the inner listener and starts recognition in VAD or push-to-talk state. The listener
 * turns interim and final results, throttled volume levels and errors into named events posted to
 * the UI thread. The fields callbackId, sessionId and vadMode are shared by execute and the
 * listener, so events always carry the latest values. A final result or an error switches the
 * service back to the SEARCH model.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.util.Log;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.voice.VoiceAssistantService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.UUID;

import asr.RecognizeListener;
import jsapi.JsApiHandler;
import jsapi.JsApiCallback;
import logging.Logger2;
import org.json.JSONException;
import org.json.JSONObject;
import voicestate.P2tVoiceState;
import voicestate.VadVoiceState;

public class AudioRecognizeJsApiHandler implements JsApiHandler {

    /**
     * Overwritten by every non-null execute call, stopSession included, so later events are
     * dispatched to the callback id of the most recent call.
     */
    private int callbackId;
    /**
     * Time of the last forwarded volume event, read and written only by the throttle in
     * onRmsChanged.
     */
    private volatile long lastRmsTime;
    /**
     * Session id handed to the page by the latest startSession; stopSession must echo it, and
     * every event reports it instead of the recognizer's own id parameter.
     */
    private volatile String sessionId;
    /**
     * Mode of the latest started session; stopSession uses it to decide whether to unregister the
     * listener.
     */
    private volatile String vadMode;

    /**
     * Registered with the service only in startSession; callbacks with empty bodies drop those
     * events.
     */
    private final RecognizeListener recognizeListenerWrapper =
        new RecognizeListener() {

        @Override
        public void onResultWithType(String sessionId, String result, int type) {
        }

        @Override
        public void onFinalResult(String sessionId, String result) {
            JSONObject data = new JSONObject();
            try {
                // Uses the handler's session id rather than the method parameter, so the page
                // always sees the id it received from startSession.
                data.put("client_session_id", AudioRecognizeJsApiHandler.this.sessionId);
                data.put("type", "final");
                data.put("result", result);
                dispatchEvent(callbackId, "QKEVT_AudioRecognize_OnResult", data);
                // Restores the SEARCH model after the session's final result, undoing the switch
                // made in startSession.
                VoiceAssistantService.getInstance().switchAsrModel(EvoVoiceSearchConfigHelper.AsrModelType.SEARCH);
            } catch (JSONException ignore) {
            }
        }

        @Override
        public void onSecondaryResult(String sessionId, String result) {

        }

        @Override
        public void onSessionStarted(String sessionId) {

        }

        @Override
        public void onRmsChanged(float rms) {
            long currentTimeMillis = System.currentTimeMillis();
            // throttle volume events to one per 100 ms
            if (currentTimeMillis - lastRmsTime < 100) {
                return;
            }
            lastRmsTime = currentTimeMillis;
            JSONObject data = new JSONObject();
            try {
                data.put("client_session_id", sessionId);
                // Divides by 8, clamps to [-10, -5], then the next line maps that range linearly
                // onto [0, 1]. For example, -60 becomes -7.5 and then 0.5; 0 clamps to -5 and
                // gives 1; -100 clamps to -10 and gives 0.
                rms = Math.min(Math.max(rms / 8, -10), -5);
                rms = (rms - -10) / (-5 - -10);
                data.put("rmsDb", rms);
                dispatchEvent(callbackId, "QKEVT_AudioRecognize_RecorderRmsDbChange", data);
            } catch (JSONException ignore) {
            }

        }

        @Override
        public void onAudioSaved(String sessionId, String audioPath) {

        }

        @Override
        public void onSessionFinished(String sessionId) {

        }

        @Override
        public void onError(String sessionId, int errorCode) {
            JSONObject data = new JSONObject();
            try {
                data.put("client_session_id", AudioRecognizeJsApiHandler.this.sessionId);
                // The message is always empty; only the code carries information.
                data.put("errorMsg", "");
                data.put("errorCode", String.valueOf(errorCode));
                // Error code 3 is reported to the page as "-1", replacing the value put just
                // above.
                if (errorCode == 3) {
                    data.put("errorCode", "-1");
                }
                dispatchEvent(callbackId, "QKEVT_AudioRecognize_OnError", data);
                // Restores the SEARCH model after an error, the same as after a final result.
                VoiceAssistantService.getInstance().switchAsrModel(EvoVoiceSearchConfigHelper.AsrModelType.SEARCH);
            } catch (JSONException ignore) {
            }
        }

        @Override
        public void onInterimResult(String sessionId, String result) {
            // Interim results share the final result's event name and differ only in "type"; they
            // leave the ASR model unchanged.
            JSONObject data = new JSONObject();
            try {
                data.put("client_session_id", AudioRecognizeJsApiHandler.this.sessionId);
                data.put("type", "interim");
                data.put("result", result);
                dispatchEvent(callbackId, "QKEVT_AudioRecognize_OnResult", data);
            } catch (JSONException ignore) {
            }
        }
    };

    /**
     * Only posts the event to the UI thread, so listener callbacks may come from any thread.
     */
    private  void dispatchEvent(int callbackId, String messageKey, JSONObject data) {
        ThreadManager.post(ThreadManager.THREAD_UI, new BaseExportHandler2(messageKey, callbackId, data));
    }

    @Override
    public boolean checkAuth(String namespace, String name, String intanceId) {
        // Every namespace, name and instance is authorized.
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String value) {
        // Calls run on the main thread, so the service calls in execute happen there.
        return true;
    }

    @Override
    public String execute(String name, JSONObject param, int callbackId, String instanceId, JsApiCallback callback) {
        if (name == null) {
            // A null name returns before callbackId is recorded.
            return null;
        }
        this.callbackId = callbackId;
        if (name.equals("audioRecognize.stopSession")) {
            // A missing parameter object or key gives "". Before any start, sessionId is null, so
            // TextUtils.equals fails and the page gets INVALID_PARAM.
            String clientSessionId = param != null ? param.optString("client_session_id") : "";
            if (!TextUtils.equals(clientSessionId, sessionId)) {
                if (callback != null) {
                    callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "client id not match"));
                }
            } else {
                // Both modes stop recognition, but only a non-manualStop mode (including a null
                // mode) also clears the service callback. In manualStop mode the listener stays
                // registered and still receives events raised after the stop.
                if ("manualStop".equals(vadMode)) {
                    VoiceAssistantService.getInstance().stopRecognition();
                } else {
                    VoiceAssistantService.getInstance().stopRecognition();
                    VoiceAssistantService.getInstance().setCallback(null);
                }
                if (callback != null) {
                    callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                }
            }
            return null;
        }
        if (name.equals("audioRecognize.startSession")) {
            // Set true only by the two start branches below. If an exception is thrown before
            // that, it stays false and the page gets UNKNOWN_ERROR.
            boolean success = false;

            if (param == null) {

                if (callback != null) {
                     // A null parameter object is reported as UNKNOWN_ERROR, not INVALID_PARAM.
                     callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            } else {
                JSONObject data = new JSONObject();
                try {
                    String type = param.optString("type");
                    String model = param.optString("model");
                    String from = param.optString("from");
                    String biz_id = param.optString("biz_id");
                    // The model defaults to A_LI_YUN unless "model" equals the SELF or VOLCANO
                    // description exactly; any other or missing value falls back to the default.
                    EvoVoiceSearchConfigHelper.AsrModelType asrModelType =EvoVoiceSearchConfigHelper.AsrModelType.A_LI_YUN;
                    if (TextUtils.equals(model, EvoVoiceSearchConfigHelper.AsrModelType.SELF.getDesc())) {
                        asrModelType = EvoVoiceSearchConfigHelper.AsrModelType.SELF;
                    } else if (TextUtils.equals(model, EvoVoiceSearchConfigHelper.AsrModelType.VOLCANO.getDesc())) {
                        asrModelType = EvoVoiceSearchConfigHelper.AsrModelType.VOLCANO;
                    }
                    // Rejects the call before a new session id is made, so an earlier session's id
                    // stays valid for stopSession.
                    if (!TextUtils.equals(type, "autoVAD") && !TextUtils.equals(type, "manualStop")) {
                        if (callback != null) {
                            callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "Type is empty"));
                        }
                        return null;
                    }
                    // Replaced before recognition starts, so if a later service call throws, the
                    // previous session id no longer matches.
                    sessionId = UUID.randomUUID().toString();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("from", from);
                    params.put("biz_id", biz_id);
                    // SELF and VOLCANO always get both silence limits. A_LI_YUN gets only the end
                    // limit, and only in autoVAD mode.
                    if (asrModelType != EvoVoiceSearchConfigHelper.AsrModelType.A_LI_YUN) {
                        params.put("max_start_silence", "6000");
                        params.put("max_end_silence", "1000");
                    } else {
                        if (TextUtils.equals(type, "autoVAD")) {
                            params.put("max_end_silence", "1000");
                        }
                    }
                    if (TextUtils.equals(type, "autoVAD")) {
                        params.put("vad", "1");
                        // Order is model, then state, then callback, then start, so the listener
                        // is in place before recognition can raise events.
                        VoiceAssistantService.getInstance().switchAsrModel(asrModelType);
                        VoiceAssistantService.getInstance().switchState(VadVoiceState.class);
                        VoiceAssistantService.getInstance().setCallback(recognizeListenerWrapper);
                        // autoVAD sends vad "1", uses VadVoiceState and passes 4 as the first
                        // start argument.
                        VoiceAssistantService.getInstance().startRecognition(4, sessionId, params);
                        vadMode = "autoVAD";
                        success = true;
                    } else if (TextUtils.equals(type, "manualStop")) {
                        params.put("vad", "0");
                        VoiceAssistantService.getInstance().switchAsrModel(asrModelType);
                        VoiceAssistantService.getInstance().switchState(P2tVoiceState.class);
                        VoiceAssistantService.getInstance().setCallback(recognizeListenerWrapper);
                        // manualStop sends vad "0", uses P2tVoiceState and passes 6 instead.
                        VoiceAssistantService.getInstance().startRecognition(6, sessionId, params);
                        vadMode = "manualStop";
                        success = true;
                    }
                    // The OK reply carries only the new session id, which the page must pass back
                    // to stopSession.
                    data.put("client_session_id", sessionId);
                } catch (Exception ignore) {
                    // Any exception is logged and swallowed; the reply below still follows from
                    // success.
                    Logger2.e(Log.getStackTraceString(ignore));
                }

                // Without a callback the page gets no reply, even though recognition may already
                // be running.
                if (callback != null) {
                    if (success) {
                        ULog.i("JSApiAudioRecognize", "startRecord success" + sessionId);
                        callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
                    } else {
                        callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    }
                }

            }
        }
        // Always returns null; replies go only through the callback.
        return null;
    }

}
