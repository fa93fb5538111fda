package vu2;

import uu2.NotificationConfig;

/** The name the audio and voice-record keep-alive notifications use for {@link NotificationBuilder}. */
public class NotificationBuilder2 extends NotificationBuilder {

    public NotificationBuilder2(NotificationConfig config) {
        super(config);
    }
}
