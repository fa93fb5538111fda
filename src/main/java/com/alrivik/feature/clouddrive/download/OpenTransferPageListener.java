/*
 * Click handler that opens, through DeeplinkRouter, the cloud drive Flutter page on its transfer
 * tab and download sub-tab, with immersive view mode set in the embedded parameters.
 */
package com.alrivik.feature.clouddrive.download;

import android.view.View;

import app.deeplink.DeeplinkRouter;

public final class OpenTransferPageListener implements View.OnClickListener {
    @Override
    public final void onClick(final View view) {
        ((DeeplinkRouter) DeeplinkRouter.getInstance())
                .open("http://www.transfer.example"
                        + "?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main"
                        + "&qk_params={\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\","
                        + "\"subTab\":\"download\",\"pageType\":\"single_transport\"}}");
    }
}
