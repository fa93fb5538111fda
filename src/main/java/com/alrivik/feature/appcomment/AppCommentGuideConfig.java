/*
 * Holds the guide-card list from the CMS key "worker_quark_guide_mission". It loads the list once
 * on the first request and replaces it whenever the service pushes a non-empty update.
 * getGuideCards registers this instance as a listener during that first load and never returns
 * null.
 */
package com.alrivik.feature.appcomment;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;

public class AppCommentGuideConfig implements MultiDataConfigListener<AppCommentGuideCardData> {

    private boolean loaded = false;
    private List<AppCommentGuideCardData> guideCards;

    public List<AppCommentGuideCardData> getGuideCards() {
        synchronized (this) {
            if (!loaded) {
                CMSMultiData<AppCommentGuideCardData> cmsData = CMSService.getInstance()
                    .getMultiDataConfig("worker_quark_guide_mission", AppCommentGuideCardData.class);
                List<AppCommentGuideCardData> list = cmsData != null ? cmsData.getBizDataList() : null;
                // A null or empty config leaves guideCards null, so callers get a new empty list
                // instead.
                if (list != null && !list.isEmpty()) {
                    guideCards = list;
                }
                CMSService.getInstance().addMultiDataConfigListener("worker_quark_guide_mission", false, this);
                loaded = true;
            }
        }
        return guideCards != null ? guideCards :  new ArrayList<>();
    }

    @Override
    public void onMultiDataChanged(String uniqueName, CMSMultiData<AppCommentGuideCardData> cmsData, boolean priority) {
        List<AppCommentGuideCardData> list = cmsData != null ? cmsData.getBizDataList() : null;
        // Empty updates are ignored, so the last non-empty list stays in use.
        if (list != null && !list.isEmpty()) {
            guideCards = list;
        }
    }

    static class AppCommentGuideConfigHolder {
        static final AppCommentGuideConfig INSTANCE = new AppCommentGuideConfig();
    }
}
