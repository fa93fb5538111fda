package com.alrivik.business.us.dispatcher;

/**
 * Tells where the update service lives. The tree names neither the addresses nor a remote key for
 * them, so both stay empty (no update request is addressed) until set; an address set before is
 * kept until a forced update reads them again.
 */
public final class DispatcherClient {

    private static final DispatcherClient INSTANCE = new DispatcherClient();
    private static final String DEFAULT_SERVER = "";

    private volatile String mHttpsServer;
    private volatile String mHttpServer;

    private DispatcherClient() {
    }

    public static DispatcherClient getInstance() {
        return INSTANCE;
    }

    public String getUsHttpsServer() {
        String server = mHttpsServer;
        if (server == null) {
            server = DEFAULT_SERVER;
            mHttpsServer = server;
        }
        return server;
    }

    public String getUsHttpServer() {
        String server = mHttpServer;
        if (server == null) {
            server = DEFAULT_SERVER;
            mHttpServer = server;
        }
        return server;
    }

    /** The address to use: the https one when known, else the http one. */
    public String getUsServer() {
        String https = getUsHttpsServer();
        return https != null && https.length() > 0 ? https : getUsHttpServer();
    }

    /** Reads the addresses again; when force is false, only those not yet known. */
    public void forceUpdate(boolean force) {
        if (force) {
            mHttpsServer = null;
            mHttpServer = null;
        }
        getUsHttpsServer();
        getUsHttpServer();
    }
}
