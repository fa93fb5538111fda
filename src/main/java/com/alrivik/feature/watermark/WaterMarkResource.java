package com.alrivik.feature.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;

/**
 * The cached global watermark: the image stored on the device and the time (ms) until which it
 * is valid.
 */
public final class WaterMarkResource {

    public static final String PREFS = "watermark_prefs";
    public static final String KEY_EXPIRE = "watermark_expire_timestamp";
    public static final String DIR = "watermark";
    public static final String FILE = "global_watermark.png";

    private WaterMarkResource() {
    }

    /** True when there is no valid cache time or it has passed. */
    public static boolean isExpired() {
        Context context = AppContextHolder.getContext();
        long expireAt = KeyValueStore.getLong(context, PREFS, KEY_EXPIRE, 0L);
        return expireAt <= System.currentTimeMillis();
    }

    public static File getWatermarkFile() {
        Context context = AppContextHolder.getContext();
        return new File(new File(context.getFilesDir(), DIR), FILE);
    }

    /** The cached watermark image, or null when there is none or it cannot be read. */
    public static Bitmap loadWatermark() {
        File file = getWatermarkFile();
        if (!file.isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Throwable t) {
            return null;
        }
    }
}
