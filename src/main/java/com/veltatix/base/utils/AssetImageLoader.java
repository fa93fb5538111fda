/*
 * Turns an asset path into an android_asset file URL and hands it to Glide, so packed images load
 * like any other image.
 */
package com.veltatix.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads an image packed in the app's assets ("assets:/dir/name.png") into a view. */
public final class AssetImageLoader {
    private static final String PREFIX = "assets:/";

    private AssetImageLoader() {
    }

    public static void load(Context context, String assetPath, ImageView view) {
        // Any null argument makes the call do nothing.
        if (context == null || view == null || assetPath == null) {
            return;
        }
        // Both "assets:/dir/name.png" and "/dir/name.png" become "dir/name.png" once the prefix
        // and every leading slash are stripped.
        String path = assetPath.startsWith(PREFIX) ? assetPath.substring(PREFIX.length()) : assetPath;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        Glide.with(context).load("file:///android_asset/" + path).into(view);
    }

    /** Same as {@link #load}. */
    public static void loadFromAssets(Context context, String assetPath, ImageView view) {
        load(context, assetPath, view);
    }
}
