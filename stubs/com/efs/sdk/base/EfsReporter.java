/*
 * Stand-in for the EFS reporting SDK's reporter (an analytics and performance reporting service
 * that no public registry serves). This build sends nothing: a log handed to send() is written to
 * the Android log only, and the SDK config that the service would push is empty.
 */
package com.efs.sdk.base;

import android.content.Context;
import android.util.Log;

import com.efs.sdk.base.protocol.record.AbsRecordLog;

import java.util.Collections;
import java.util.Map;

public class EfsReporter {

    private static final String TAG = "EfsReporter";

    private final Context context;

    public EfsReporter(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public Context getContext() {
        return context;
    }

    /** The config the service pushed to the SDK: none without the service. */
    public Map<String, Object> getAllSdkConfig() {
        return Collections.emptyMap();
    }

    public void send(AbsRecordLog log) {
        if (log != null && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, log.getLogType() + " " + log.getFields());
        }
    }
}
