/*
 * Keeps at most one package receiver, in a static field. startMonitor reads the package name from
 * the APK file, drops any earlier receiver, then registers a new one on the application context;
 * that receiver unregisters itself through stopMonitor once an added or replaced broadcast names
 * that package. Both methods lock on the class, so the field is swapped in one step.
 */
package com.alrivik.feature.ablt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import externalutil.ExternalLog;

/**
 * Watches one APK install started through the system installer: it reads the package name of the
 * APK and, when the system reports that package added, logs it and stops watching. A new start
 * replaces the watch before it.
 */
public final class PackageInstallerMonitor {

    /**
     * The receiver now registered, or null when nothing is watched; only startMonitor and
     * stopMonitor set it.
     */
    private static BroadcastReceiver sReceiver;

    private PackageInstallerMonitor() {
    }

    public static synchronized void startMonitor(Context context, Intent installIntent, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        // The same context is later used to unregister, which must be the one the receiver was
        // registered on.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PackageInfo info = null;
        try {
            // The file is parsed without being installed; an exception leaves info null and is
            // handled below like a file with no package.
            info = appContext.getPackageManager().getPackageArchiveInfo(filePath, 0);
        } catch (Exception ignored) {
        }
        if (info == null || TextUtils.isEmpty(info.packageName)) {
            ExternalLog.log("installMonitor no package " + filePath);
            return;
        }
        final String packageName = info.packageName;
        // Run before the new receiver is made, so an earlier watch is unregistered rather than
        // left behind when a second install starts.
        stopMonitor(appContext);
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Uri data = intent.getData();
                // A package broadcast carries a "package:<name>" URI, so its scheme-specific part
                // is the bare package name; broadcasts for other packages keep the watch going.
                if (data != null && packageName.equals(data.getSchemeSpecificPart())) {
                    ExternalLog.log("installMonitor installed " + packageName);
                    stopMonitor(appContext);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Listing REPLACED as well means installing over an existing version also ends the watch.
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        appContext.registerReceiver(sReceiver, filter);
        ExternalLog.log("installMonitor start " + packageName);
    }

    private static synchronized void stopMonitor(Context context) {
        if (sReceiver != null) {
            try {
                context.unregisterReceiver(sReceiver);
            } catch (Exception ignored) {
            }
            sReceiver = null;
        }
    }
}
