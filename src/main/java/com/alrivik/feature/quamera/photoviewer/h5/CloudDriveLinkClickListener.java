/*
 * Hands the clicked view and a fixed URL to CommonPhotoViewerTools.openUrl. The URL's query
 * carries a JSON object that picks the transfer tab and the offline sub-tab.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import android.view.View;

// Click listener that opens the cloud drive offline transfer page
public final class CloudDriveLinkClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        CommonPhotoViewerTools.openUrl("http://www.photoviewer.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\",\"subTab\":\"offline\",\"pageType\":\"single_transport\"}}", view);
    }
}
