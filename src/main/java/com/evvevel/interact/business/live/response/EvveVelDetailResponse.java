package com.evvevel.interact.business.live.response;

/**
 * The live room detail answer of the interact service, parsed from its JSON (field names as the
 * service sends them). code is "OK" on success; data then holds the room's state.
 */
public class EvveVelDetailResponse {

    public String code;

    public LiveData data;

    /**
     * The room's state: its evvevel id, its live state and its recording state. A room with
     * live_status 2 and record_status 1 is shown as a playback of its recording; any other room
     * gets the live player.
     */
    public static class LiveData {

        public String evvevel_id;

        public int live_status;

        public int record_status;
    }
}
