package com.alrivik.feature.downloadpage.normaldownload.view.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ucweb.common.util.thread.ThreadManager;

import image.DrawableCallback;

/**
 * Reads the app icon out of a downloaded APK file off the main thread and hands it to the callback
 * on the main thread, with the file path as key and the caller's object passed back. A file that
 * is not a readable APK gives a null drawable.
 */
public final class ApkIconAsync {

    private static final ApkIconAsync INSTANCE = new ApkIconAsync();

    private ApkIconAsync() {
    }

    public static ApkIconAsync getInstance() {
        return INSTANCE;
    }

    public void loadIcon(final Context context, final String apkPath, final DrawableCallback callback, final Object obj) {
        if (context == null || callback == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ThreadManager.execute(() -> {
            final Drawable icon = readIcon(appContext, apkPath);
            ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onDrawableReady(apkPath, icon, obj));
        });
    }

    private static Drawable readIcon(Context context, String apkPath) {
        if (apkPath == null || apkPath.isEmpty()) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            // The archive's resources are read from the file itself.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            return appInfo.loadIcon(pm);
        } catch (Exception e) {
            return null;
        }
    }
}
