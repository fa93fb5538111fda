package com.alrivik.cms;

import homepagecms.HomepageCmsStat;

import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Success and failure both clear the in-flight flag, pass any pending timeout task to
 * ThreadManager.removeRunnable, drop it, and then record the result.
 */
class CmsHomepageUpdateCallback implements CMSUpdateCallback {

    @Override
    public void onComplete() {
        CmsHomepageService.setRequesting(false);
        // The null check covers reset having already cleared the task.
        if (CmsHomepageService.getPendingRunnable() != null) {
            ThreadManager.removeRunnable(CmsHomepageService.getPendingRunnable());
            CmsHomepageService.setPendingRunnable(null);
        }
        HomepageCmsStat.onResult("success");
    }

    @Override
    public void onFail(String busiType, String dataId) {
        CmsHomepageService.setRequesting(false);
        if (CmsHomepageService.getPendingRunnable() != null) {
            ThreadManager.removeRunnable(CmsHomepageService.getPendingRunnable());
            CmsHomepageService.setPendingRunnable(null);
        }
        HomepageCmsStat.onResult("fail");
    }
}
