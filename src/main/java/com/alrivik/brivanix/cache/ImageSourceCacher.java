package com.alrivik.brivanix.cache;

import java.util.UUID;

/**
 * The cache as seen by the image pickers and cameras: it keeps their image items, and makes the
 * ids and source keys they are stored under.
 */
public class ImageSourceCacher extends CacheStore {

    /** A new unique id; the prefix, when not empty, starts it. */
    public static String generateId(String prefix) {
        String id = UUID.randomUUID().toString().replace("-", "");
        return prefix == null || prefix.isEmpty() ? id : prefix + "_" + id;
    }

    public static String generateCacheId(String prefix) {
        return generateId(prefix);
    }

    public static String createId(String prefix) {
        return generateId(prefix);
    }

    public static String createCacheId(String prefix) {
        return generateId(prefix);
    }

    public static String createSource(String prefix) {
        return generateId(prefix);
    }

    public static String createImageSource(String prefix) {
        return generateId(prefix);
    }

    public static String createSourceKey(String prefix) {
        return generateId(prefix);
    }

    public static String getKey(String prefix) {
        return generateId(prefix);
    }

    /** The bytes of the file at this path; empty when there is none or it cannot be read. */
    public static byte[] fromPath(String path) {
        if (path == null || path.isEmpty()) {
            return new byte[0];
        }
        java.io.File file = new java.io.File(path);
        if (!file.isFile()) {
            return new byte[0];
        }
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }
}
