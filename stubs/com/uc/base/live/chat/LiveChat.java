/*
 * Stand-in for the live chat SDK (com.uc.base.live.chat), a native voice-chat engine that no
 * public registry serves. This build has no native engine.
 */
package com.uc.base.live.chat;

import org.json.JSONObject;

/** The types of the engine's events. */
public final class LiveChat {
    private LiveChat() {
    }

    /** Where in its life a streamed event is. */
    public enum Status {
        START,
        DELTA,
        END,
        DELETE
    }

    /** What an engine event carries. */
    public interface Meta {
        String getId();

        String getType();

        String getSessionId();

        /** The conversation id. */
        default String getCid() {
            return "";
        }

        long getTime();

        int getStatus();

        String getMessage();

        JSONObject getData();
    }
}
