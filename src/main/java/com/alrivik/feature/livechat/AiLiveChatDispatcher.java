/*
 * Turns live chat client events into JSON payloads and delivers them to the UI layer, and for some
 * events to the app-wide notification bus too. Most methods stamp the client's sid,
 * client_session_id and client_msg_id onto the payload. postEvent then wraps the event name, the
 * client's UI engine id and the payload in a JsEventDispatchRunnable posted to the UI thread.
 * Voice chat, RTT, player and recorder payloads also go out through NotificationCenter, and audio
 * focus misses trigger an empty notification. Camera, loudness, window and floating bar events
 * reach only the UI thread. A single instance is created lazily through a holder class.
 */
package com.alrivik.feature.livechat;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.live.chat.LiveChat;
import com.alrivik.feature.livechat.audioplayer.AiLiveAudioPlayState;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import messaging.NotificationCenter;

public class AiLiveChatDispatcher {
    public static AiLiveChatDispatcher getInstance() {
        return DispatcherHolder.getInstance();
    }

    /**
     * Delivery is deferred: the caller returns before the UI thread runs the runnable, and the
     * same JSONObject may also go to NotificationCenter, so a payload should not be changed after
     * dispatch.
     */
    private void postEvent(int uiEngine, String event, JSONObject jsonObject) {
        ThreadManager.post(ThreadManager.THREAD_UI, new JsEventDispatchRunnable(event, uiEngine, jsonObject));
    }

    public void dispatchVoiceChatMessage(@NonNull AiLiveChatClient client, @Nullable String event, @Nullable String type, @Nullable LiveChat.Meta liveChatMeta) {
        JSONObject jsonObject = new JSONObject();
        // If any put throws, the catch only logs, and the object built so far is still posted and
        // broadcast below; the other methods behave the same way.
        try {
            jsonObject.put("sid", client.getSid());
            jsonObject.put("client_session_id", client.getClientSessionId());
            jsonObject.put("client_msg_id", client.getClientMsgId());
            // With org.json, putting a null value removes the key, so a null event leaves "event"
            // out of the payload.
            jsonObject.put("event", event);
            // An empty or null type is omitted instead of being sent as an empty string.
            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("type", type);
            }
            // Meta fields are nested under "liveChatMeta" rather than merged, so the meta "type"
            // cannot clash with the top-level "type".
            if (liveChatMeta != null) {
                JSONObject metaJsonObject = new JSONObject();
                metaJsonObject.put("id", liveChatMeta.getId());
                metaJsonObject.put("type", liveChatMeta.getType());
                metaJsonObject.put("cid", liveChatMeta.getCid());
                metaJsonObject.put("time", liveChatMeta.getTime());
                metaJsonObject.put("status", liveChatMeta.getStatus());
                metaJsonObject.put("message", liveChatMeta.getMessage());
                metaJsonObject.put("data", liveChatMeta.getData());
                jsonObject.put("liveChatMeta", metaJsonObject);
            }
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher", "dispatchAiVoiceChatMessage", e);
        }

