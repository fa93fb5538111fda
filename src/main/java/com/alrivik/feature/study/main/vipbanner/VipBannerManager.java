package com.alrivik.feature.study.main.vipbanner;

/**
 * Holds the data of the study camera's membership banner. The tree names no remote resource that
 * feeds it, so it stays empty (no banner shows).
 */
public final class VipBannerManager {

    private static final class InstanceHolder {
        static final VipBannerManager INSTANCE = new VipBannerManager();
    }

    private volatile Object bannerData;

    private VipBannerManager() {
    }

    public static VipBannerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** The banner's data, or null while there is none. */
    public Object getBannerData() {
        return bannerData;
    }
}
