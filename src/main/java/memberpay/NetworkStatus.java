package memberpay;

/** Whether the device is online, for the membership order requests. */
public final class NetworkStatus {

    private NetworkStatus() {
    }

    public static boolean isConnected() {
        return NetworkUtils.isNetworkConnected();
    }
}
