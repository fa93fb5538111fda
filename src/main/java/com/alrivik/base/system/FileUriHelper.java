package com.alrivik.base.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Content uris for files handed to other apps; the same as {@link FileProviderUtil}. */
public final class FileUriHelper {

    private FileUriHelper() {
    }

    public static Uri getUri(Context context, Intent intent, String path, boolean writable, boolean createParent) {
        return FileProviderUtil.getUriForFile(context, intent, path, writable, createParent);
    }

    public static Uri getFileUri(Context context, Intent intent, String path, boolean writable, boolean createParent) {
        return FileProviderUtil.getUriForFile(context, intent, path, writable, createParent);
    }

    public static Uri buildUri(Context context, Intent intent, String path, boolean writable, boolean createParent) {
        return FileProviderUtil.getUriForFile(context, intent, path, writable, createParent);
    }

    public static Uri buildFileUri(Context context, Intent intent, String path, boolean writable, boolean createParent) {
        return FileProviderUtil.getUriForFile(context, intent, path, writable, createParent);
    }
}
