/*
 * Clears all CMS data first, then forces an update check for everything, and reports the outcome
 * through CmsUpdateToastCallback toasts.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.sdk.cms.CMSService;

import devcallback.ActionCallback;

public final class ForceCmsRefreshAction implements ActionCallback {
    @Override
    public final void onAction() {
        CMSService.getInstance().forceClearAllCMSData();
        CMSService.getInstance().forceCheckUpdateAll(new CmsUpdateToastCallback());
    }
}
