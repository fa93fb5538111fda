package com.alrivik.base.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content uris for the app's own files, under its FileProvider ("<package>.fileprovider"), to hand
 * to other apps through intents.
 */
public final class FileProviderUtil {

    private FileProviderUtil() {
    }

    /** The content uri of the file; a plain file uri when the provider does not cover it. */
    public static Uri getUriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    /**
     * The content uri of the file at path, with the intent granted read access (and write access
     * when writable). With createParent the file's folder is made first, for a file that another
     * app is to write (a camera output). Null for an empty path or no context.
     */
    public static Uri getUriForFile(Context context, Intent intent, String path, boolean writable, boolean createParent) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (createParent) {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
        }
        Uri uri = getUriForFile(context, file);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writable) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        return uri;
    }

    public static Uri getUri(Context context, Intent intent, String path, boolean writable, boolean createParent) {
        return getUriForFile(context, intent, path, writable, createParent);
    }

    public static Uri getUriForIntent(Context context, Intent intent, String path, boolean writable, boolean createParent) {
        return getUriForFile(context, intent, path, writable, createParent);
    }

    public static Uri createOutputUri(Context context, Intent intent, String path, boolean writable, boolean createParent) {
        return getUriForFile(context, intent, path, writable, createParent);
    }
}
