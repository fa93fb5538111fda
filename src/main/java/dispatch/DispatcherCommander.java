package dispatch;

import android.text.TextUtils;

/**
 * Holds what the request dispatcher sends along with the device's requests: the encoded push
 * token of the device, once push has registered.
 */
public final class DispatcherCommander {
    private static final DispatcherCommander INSTANCE = new DispatcherCommander();

    private volatile String pushToken = "";
    private volatile String dispatchAddress = "";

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

    /** Sends the dispatcher's requests to the given server address; an empty address is ignored. */
    public void dispatch(String address) {
        if (!TextUtils.isEmpty(address)) {
            dispatchAddress = address;
        }
    }

    /** The server address set by dispatch(), or "" when none was set. */
    public String getDispatchAddress() {
        return dispatchAddress;
    }
}
