/*
 * Ends a homepage CMS request on either outcome: it clears the service's in-flight flag, drops the
 * pending timeout task, and then reports success or fail.
 */
package com.alrivik.cms;

import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.ucweb.common.util.thread.ThreadManager;

import cmssupport.CmsStatusReporter;

class CmsRequestCallback implements CMSUpdateCallback {
    public CmsRequestCallback() {
    }

    @Override
    public void onComplete() {
        // Cleared first, so that later fetches that are not user-initiated are no longer refused
        // as in flight.
        HomepageCmsService.setRequesting(false);

        if (HomepageCmsService.getTimeoutTask() != null) {
            // Unposts the timeout and nulls the field, so the timeout does not fire after the
            // request has already ended.
            ThreadManager.removeRunnable(HomepageCmsService.getTimeoutTask());
            HomepageCmsService.setTimeoutTask(null);
        }
        CmsStatusReporter.report("success");
    }

    @Override
    public void onFail(String errorCode, String description) {
        HomepageCmsService.setRequesting(false);

        if (HomepageCmsService.getTimeoutTask() != null) {
            ThreadManager.removeRunnable(HomepageCmsService.getTimeoutTask());
            HomepageCmsService.setTimeoutTask(null);
        }
        CmsStatusReporter.report("fail");
    }
}
