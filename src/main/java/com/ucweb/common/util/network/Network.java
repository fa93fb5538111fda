package com.ucweb.common.util.network;

/**
 * The last known network state. {@link NetworkUtil} refreshes it each time it reads the network;
 * the same type code stands under each of the field names that callers read.
 */
public final class Network {
    /** The value of the fields before the network was first read. */
    public static final int INIT_VALUE = -1;

    /** The network type codes. */
    public enum NetWorkType {
        None(0),
        UnKnown(1),
        G2(2),
        G25(3),
        G3(4),
        Wifi(5),
        G4(6),
        G5(7);

        public final int value;

        NetWorkType(int value) {
            this.value = value;
        }
    }

    public static volatile int type = INIT_VALUE;
    public static volatile int networkType = INIT_VALUE;
    public static volatile int currentType = INIT_VALUE;
    public static volatile int sNetworkType = INIT_VALUE;
    /** 1 when connected, 0 when not, {@link #INIT_VALUE} before the first read. */
    public static volatile int state = INIT_VALUE;
    public static volatile int sNetworkState = INIT_VALUE;

    private Network() {
    }

    static void update(int newType) {
        type = newType;
        networkType = newType;
        currentType = newType;
        sNetworkType = newType;
        int connected = newType == NetWorkType.None.value ? 0 : 1;
        state = connected;
        sNetworkState = connected;
    }

    /** The current type code (see {@link NetWorkType}). */
    public static int getNetworkType() {
        return NetworkUtil.getNetworkType();
    }

    public static boolean isConnected() {
        return NetworkUtil.isNetworkConnected();
    }

    /** Whether the connection is a mobile (metered) one. */
    public static boolean o() {
        return NetworkUtil.isMobileNetwork();
    }
}
