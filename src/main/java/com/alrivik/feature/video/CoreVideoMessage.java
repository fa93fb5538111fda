package com.alrivik.feature.video;

import message.MessageBundle;

/**
 * A request from a page's core video player to the video controller (full screen, display status
 * change): the request's values and the callback that hears whether it was carried out.
 */
public final class CoreVideoMessage {

    /** Hears the end of the request: its result, or the error (the code under key 12). */
    public interface Callback {
        void complete(MessageBundle result);

        void fail(MessageBundle error);
    }

    private final MessageBundle data;
    private final Callback callback;

    public CoreVideoMessage(MessageBundle data, Callback callback) {
        this.data = data;
        this.callback = callback;
    }

    public MessageBundle getData() {
        return data;
    }

    public Callback getCallback() {
        return callback;
    }
}
