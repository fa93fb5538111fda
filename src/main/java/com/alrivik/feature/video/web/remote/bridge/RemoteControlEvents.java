package com.alrivik.feature.video.web.remote.bridge;

import org.json.JSONObject;

/** The events the player sends to remote controllers (e.g. a page that controls playback). */
public final class RemoteControlEvents {

    /** One event: its name and its data. */
    public static final class Event {
        public final String name;
        public final JSONObject data;

        Event(String name, JSONObject data) {
            this.name = name;
            this.data = data != null ? data : new JSONObject();
        }
    }

    public static final String PLAYER_EXITED = "UCEVT_Video_RemotePlayerExited";

    private RemoteControlEvents() {
    }

    /** The player was closed. */
    public static Event playerExited() {
        return new Event(PLAYER_EXITED, null);
    }
}
