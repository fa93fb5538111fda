/*
 * Connects three JS API methods to the shared VoiceAssistantService and sends recognition progress
 * back to the page as global JS events. startDialog picks a recognition state, start code and
 * options from the mode param. stopDialog stops or cancels the session, and startDialogPanel
 * starts a panel session with the page URL and window target. The one speechListener turns service
 * callbacks into JSON payloads, and sendEvent adds the current mode before passing each one to
 * MessageCenter.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.voice.VoiceAssistantService;
import com.alrivik.feature.voice.VoiceAssistantState;
import com.ucweb.common.util.msg.MessageDef;

import jsapi.JsApiExecutor;
import jsapi.JsApiCallback;
import logging.Logger2;
import message.MessageCenter;
import speech.SpeechRecognitionListener;
import voicestate.DefaultRecognitionState;
import voicestate.ExclusiveRecognitionState;
import voicestate.SearchRecognitionState;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognitionHandler implements JsApiExecutor {
    /**
     * Set to true when an activation word is detected and cleared only by a mode 0 start;
     * onSpeechError reads it to decide whether to report error code 0.
     */
    private boolean recording;
    /**
     * Every start path resets this, sendEvent copies it into each payload, and the stop, end and
     * error paths branch on it.
     */
    private String mode = "";
    /**
     * Gates mode 2: compareAndSet lets one start through until stopDialog, onSpeechEnd,
     * onSpeechError, stopService or finishDialog clears it.
     */
    private final AtomicBoolean starting = new AtomicBoolean(false);

    /**
     * Every method, URL and function name is accepted.
     */
    @Override
    public boolean checkAuth(String method, String url, String funcName) {
        return true;
    }

    @Override
    public String execute(final String method, JSONObject params, int webviewId, String url, JsApiCallback callback) {
        // A null method returns without calling the callback, so the page gets no reply.
        if (method == null) {
            return null;
        }
        boolean result = true;
        final AtomicBoolean starting = this.starting;
        // Method names other than these three fall through the switch without any callback.
        switch (method) {
            case "speechrecognition.startDialog": {
                // Missing params fail with UNKNOWN_ERROR, while a missing mode fails with
                // INVALID_PARAM.
                if (params == null) {
                    if (callback != null) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    }
                    return null;
                }
                try {
                    // 识别模式
                    int mode = params.optInt("mode", -1);
                    // optInt gives -1 for a missing or non-numeric mode, so both {} and
                    // {"mode":"x"} are rejected.
                    if (mode == -1) {
                        if (callback != null) {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                        }
                        return null;
                    }
                    String tag = params.optString("tag", null);
                    // Mode 0 uses start code 3 with no options and the default model, and it
                    // clears recording so the next error code 0 can be dropped again.
                    if (mode == 0) {
                        VoiceAssistantService.getInstance().switchState(DefaultRecognitionState.class);
                        VoiceAssistantService.getInstance().setSpeechListener(speechListener);
                        VoiceAssistantService.getInstance().startRecognition(3, tag, null);
                        this.mode = "";
                        recording = false;
                    } else if (mode == 1) {
                        Map<String, String> options = parseOptions(params);
                        VoiceAssistantService.getInstance().setAsrModelType(EvoVoiceSearchConfigHelper.AsrModelType.SEARCH);
                        VoiceAssistantService.getInstance().switchState(SearchRecognitionState.class);
                        VoiceAssistantService.getInstance().setSpeechListener(speechListener);
                        VoiceAssistantService.getInstance().startRecognition(4, tag, options);
                        this.mode = "";
                    } else if (mode == 2) {
                        // only one such session may be started until it ends
                        if (starting.compareAndSet(false, true)) {
                            Map<String, String> options = parseOptions(params);
                            VoiceAssistantService.getInstance().setAsrModelType(EvoVoiceSearchConfigHelper.AsrModelType.SEARCH);
                            VoiceAssistantService.getInstance().switchState(ExclusiveRecognitionState.class);
                            VoiceAssistantService.getInstance().setSpeechListener(speechListener);
                            VoiceAssistantService.getInstance().startRecognition(6, tag, options);
                            this.mode = "";
                        }
                    } else {
                        // Any other number, such as 7, gets UNKNOWN_ERROR instead of
                        // INVALID_PARAM.
                        result = false;
                    }
                } catch (Exception e) {
                    // An exception from parsing or from the service is reported to the logger and
                    // becomes an UNKNOWN_ERROR reply.
                    Logger2.reportError();
                    result = false;
                }
                if (callback != null) {
                    if (result) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                    } else {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    }
                }
                break;
            }
            case "speechrecognition.stopDialog":
                // Clearing starting first lets a new mode 2 start go through even if the service
                // never calls back.
                starting.set(false);
                // With an empty mode the service is only stopped; otherwise recognition is
                // cancelled, the listener is detached, and a speechcancel event is sent with the
                // service's current tag.
                if ("".equals(this.mode)) {
                    VoiceAssistantService.getInstance().stopRecognition();
                } else {
                    starting.set(false);
                    VoiceAssistantService.getInstance().cancelRecognition();
                    VoiceAssistantService.getInstance().setSpeechListener(null);
                    sendTagEvent(VoiceAssistantService.getInstance().getCurrentTag(),"UCEVT_Global_speechcancel");
                }
                if (callback != null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                }
                break;
            // Works without params: tag stays null and target defaults to "_self", so
            // use_new_window is "0"; only the target "_blank" sets it to "1".
            case "speechrecognition.startDialogPanel":
                String tag = null;
                boolean useNewWindow = false;
                if (params != null) {
                    tag = params.optString("tag", null);
                    final JSONObject options = params.optJSONObject("options");
                    if (options != null) {
                        final String target = options.optString("target", "_self");
                        useNewWindow = TextUtils.equals(target, "_blank");
                    }
                }
                // Unlike startDialog, this path sets no speech listener and never touches starting
                // or mode.
                VoiceAssistantService.getInstance().switchState(VoiceAssistantState.class);
                final HashMap<String, String> extra = new HashMap<>();
                extra.put("js_url", url);
                extra.put("use_new_window", useNewWindow ? "1" : "0");
                VoiceAssistantService.getInstance().startRecognition(5, tag, extra);
                if (callback != null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                }
                break;
        }
        // Every path returns null; results reach the page only through the callback.
        return null;
    }

    /**
     * The one listener shared by all startDialog modes; it reads and writes starting, recording
     * and mode, so its callbacks and execute act on the same state.
     */
    private final SpeechRecognitionListener speechListener = new SpeechRecognitionListener() {
        @Override
        public void onRecordResult(String tag, String filepath, int duration) {
            // An empty path sends no event and leaves the listener attached.
            if (TextUtils.isEmpty(filepath)) {
                return;
            }
            File file = new File(filepath);
            String filename = file.getName();
            // Size is in whole kilobytes rounded down, so 2500 bytes gives 2; a missing file gives
            // 0 because File.length returns 0.
            long size = file.length() / 1024;
            JSONObject params = new JSONObject();
            try {
                params.put("tag", tag);
                params.put("filename", filename);
                params.put("path", filepath);
                params.put("filesize", String.valueOf(size));
                params.put("recordduration", String.valueOf(duration));
            } catch (JSONException ignore) {
            }
            sendEvent("UCEVT_Global_speechrecordresult", params);
            // The listener is detached after a record result, so later callbacks from that session
            // don't reach this page.
            VoiceAssistantService.getInstance().setSpeechListener(null);
        }

        @Override
        public void onSpeechEnd(String tag, String result) {
            // Clears starting, then sends the final text first as a speechworking event and then
            // as speechend, using one shared payload object.
            starting.set(false);
            JSONObject params = new JSONObject();
            try {
                params.put("result", result);
                params.put("tag", tag);
            } catch (JSONException ignore) {
            }
            sendEvent("UCEVT_Global_speechworking", params);
            sendEvent("UCEVT_Global_speechend", params);
            // Only a non-empty mode goes on to cancel recognition and detach the listener.
            if (!"".equals(mode)) {
                finishDialog();
            }
        }

        @Override
        public void onSentenceEnd(String tag, String  result) {
            JSONObject params = new JSONObject();
            try {
                params.put("result", result);
                params.put("tag", tag);
            } catch (JSONException ignore) {
            }
            sendEvent("UCEVT_Global_speechsentenceend", params);
        }

        @Override
        public void onSentenceStart(String tag) {
            JSONObject params = new JSONObject();
            try {
                params.put("tag", tag);
            } catch (JSONException ignore) {
            }
            sendEvent("UCEVT_Global_speechsentencestart", params);
        }

        @Override
        public void onVolumeChanged(float volum) {
            JSONObject params = new JSONObject();
            try {
                // The volume is cut to an int, so 3.7 becomes 3.
                params.put("volumes",(int) volum);
            } catch (JSONException e) {
                ULog.e("SpeechRecognition", "", e);
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("event_name", "UCEVT_Global_synthesizeAudioRecordVolumes");
            map.put("event_params", params);
            // This event goes through postMessage, not sendEvent, so its payload has neither mode
            // nor tag.
            MessageCenter.getInstance().postMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, map);
        }

        @Override
        public void onActivateWord(String tag, String activateWord) {
            VoiceAssistantService.getInstance().onActivateWordDetected();
            JSONObject params = new JSONObject();
            try {
                params.put("activate_word", activateWord);
                params.put("tag", tag);
            } catch (JSONException ignore) {
            }
            sendEvent("UCEVT_Global_check_activate_word", params);
            // Recording is marked only after the event is sent; onSpeechError uses this to stop
            // dropping error code 0.
            recording = true;
        }

        @Override
        public void onSpeechStart(String tag) {
            // The granted=1 event goes out before speechstart.
            sendAuthorized(tag, true);
            sendTagEvent(tag,"UCEVT_Global_speechstart");
        }

        @Override
        public void onSpeechError(String tag, int errcode) {
            starting.set(false);
            // Error code 0 is dropped silently when mode is empty and no activation word has been
            // heard; every other error is reported.
            if (mode == "" && ! recording && errcode == 0) {
                return;
            }
            // Code 3 sends granted=0 and speechcancel without cancelling recognition; any other
            // code sends speechfailed with the code and then cancels through stopService.
            if (errcode == 3) {
                sendAuthorized(tag, false);
                sendTagEvent(tag,"UCEVT_Global_speechcancel");
            } else {
                JSONObject params = new JSONObject();
                try {
                    params.put("error_code", errcode);
                    params.put("tag", tag);
                } catch (JSONException ignore) {
                }
                sendEvent("UCEVT_Global_speechfailed", params);
                stopService();
            }
        }

        @Override
        public void onSpeechWorking(String tag, String result) {
            JSONObject params = new JSONObject();
            try {
                params.put("result", result);
                params.put("tag", tag);
            } catch (JSONException ignore) {
            }
            sendEvent("UCEVT_Global_speechworking", params);
        }
    };

    /**
     * Copies the options object into a string map. A missing options object makes keys() throw a
     * NullPointerException, which is caught, so the result is an empty map. A failure part-way
     * keeps the entries copied so far.
     */
    private Map<String, String> parseOptions(JSONObject params) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = params.optJSONObject("options");
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = object.optString(key);
                map.put(key, value);
            }
        } catch (Exception ignore) {
        }
        return map;
    }

    /**
     * Clears starting and cancels recognition but leaves the listener attached, unlike
     * finishDialog.
     */
    private void stopService() {
        starting.set(false);
        VoiceAssistantService.getInstance().cancelRecognition();
    }

    /**
     * The sent payload holds only granted as 1 or 0, plus the mode that sendEvent adds.
     */
    private void sendAuthorized(String tag, boolean granted) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("granted", granted ? 1 : 0);
        result.put("tag", tag);
        JSONObject params = new JSONObject();
        try {
            params.put("granted", granted ? 1 : 0);
        } catch (JSONException ignore) {
        }
        sendEvent("UCEVT_Global_speechauthorized", params);
    }

    /**
     * Clears starting, cancels recognition and detaches the listener, so no further events reach
     * the page.
     */
    private void finishDialog() {
        starting.set(false);
        VoiceAssistantService.getInstance().cancelRecognition();
        VoiceAssistantService.getInstance().setSpeechListener(null);
    }

    /**
     * The payload holds only the tag, plus the mode that sendEvent adds.
     */
    public void sendTagEvent(String tag,String event){
        JSONObject params = new JSONObject();
        try {
            params.put("tag", tag);
        } catch (JSONException ignore) {
        }
        sendEvent(event, params);
    }

    /**
     * Adds mode to the caller's params object itself, not a copy, so payloads sent more than once,
     * as in onSpeechEnd, just get the key overwritten.
     */
    public void sendEvent(String event, JSONObject params) {
        HashMap<String, Object> map = new HashMap<>();
        String mode = this.mode;
        try {
            params.put("mode", mode);
        } catch (JSONException ignore) {
        }
        map.put("event_name", event);
        map.put("event_params", params);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, map);
    }

    /**
     * Every method is asked to run on the main thread, so execute and its VoiceAssistantService
     * calls happen there.
     */
    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return true;
    }

}
