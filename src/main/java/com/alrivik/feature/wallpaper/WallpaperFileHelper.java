package com.alrivik.feature.wallpaper;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import appcontext.AppContextHolder;

/** The wallpaper image file on the device and the sizes an image needs to be a wallpaper. */
public final class WallpaperFileHelper {

    /** The smallest width and height (px) of a wallpaper image. */
    public static final int MIN_SIZE = 200;
    /** The largest width and height (px) of a wallpaper image. */
    public static final int MAX_SIZE = 8192;

    private static final String DIR = "wallpaper";
    private static final String FILE = "wallpaper.jpg";

    private WallpaperFileHelper() {
    }

    /** Where the applied wallpaper is saved. */
    public static String getWallpaperSavePath() {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), DIR);
        return new File(dir, FILE).getAbsolutePath();
    }

    /** The file of the wallpaper now in use, or "" when none is saved. */
    public static String getCurrentWallpaperPath() {
        return isWallpaperSaved() ? getWallpaperSavePath() : "";
    }

    public static boolean isWallpaperSaved() {
        File file = new File(getWallpaperSavePath());
        return file.isFile() && file.length() > 0;
    }

    public static boolean isLegalSize(int width, int height) {
        return width >= MIN_SIZE && height >= MIN_SIZE && width <= MAX_SIZE && height <= MAX_SIZE;
    }

    /** Saves the image as JPEG (via a temp file, so a failed write keeps the old file). */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        File temp = new File(path + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return false;
            }
        } catch (IOException e) {
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }
}
