/*
 * Maps each registered SADocument to a resource directory and turns resource URLs into bitmaps
 * from that directory, checking a path-keyed map before the disk. Documents are held weakly, so
 * their entries vanish once a document is collected. getBitmap never stores what it decodes, and
 * the map is exposed through getCache.
 */
package ubox.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.uc.ubox.samurai.SADocument;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.WeakHashMap;

public class BitmapCache {

    private final ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    /**
     * Unlike the bitmap map, this WeakHashMap is not synchronized.
     */
    private final WeakHashMap<SADocument, String> documentDirs = new WeakHashMap<>();

    public static BitmapCache getInstance() {
        return SingletonHolder.instance;
    }

    public Bitmap getBitmap(SADocument document, String resUrl) {
        try {
            if (document == null || TextUtils.isEmpty(resUrl)) {
                return null;
            }
            if (!documentDirs.containsKey(document)) {
                return null;
            }
            String fileName = resUrl.substring(10); // 去除 10 个字符的前缀
            String path = documentDirs.get(document) + File.separator + fileName;
            // 先检查缓存
            if (bitmapCache.containsKey(path)) {
                return bitmapCache.get(path);
            }
            // 缓存中没有，检查文件是否存在
            File file = new File(path);
            if (file.exists()) {
                // The decoded bitmap is not cached, so repeated calls decode the file again.
                return BitmapFactory.decodeFile(path);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public ConcurrentHashMap<String, Bitmap> getCache() {
        return bitmapCache;
    }

    public boolean hasDocument(SADocument key) {
        if (key == null) {
            return false;
        }
        return documentDirs.containsKey(key);
    }

    public void registerDocument(SADocument key, String resDir) {
        if (key == null || TextUtils.isEmpty(resDir)) {
            return;
        }
        // Registering the same document again replaces its directory.
        documentDirs.put(key, resDir);
    }

    private BitmapCache() {
    }

    private static class SingletonHolder {
        static BitmapCache instance = new BitmapCache();
    }
}