        // Both channels receive the same JSONObject instance.
        postEvent(client.getUiEngine(),"QKEVT_AiVoiceChat_Message",jsonObject);
        NotificationCenter.getInstance().sendNotification(NotificationDef.N_AI_VOICE_CHAT_MESSAGE, 0, 0, jsonObject);
    }


    public void dispatchRttMessage(AiLiveChatClient client, long rtt) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", client.getSid());
            jsonObject.put("client_session_id", client.getClientSessionId());
            jsonObject.put("client_msg_id", client.getClientMsgId());
            // RTT reports reuse the voice chat message event name, so listeners tell them apart by
            // this fixed "event" value.
            jsonObject.put("event", "onRTT");
            jsonObject.put("rtt", rtt);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher", "dispatchAiVoiceChatRTTMessage", e);
        }

        postEvent(client.getUiEngine(), "QKEVT_AiVoiceChat_Message",jsonObject);
        NotificationCenter.getInstance().sendNotification(NotificationDef.N_AI_VOICE_CHAT_MESSAGE, 0, 0, jsonObject);
    }


    public void dispatchAudioCameraState(@NonNull AiLiveChatClient client, int state) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", client.getSid());
            jsonObject.put("client_session_id", client.getClientSessionId());
            jsonObject.put("client_msg_id", client.getClientMsgId());
            jsonObject.put("state", state);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher", "dispatchAudioCameraStateChange", e);
        }
        postEvent(client.getUiEngine(), "QKEVT_AiAudioCamera_StateChange", jsonObject);
    }

    public void dispatchAudioFocusMiss(@NonNull AiLiveChatClient client, String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", client.getSid());
            jsonObject.put("client_session_id", client.getClientSessionId());
            jsonObject.put("client_msg_id", client.getClientMsgId());
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher", "dispatchAudioFocusMiss", e);
        }
        postEvent(client.getUiEngine(), "QKEVT_AiAudioFocusMiss", jsonObject);
        // Besides the UI event, posts a mute state notification that carries no payload, so other
        // listeners learn only that something changed.
        NotificationCenter.getInstance().sendEmptyNotification(NotificationDef.N_AI_RECORDER_MUTE_STATE_CHANGE);
    }

    public void dispatchAudioPlayerState(@NonNull AiLiveChatClient client, AiLiveAudioPlayState state) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", client.getSid());
            jsonObject.put("client_session_id", client.getClientSessionId());
            jsonObject.put("client_msg_id", client.getClientMsgId());
            // Sent as the enum's ordinal, so reordering AiLiveAudioPlayState constants changes the
            // numbers receivers see; a null state throws NullPointerException, which this catch
            // does not handle.
            jsonObject.put("state", state.ordinal());
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher", "dispatchAudioRecorderStateChange", e);
        }

        postEvent(client.getUiEngine(), "QKEVT_AiAudioPlayer_StateChange", jsonObject);
        NotificationCenter.getInstance().sendNotification(NotificationDef.N_AI_AUDIO_PLAYER_STATE_CHANGE, 0, 0, jsonObject);
    }

    public void dispatchRmsDbChange(@NonNull AiLiveChatClient client, float rms) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", client.getSid());
            jsonObject.put("client_session_id", client.getClientSessionId());
            // put(String, double) rejects NaN and infinite values with JSONException, so a NaN rms
            // skips rmsDb and the client_msg_id put after it, leaving only sid and
            // client_session_id in the payload.
            jsonObject.put("rmsDb", rms);
            jsonObject.put("client_msg_id", client.getClientMsgId());
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher", "dispatchAudioRecorderRmsDbChange", e);
        }
        postEvent(client.getUiEngine(), "QKEVT_AiAudioRecorderRmsDbChange", jsonObject);
    }

    /**
     * For callers without a client: the payload holds only "state" and is routed by the given UI
     * engine id, unlike dispatchRecorderState, which adds the client ids.
     */
    public void dispatchRecorderStateById(int uiEngine, int state) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", state);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher", "dispatchAudioRecorderStateChange", e);
        }
        postEvent(uiEngine, "QKEVT_AiAudioRecorder_StateChange", jsonObject);
        NotificationCenter.getInstance().sendNotification(NotificationDef.N_AI_AUDIO_RECORDER_STATE_CHANGE, 0, 0, jsonObject);
    }


    public void dispatchRecorderState(@NonNull AiLiveChatClient client, int state) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", client.getSid());
            jsonObject.put("client_session_id", client.getClientSessionId());
            jsonObject.put("client_msg_id", client.getClientMsgId());
            jsonObject.put("state", state);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher", "dispatchAudioRecorderStateChange", e);
        }
        postEvent(client.getUiEngine(), "QKEVT_AiAudioRecorder_StateChange", jsonObject);
        NotificationCenter.getInstance().sendNotification(NotificationDef.N_AI_AUDIO_RECORDER_STATE_CHANGE, 0, 0, jsonObject);
    }


    public void dispatchWindowState(@NonNull AiLiveChatClient client, int state) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", client.getSid());
            jsonObject.put("client_session_id", client.getClientSessionId());
            jsonObject.put("client_msg_id", client.getClientMsgId());
            jsonObject.put("state", state);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher", "dispatchAudioPlayerRmsDbChange", e);
        }
        postEvent(client.getUiEngine(), "QKEVT_AiAudioWindow_StateChange", jsonObject);
    }


    public void dispatchFloatingBarMessage(@NonNull AiLiveChatClient client, @NonNull String event) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", client.getSid());
            jsonObject.put("client_session_id", client.getClientSessionId());
            jsonObject.put("client_msg_id", client.getClientMsgId());
            // The caller's event string travels inside the payload while the dispatched event name
            // stays fixed.
            jsonObject.put("event", event);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher", "QKEVT_AiAudioFloatingBar_Message", e);
        }
        postEvent(client.getUiEngine(), "QKEVT_AiAudioFloatingBar_Message", jsonObject);

    }


    /**
     * Private so that DispatcherHolder's instance is the only one.
     */
    private AiLiveChatDispatcher() {
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is built
     * lazily and exactly once without explicit locking.
     */
    private static class DispatcherHolder {

        private static final AiLiveChatDispatcher INSTANCE = new AiLiveChatDispatcher();

        static AiLiveChatDispatcher getInstance() {
            return INSTANCE;
        }
    }
}
