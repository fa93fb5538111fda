/*
 * Requests storage permission for the "html_viewer" scene and passes an OpenIntentCallback holding
 * the stored Intent as the permission callback.
 */
package com.alrivik.main;

import android.content.Intent;

import com.alrivik.services.permission.PermissionsUtil;

public final class HtmlViewerIntentTask implements Runnable {
    public final Intent intent;

    public HtmlViewerIntentTask(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        PermissionsUtil.requestStoragePermission(new OpenIntentCallback(this.intent), true, "", "html_viewer");
    }
}
