package com.yunos.lego;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. Public constants of the SDK's module loader. */
public final class LegoPublic {
    private LegoPublic() {
    }

    public enum LegoAppEnv {
        ONLINE,
        PREPARE,
        DAILY
    }

    public enum LegoModStat {
        NONE,
        AVAILABLE
    }
}
