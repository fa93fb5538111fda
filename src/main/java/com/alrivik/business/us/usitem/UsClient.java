package com.alrivik.business.us.usitem;

import com.alrivik.business.us.cd.CDParamsService;

/**
 * Client of the update service. It knows the server and how often to check; a check brings the
 * stored cloud-delivered parameters up to date, and their listeners hear what changed.
 */
public final class UsClient {

    private static final UsClient INSTANCE = new UsClient();

    private volatile String mServer;
    private volatile long mIntervalMillis;
    private volatile long mLastUpdateTime;

    private UsClient() {
    }

    public static UsClient getInstance() {
        return INSTANCE;
    }

    /** Sets the server and the least time between two checks, in seconds. */
    public void updateServer(String server, int intervalSeconds) {
        mServer = server;
        mIntervalMillis = Math.max(0, intervalSeconds) * 1000L;
    }

    public String getServer() {
        return mServer;
    }

    /** Checks now when force is true or the interval has passed since the last check. */
    public void forceUpdate(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - mLastUpdateTime < mIntervalMillis) {
            return;
        }
        mLastUpdateTime = now;
        CDParamsService.getInstance().init();
    }

    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }
}
