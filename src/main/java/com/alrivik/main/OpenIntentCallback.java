/*
 * Continues opening an html file after a storage permission request. On grant, it runs
 * ExternalUriParser on the intent, with IntentUriResultCallback receiving the resolved path. On
 * denial, it only logs.
 */
package com.alrivik.main;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;

import appcontext.AppContextHolder;

public final class OpenIntentCallback implements ValueCallback<Boolean> {
    public final Intent intent;

    public OpenIntentCallback(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        if (value) {
            new ExternalUriParser((Activity) AppContextHolder.getContext(), intent)
                    .parse(new IntentUriResultCallback(intent));
        } else {
            ULog.w("Intent", "handleOpenHtmlFile storage permission denied");
        }
    }
}
