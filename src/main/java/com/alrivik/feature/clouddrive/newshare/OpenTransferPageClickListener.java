/*
 * Click listener that passes a fixed cloud-disk deeplink to the router's canHandle; its parameters
 * name the transfer tab, download sub-tab and single-transport page type in immersive view mode.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.view.View;

import app.deeplink.DeeplinkRouter;

public final class OpenTransferPageClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle("http://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\",\"subTab\":\"download\",\"pageType\":\"single_transport\"}}");
    }
}
