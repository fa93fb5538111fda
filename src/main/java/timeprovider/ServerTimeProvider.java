package timeprovider;

import app.cms3.ServerTimeUtils;

/**
 * The server's clock in the units its callers want, from {@link ServerTimeUtils}: the device
 * clock corrected by the last server time seen.
 */
public final class ServerTimeProvider {

    private ServerTimeProvider() {
    }

    /** The server's current time in seconds. */
    public static long getCurrentSeconds() {
        return ServerTimeUtils.getServerTime() / 1000;
    }
}
