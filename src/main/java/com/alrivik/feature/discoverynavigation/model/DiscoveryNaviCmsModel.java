package com.alrivik.feature.discoverynavigation.model;

import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;

import java.util.ArrayList;

/**
 * The tabs of the discovery navigation panel. The tree names no remote key for them, so the data
 * stays at its default (no tabs) until set.
 */
public class DiscoveryNaviCmsModel {

    private static class Holder {
        private static final DiscoveryNaviCmsModel INSTANCE = new DiscoveryNaviCmsModel();
    }

    private DiscoveryNavigationData mNavigationData;

    private DiscoveryNaviCmsModel() {
        mNavigationData = new DiscoveryNavigationData();
        mNavigationData.array = new ArrayList<>();
    }

    public static DiscoveryNaviCmsModel getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized DiscoveryNavigationData getNavigationData() {
        return mNavigationData;
    }

    public synchronized void setNavigationData(DiscoveryNavigationData data) {
        if (data != null) {
            mNavigationData = data;
        }
    }
}
