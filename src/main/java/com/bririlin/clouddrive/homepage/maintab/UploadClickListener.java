/*
 * On click, records an upload statistic for the home page file bar, then posts a message asking
 * for the upload UI, tagged with the source "bottom_upload".
 */
package com.bririlin.clouddrive.homepage.maintab;

import android.view.View;

import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

import messageids.CloudDriveMsgIds;

import messaging.MessageBus;

public final class UploadClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // The statistic is sent before the message, with null and an empty map as its last two
        // arguments.
        CloudDriveStats.statClick("page_clouddrive_home", "homepage", "filebar", "upload", "filebar_upload", null, new HashMap());
        MessageBus.getInstance().sendMessage(CloudDriveMsgIds.MSG_SHOW_UPLOAD, 0, 0, "bottom_upload");
    }
}
