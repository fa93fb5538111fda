/*
 * Supplies the home navigation guidance data, built from a CMS multi-data config by
 * CmsNavigationConverter. The first getGuidanceWidget call, under the instance lock, posts a
 * background read, registers for updates and marks the manager loaded, then returns the current
 * field, which stays null until the background read or a push fills it. onMultiDataChanged
 * rebuilds the data from each non-empty push and passes it to the callback set through
 * setCallback; the background read itself never calls the callback. Hook index 4 can take over the
 * conversion both in the background read and in the push handler.
 */
package com.alrivik.feature.navigation.cms.model;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.CmsNavigationConverter;
import com.alrivik.feature.navigation.cms.data.CmsNaviGuidanceWidget;
import guidance.CmsGuidanceData;
import com.ucweb.common.util.thread.ThreadManager;

public class NaviGuidanceManager implements MultiDataConfigListener<CmsNaviGuidanceWidget> {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Holds converted guidance data rather than the raw CMS item, and is written either from the
     * background task or from the listener.
     */
    private CmsGuidanceData guidanceWidget;
    private ValueCallback<CmsGuidanceData> callback;
    /**
     * Set as soon as the read is posted, before it finishes, so later calls never post another
     * read even if that one found nothing.
     */
    private boolean loaded = false;

    private static class NaviGuidanceHolder {
        static NaviGuidanceManager INSTANCE = new NaviGuidanceManager();

        private NaviGuidanceHolder() {
        }
    }

    public static NaviGuidanceManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (NaviGuidanceManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return NaviGuidanceHolder.INSTANCE;
    }

    private NaviGuidanceManager() {
    }

    public CmsGuidanceData getGuidanceWidget() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (CmsGuidanceData) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        synchronized (this) {
            ISurgeon loadSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(loadSurgeon, "2")) {
                loadSurgeon.surgeon$dispatch("2", new Object[]{this});
            } else {
                if (!this.loaded) {
                    // Posting moves the CMS read off the caller's thread, which means this method
                    // returns before the field is set.
                    ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
                        CMSMultiData<CmsNaviGuidanceWidget> multiData = CMSService.getInstance().getMultiDataConfig("cms_home_navigation_guidance", CmsNaviGuidanceWidget.class);
                        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
                            ISurgeon convertSurgeon = $surgeonFlag;
                            if (InstrumentAPI.support(convertSurgeon, "4")) {
                                convertSurgeon.surgeon$dispatch("4", new Object[]{this, multiData});
                                // When the hook handles the conversion inside the task, the task
                                // ends without writing guidanceWidget.
                                return;
                            }
                            this.guidanceWidget = CmsNavigationConverter.buildCmsGuidanceData(multiData);
                        }
                    });
                    ISurgeon listenerSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(listenerSurgeon, "5")) {
                        listenerSurgeon.surgeon$dispatch("5", new Object[]{this});
                    } else {
                        CMSService.getInstance().addMultiDataConfigListener("cms_home_navigation_guidance", true, this);
                    }
                    this.loaded = true;
                }
            }
        }
        return this.guidanceWidget;
    }

    public void setCallback(ValueCallback<CmsGuidanceData> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, callback});
            return;
        }
        this.callback = callback;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<CmsNaviGuidanceWidget> multiData, boolean isI18n) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, key, multiData, isI18n});
            return;
        }
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            ISurgeon convertSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(convertSurgeon, "4")) {
                convertSurgeon.surgeon$dispatch("4", new Object[]{this, multiData});
            } else {
                this.guidanceWidget = CmsNavigationConverter.buildCmsGuidanceData(multiData);
            }
            // The callback receives the freshly built value; when no callback is set, the update
            // is only stored.
            if (this.callback != null) {
                this.callback.onReceiveValue(this.guidanceWidget);
            }
        }
    }
}
