package com.alrivik.brivanix.utils;

import android.content.Context;

import com.alrivik.util.AppContextProvider;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Temporary image files of one category ("common", "selfie", "doc_detect" ...). Each category has
 * its own folder under the app's cache folder; the saver hands out paths in it (new unique ones,
 * or one per id or name). The folder is made when a path is asked for. One saver exists per
 * category.
 */
public final class TempImageSaver {

    private static final String ROOT = "temp_image";
    private static final String DEFAULT_EXT = ".jpg";
    private static final Map<String, TempImageSaver> SAVERS = new ConcurrentHashMap<>();

    private final String category;

    private TempImageSaver(String category) {
        this.category = category == null || category.isEmpty() ? "common" : category;
    }

    // ---- the saver of a category ----

    public static TempImageSaver getInstance(String category) {
        String key = category == null || category.isEmpty() ? "common" : category;
        TempImageSaver saver = SAVERS.get(key);
        if (saver == null) {
            saver = new TempImageSaver(key);
            TempImageSaver prev = ((ConcurrentHashMap<String, TempImageSaver>) SAVERS).putIfAbsent(key, saver);
            if (prev != null) {
                saver = prev;
            }
        }
        return saver;
    }

    public static TempImageSaver get(String category) {
        return getInstance(category);
    }

    public static TempImageSaver of(String category) {
        return getInstance(category);
    }

    public static TempImageSaver create(String category) {
        return getInstance(category);
    }

    public static TempImageSaver getSaver(String category) {
        return getInstance(category);
    }

    public static TempImageSaver forBiz(String category) {
        return getInstance(category);
    }

    public static TempImageSaver forCategory(String category) {
        return getInstance(category);
    }

    public static TempImageSaver forScene(String category) {
        return getInstance(category);
    }

    public static TempImageSaver forTag(String category) {
        return getInstance(category);
    }

    public static TempImageSaver forType(String category) {
        return getInstance(category);
    }

    public String getCategory() {
        return category;
    }

    // ---- the folder ----

    /** The folder of this category, made if missing. */
    public String getDirectory() {
        Context context = AppContextProvider.getContext();
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir", "/tmp"));
        File dir = new File(new File(base, ROOT), category);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getDirPath() {
        return getDirectory();
    }

    public String getSaveDir() {
        return getDirectory();
    }

    public String getSaveDirPath() {
        return getDirectory();
    }

    public String getCacheDir() {
        return getDirectory();
    }

    // ---- paths ----

    private static String extension(String ext) {
        if (ext == null || ext.isEmpty()) {
            return DEFAULT_EXT;
        }
        return ext.startsWith(".") ? ext : "." + ext;
    }

    private String pathOf(String name, String ext) {
        String suffix = extension(ext);
        String file = name.endsWith(suffix) ? name : name + suffix;
        return new File(getDirectory(), file).getAbsolutePath();
    }

    /** A new unique path with the given extension ("jpg", ".png" ...). */
    public String newFilePath(String ext) {
        return pathOf(UUID.randomUUID().toString().replace("-", ""), ext);
    }

    /** A new unique JPEG path. */
    public String newFilePath() {
        return newFilePath(DEFAULT_EXT);
    }

    public String newPath() {
        return newFilePath();
    }

    public String newPath(String ext) {
        return newFilePath(ext);
    }

    public String newImagePath() {
        return newFilePath();
    }

    public String newTempPath() {
        return newFilePath();
    }

    public String generateTempPath() {
        return newFilePath();
    }

    public String createTempPath() {
        return newFilePath();
    }

    public String createFilePath() {
        return newFilePath();
    }

    public String generateSavePath() {
        return newFilePath();
    }

    public String getPath() {
        return newFilePath();
    }

    /** The path of the file called name with the extension ext in this folder. */
    public String createFilePath(String name, String ext) {
        return pathOf(name == null || name.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : name, ext);
    }

    public String createPath(String name, String ext) {
        return createFilePath(name, ext);
    }

    /** The JPEG path kept for the item with this id. */
    public String getPath(String id) {
        return createFilePath(id, DEFAULT_EXT);
    }

    public String generateFilePath(String id) {
        return getPath(id);
    }
}
