/*
 * Runnable that routes an intent to the CloudDriveUploadHelper handler matching its action:
 * SEND_MULTIPLE, SEND or VIEW.
 */
package com.alrivik.feature.externalcontinuation.page;

import android.content.Intent;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;

public final class ShareIntentTask implements Runnable {
    public final Intent intent;

    public ShareIntentTask(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        // Actions are compared case-insensitively; any other action, including null, is ignored.
        if ("android.intent.action.SEND_MULTIPLE".equalsIgnoreCase(intent.getAction())) {
            CloudDriveUploadHelper.handleSendMultipleIntent(intent);
        } else if ("android.intent.action.SEND".equalsIgnoreCase(intent.getAction())) {
            CloudDriveUploadHelper.handleSendIntent(intent);
        } else if ("android.intent.action.VIEW".equalsIgnoreCase(intent.getAction())) {
            CloudDriveUploadHelper.handleViewIntent(intent);
        }
    }
}
