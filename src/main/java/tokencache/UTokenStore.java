package tokencache;

/**
 * The last share code, business code and expiry time handed out for a U token share, for shares
 * that come without their own. It holds them for the running app only and starts empty.
 */
public final class UTokenStore {

    private static final UTokenStore INSTANCE = new UTokenStore();

    private volatile String mShareCode = "";
    private volatile String mBusinessCode = "";
    private volatile String mExpiredTimestamp = "";

    private UTokenStore() {
    }

    public static UTokenStore getInstance() {
        return INSTANCE;
    }

    public String getShareCode() {
        return mShareCode;
    }

    public String getBusinessCode() {
        return mBusinessCode;
    }

    public String getExpiredTimestamp() {
        return mExpiredTimestamp;
    }
}
