package com.uc.sdk.cms.model.store;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.cms3.FileUtils;
import app.context.ApplicationContextHolder;

/**
 * Where the CMS client keeps its data on disk: under files/cms, one folder per resource code
 * holding "<resCode>.cms" (its items as JSON) and the unpacked resources of its items, plus one
 * file with a snapshot of all items. Writes hold the lock on this class.
 */
public final class CMSFileStore {
    private static final String ROOT_NAME = "cms";
    /** The file holding the snapshot of all items, written by the data cache. */
    private static final String ALL_ITEMS_FILE = "0b48a05c5516bd9e";

    private CMSFileStore() {
    }

    /** The root folder of the store. */
    public static String getRootDir() {
        Context context = ApplicationContextHolder.getInstance().getContext();
        return new File(context.getFilesDir(), ROOT_NAME).getAbsolutePath();
    }

    /** Same as {@link #getRootDir()}: the whole store. */
    public static String getStoreDir() {
        return getRootDir();
    }

    /** The folder of one resource code. */
    public static String getStoreDir(String resCode) {
        return getRootDir() + File.separator + resCode;
    }

    /** The folder that holds the items file of a resource code. */
    public static String getItemDir(String resCode) {
        return getStoreDir(resCode);
    }

    /** Writes the items of a resource code to "<resCode>/<resCode>.cms". */
    public static void saveItems(String resCode, List<CMSDataItem> items) {
        if (resCode == null || resCode.isEmpty()) {
            return;
        }
        String json = JSON.toJSONString(items);
        synchronized (CMSFileStore.class) {
            FileUtils.ensureDir(getItemDir(resCode));
            FileUtils.writeFile(itemsFile(resCode), json);
        }
    }

    /** Removes the items file of a resource code; its unpacked resources stay. */
    public static void deleteItems(String resCode) {
        if (resCode == null || resCode.isEmpty()) {
            return;
        }
        synchronized (CMSFileStore.class) {
            FileUtils.deleteFile(itemsFile(resCode));
        }
    }

    /** The snapshot of all items, or "" when there is none. */
    public static String readAllJson() {
        String path = getRootDir() + File.separator + ALL_ITEMS_FILE;
        if (!new File(path).isFile()) {
            return "";
        }
        String json = FileUtils.readFile(path);
        return json != null ? json : "";
    }

    /**
     * Puts a resource pack bundled in the app's assets into the folder destDir: a zip pack is
     * unpacked there, a folder of assets is copied, any other asset is copied in by its name.
     * Returns false when the asset is missing or cannot be written.
     */
    public static boolean copyAsset(String assetPath, String destDir) {
        if (assetPath == null || destDir == null) {
            return false;
        }
        AssetManager assets = ApplicationContextHolder.getInstance().getContext().getAssets();
        File dest = new File(destDir);
        try {
            String[] children = assets.list(assetPath);
            if (children != null && children.length > 0) {
                return copyAssetDir(assets, assetPath, dest);
            }
            if (unzipAsset(assets, assetPath, dest)) {
                return true;
            }
            if (!dest.isDirectory() && !dest.mkdirs()) {
                return false;
            }
            return copyAssetFile(assets, assetPath, new File(dest, new File(assetPath).getName()));
        } catch (IOException e) {
            Logger.e("copyAsset " + assetPath, e);
            return false;
        }
    }

    private static String itemsFile(String resCode) {
        return getItemDir(resCode) + File.separator + resCode + ".cms";
    }

    private static boolean copyAssetDir(AssetManager assets, String assetPath, File dest) throws IOException {
        if (!dest.isDirectory() && !dest.mkdirs()) {
            return false;
        }
        String[] children = assets.list(assetPath);
        if (children == null) {
            return false;
        }
        for (String child : children) {
            String childPath = assetPath + "/" + child;
            String[] grand = assets.list(childPath);
            boolean ok = grand != null && grand.length > 0
                    ? copyAssetDir(assets, childPath, new File(dest, child))
                    : copyAssetFile(assets, childPath, new File(dest, child));
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean copyAssetFile(AssetManager assets, String assetPath, File target) throws IOException {
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        }
    }

    /** Unpacks the asset as a zip; false when it is not one (nothing is written then). */
    private static boolean unzipAsset(AssetManager assets, String assetPath, File dest) throws IOException {
        String root = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(assets.open(assetPath))) {
            ZipEntry entry = zip.getNextEntry();
            if (entry == null) {
                return false;
            }
            if (!dest.isDirectory() && !dest.mkdirs()) {
                return false;
            }
            for (; entry != null; entry = zip.getNextEntry()) {
                File target = new File(dest, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    return false;
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out);
                }
            }
            return true;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
