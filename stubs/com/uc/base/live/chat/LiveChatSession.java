/*
 * Stand-in for the live chat SDK (com.uc.base.live.chat), a native voice-chat engine that no
 * public registry serves. This build has no native engine: start() cannot connect and reports an
 * error to the listener; every other request is dropped.
 */
package com.uc.base.live.chat;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

/** One voice-chat session with the server, driven by request ids the caller chooses. */
public class LiveChatSession {

    /** What the session needs to connect: the server url, the caller, parameters and credentials. */
    public interface RequestProvider {
        String getUrl();

        String getCallerUrl();

        Map<String, String> getCommonParams();

        Map<String, String> getSessionConfig();

        AuthProvider getAuthProvider();
    }

    private final RequestProvider provider;
    private final LiveChatListener listener;
    private volatile Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    public LiveChatSession(RequestProvider provider, LiveChatListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    /** The handler the listener is called on (the main thread by default). */
    public void setHandler(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        }
    }

    /** Connects the session; without the native engine the listener hears onError. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(() -> listener.onError(new ErrorMeta()));
    }

    public void shutdown(String requestId) {
        started = false;
    }

    public void mute(String requestId) {
    }

    public void unmute(String requestId) {
    }

    public void interrupt(String requestId) {
    }

    public void sendRequest(String requestId, Map<String, String> params) {
    }

    public void update(String requestId, Map<String, String> config) {
    }

    /** Sends a chunk of input of the given type ("raw" audio). */
    public void commit(String requestId, String type, byte[] data) {
    }

    private static final class ErrorMeta implements LiveChat.Meta {
        private final long time = System.currentTimeMillis();

        @Override
        public String getId() {
            return "";
        }

        @Override
        public String getType() {
            return "error";
        }

        @Override
        public String getSessionId() {
            return "";
        }

        @Override
        public String getCid() {
            return "";
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public int getStatus() {
            return -1;
        }

        @Override
        public String getMessage() {
            return "native live chat engine is not available in this build";
        }

        @Override
        public JSONObject getData() {
            return null;
        }
    }
}
