/*
 * Opens a fetched deeplink as a browsable view intent in a new task from the app-wide context,
 * then records the link and the current time under the target's own keys so later calls can reuse
 * it.
 */
package com.alrivik.feature.appcomment.helper;

import android.content.Intent;
import android.net.Uri;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;

public final class DeeplinkOpenTask implements Runnable {
    public final String deeplink;
    public final XiaomiCommentHelper.TargetApp targetApp;

    public DeeplinkOpenTask(String deeplink, XiaomiCommentHelper.TargetApp targetApp) {
        this.deeplink = deeplink;
        this.targetApp = targetApp;
    }

    @Override
    public final void run() {
        Uri uri = Uri.parse(deeplink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
        // Saving happens only after startActivity returns, so a link whose launch throws is never
        // cached.
        KeyValueStore.putLong(XiaomiCommentHelper.TargetApp.getDeeplinkRefreshTimeKey(targetApp), System.currentTimeMillis());
        KeyValueStore.putString(XiaomiCommentHelper.TargetApp.getDeeplinkKey(targetApp), deeplink);
    }
}
