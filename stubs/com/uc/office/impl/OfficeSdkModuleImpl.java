package com.uc.office.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.alrivik.office.module.IOfficeSdkModule;

/**
 * Stand-in for the office document module (its rendering engine and viewer are not part of this
 * build), which UCOfficeService loads by this class name: documents open in
 * {@link OfficeViewerActivity}, which reads the file with {@link OfficeDocument} and shows its
 * name and first page or lines.
 */
public class OfficeSdkModuleImpl implements IOfficeSdkModule {

    @Override
    public void openActivity(Context context, Intent intent) {
        Intent viewer = new Intent(intent).setClass(context, OfficeViewerActivity.class);
        if (!(context instanceof Activity)) {
            viewer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(viewer);
    }

    @Override
    public boolean isSupportDocumentFormat(String format) {
        return OfficeDocument.isSupported(format);
    }

    @Override
    public void backToActivity(Context context) {
        Intent viewer = new Intent(context, OfficeViewerActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!(context instanceof Activity)) {
            viewer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(viewer);
    }

    @Override
    public String getSDKVersion() {
        return "stand-in";
    }

    /** The viewer runs in the app's process: running while a viewer is open. */
    @Override
    public boolean isOfficeProcessIsRunning() {
        return OfficeViewerActivity.sOpenViewers > 0;
    }

    @Override
    public void warmupOfficeProcess(Context context, ValueCallback<Boolean> callback) {
        if (callback != null) {
            callback.onReceiveValue(true);
        }
    }
}
