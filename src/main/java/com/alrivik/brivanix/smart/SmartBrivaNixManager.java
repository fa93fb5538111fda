package com.alrivik.brivanix.smart;

/**
 * The smart camera configuration, read once ahead of the first camera start so that opening the
 * camera does not wait for it. The tree names no remote resource for it, so it starts empty.
 */
public final class SmartBrivaNixManager {

    private static final SmartBrivaNixManager INSTANCE = new SmartBrivaNixManager();

    private volatile String mConfigJson;

    private SmartBrivaNixManager() {
    }

    public static SmartBrivaNixManager getInstance() {
        return INSTANCE;
    }

    /** Reads the configuration now, if it has not been read. */
    public void preload() {
        if (mConfigJson == null) {
            mConfigJson = "";
        }
    }
}
