/*
 * Holds the bubble threshold config read from a CMS multi-data key. getBubbleOperConf loads it
 * lazily under the instance lock on the first call, keeping the first business item and
 * registering for updates, and then returns the cached value. onMultiDataChanged replaces that
 * value whenever a non-empty update arrives. Separate hook indexes let the load step and the
 * listener registration be replaced independently of the getter.
 */
package com.alrivik.feature.navigation.cms.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.CMSBubbleOperConfData;

public class BubbleOperConfManager implements MultiDataConfigListener<CMSBubbleOperConfData> {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Null until a non-empty config is read or pushed, so callers must handle a null result.
     */
    private CMSBubbleOperConfData bubbleOperConf;
    /**
     * Set after the first load attempt whether or not data was found, so an empty CMS result is
     * not fetched again on later calls.
     */
    private boolean loaded = false;

    private static class BubbleOperConfHolder {
        static BubbleOperConfManager INSTANCE = new BubbleOperConfManager();

        private BubbleOperConfHolder() {
        }
    }

    public static BubbleOperConfManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (BubbleOperConfManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return BubbleOperConfHolder.INSTANCE;
    }

    private BubbleOperConfManager() {
    }

    public CMSBubbleOperConfData getBubbleOperConf() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (CMSBubbleOperConfData) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // The lock makes the first load run once even with concurrent callers. The return
        // statement below reads the field after the lock is released.
        synchronized (this) {
            ISurgeon loadSurgeon = $surgeonFlag;
            // When hook index 2 is supported, it replaces the whole load step and loaded is left
            // unchanged.
            if (InstrumentAPI.support(loadSurgeon, "2")) {
                loadSurgeon.surgeon$dispatch("2", new Object[]{this});
            } else {
                if (!this.loaded) {
                    CMSMultiData<CMSBubbleOperConfData> cmsMultiData = CMSService.getInstance().getMultiDataConfig("cms_navi_bubble_threshold_config", CMSBubbleOperConfData.class);
                    if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
                        this.bubbleOperConf = (CMSBubbleOperConfData) cmsMultiData.getBizDataList().get(0);
                    }
                    ISurgeon listenerSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(listenerSurgeon, "5")) {
                        listenerSurgeon.surgeon$dispatch("5", new Object[]{this});
                    } else {
                        CMSService.getInstance().addMultiDataConfigListener("cms_navi_bubble_threshold_config", true, this);
                    }
                    this.loaded = true;
                }
            }
        }
        return this.bubbleOperConf;
    }

    /**
     * Replaces the cached value only for non-empty data. It takes no lock and calls nothing back,
     * so readers see the new value on their next getBubbleOperConf call.
     */
    @Override
    public void onMultiDataChanged(String key, CMSMultiData<CMSBubbleOperConfData> multiData, boolean isI18n) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, key, multiData, isI18n});
            return;
        }
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            this.bubbleOperConf = (CMSBubbleOperConfData) multiData.getBizDataList().get(0);
        }
    }
}
