/*
 * On click, logs a file-bar upload statistic for the cloud drive home page with empty extras, then
 * sends an open-upload message whose argument marks the bottom upload entry.
 */
package com.bririlin.clouddrive.homepage.maintab;

import android.view.View;

import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

import messaging.MessageCenter;

import messages.CardMessages;

public final class MainTabUploadClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CloudDriveStats.statClick("page_clouddrive_home", "homepage", "filebar", "upload", "filebar_upload", null,
                new HashMap<>());
        // The stat is logged before the message is sent.
        MessageCenter.getInstance().sendMessage(CardMessages.OPEN_UPLOAD, 0, 0, "bottom_upload");
    }
}
