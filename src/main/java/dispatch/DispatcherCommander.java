package dispatch;

import android.text.TextUtils;

/**
 * Holds what the request dispatcher sends along with the device's requests: the encoded push
 * token of the device, once push has registered.
 */
public final class DispatcherCommander {
    private static final DispatcherCommander INSTANCE = new DispatcherCommander();

    private volatile String pushToken = "";

    private DispatcherCommander() {
    }

    public static DispatcherCommander getInstance() {
        return INSTANCE;
    }

    /** Takes the encoded push token; an empty token leaves the one held. */
    public void updatePushToken(String encodedToken) {
        if (!TextUtils.isEmpty(encodedToken)) {
            pushToken = encodedToken;
        }
    }

    /** The encoded push token, or "" before push has registered. */
    public String getPushToken() {
        return pushToken;
    }
}
