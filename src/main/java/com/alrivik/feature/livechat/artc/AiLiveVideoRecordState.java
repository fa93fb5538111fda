package com.alrivik.feature.livechat.artc;

/**
 * The state of the live chat's camera recording, as it is reported to the page (by
 * {@link #getState()}): recording has started, or it failed.
 */
public enum AiLiveVideoRecordState {
    Open(1),
    Error(2);

    private final int state;

    AiLiveVideoRecordState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
