package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image sizes, paths for cached camera images and decoding with a memory-saving option.
 */
public final class ImageSizeUtils {

    private ImageSizeUtils() {
    }

    /** Width and height of the image at path, or {0, 0} when it cannot be read. */
    public static int[] getImageSize(String path) {
        return BitmapLoader.getImageSize(path);
    }

    /** The file path kept for the cached image with this key. */
    public static String getCachePath(String key) {
        return TempImageSaver.getInstance("common").getPath(key);
    }

    /** The file path kept for the image with this id. */
    public static String buildImagePath(String id) {
        return TempImageSaver.getInstance("common").getPath(id);
    }

    /**
     * Decodes the image at path no longer than maxSize on its longest side; with rgb565 the pixels
     * take half the memory (for images without transparency). A BitmapFactory.Options given as
     * options is used as the base of the decode.
     */
    public static Bitmap decodeBitmap(String path, int maxSize, Object options, boolean rgb565) {
        return ImageDecodeHelper.decode(path, maxSize, options instanceof BitmapFactory.Options
                ? (BitmapFactory.Options) options : null, rgb565);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
