package com.alrivik.brivanix.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Turns cached images into the encoded bytes that web pages and engines ask for, and finds the
 * local copies of image urls.
 */
public final class BitmapCachePaths {

    /** Status: done. */
    public static final int STATUS_OK = 0;
    /** Status: no item or file for the id. */
    public static final int STATUS_NOT_FOUND = 1;
    /** Status: the image could not be decoded or encoded. */
    public static final int STATUS_DECODE_ERROR = 2;

    private BitmapCachePaths() {
    }

    /** The local file of an image url or path: the path itself, or the file the cache keeps for the url; else null. */
    public static String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        if (new File(path).isFile()) {
            return path;
        }
        CacheEntry2 entry = CacheManager.getInstance().getCache().getByKey(url);
        if (entry != null && !TextUtils.isEmpty(entry.path) && new File(entry.path).isFile()) {
            return entry.path;
        }
        return null;
    }

    public static CacheEntry query(CacheRequest request) {
        return resolve(request);
    }

    public static CacheEntry get(CacheRequest request) {
        return resolve(request);
    }

    /**
     * The image of the requested item as JPEG bytes within the request's limits. The result's status
     * is STATUS_OK with data set, or an error status with no data.
     */
    public static CacheEntry resolve(CacheRequest request) {
        CacheEntry result = new CacheEntry(0L);
        if (request == null) {
            result.status = STATUS_NOT_FOUND;
            return result;
        }
        result.id = request.cacheId;
        CacheEntry2 item = CacheManager.getInstance().getCache().get(request.cacheId);
        String file = request.localPath;
        if (TextUtils.isEmpty(file) || !new File(file).isFile()) {
            file = item != null ? item.path : null;
        }
        boolean hasFile = !TextUtils.isEmpty(file) && new File(file).isFile();
        if (item == null && !hasFile) {
            result.status = STATUS_NOT_FOUND;
            return result;
        }
        result.path = hasFile ? file : null;
        if (hasFile && request.forceUseOriginFile && !request.forceDecode && isJpeg(file)
                && (request.maxFileSize <= 0 || new File(file).length() <= request.maxFileSize)) {
            byte[] bytes = ImageSourceCacher.fromPath(file);
            if (bytes.length > 0) {
                result.data = bytes;
                return result;
            }
        }
        Bitmap bitmap = null;
        if (item != null && item.bitmap != null && !item.bitmap.isRecycled()) {
            bitmap = item.bitmap;
        } else if (hasFile) {
            bitmap = decodeBounded(file, targetShortSide(request));
        } else if (item != null && item.data != null) {
            bitmap = BitmapFactory.decodeByteArray(item.data, 0, item.data.length);
        }
        if (bitmap == null) {
            result.status = STATUS_DECODE_ERROR;
            return result;
        }
        Bitmap scaled = scaleToLimits(bitmap, request);
        byte[] bytes = encode(scaled, request);
        if (scaled != bitmap && (item == null || scaled != item.bitmap)) {
            scaled.recycle();
        }
        if (bytes == null) {
            result.status = STATUS_DECODE_ERROR;
            return result;
        }
        result.data = bytes;
        return result;
    }

    private static int targetShortSide(CacheRequest request) {
        int shortSide = request.maxShortSide > 0 ? request.maxShortSide : request.maxShortLength;
        return shortSide > 0 ? shortSide : -1;
    }

    private static boolean isJpeg(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        return "image/jpeg".equals(options.outMimeType);
    }

    /** Decodes the file, sampled down while its short side stays at least shortSide. */
    private static Bitmap decodeBounded(String file, int shortSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int sample = 1;
        if (shortSide > 0 && options.outWidth > 0 && options.outHeight > 0) {
            int min = Math.min(options.outWidth, options.outHeight);
            while (min / (sample * 2) >= shortSide) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(file, options);
    }

    /** Scales by the request's scale, then down so the short and long sides keep to their limits. */
    private static Bitmap scaleToLimits(Bitmap bitmap, CacheRequest request) {
        float factor = request.scale > 0 ? request.scale : 1.0f;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int shortSide = targetShortSide(request);
        if (shortSide > 0 && Math.min(w, h) * factor > shortSide) {
            factor = shortSide / (float) Math.min(w, h);
        }
        if (request.maxLongLength > 0 && Math.max(w, h) * factor > request.maxLongLength) {
            factor = request.maxLongLength / (float) Math.max(w, h);
        }
        if (factor == 1.0f) {
            return bitmap;
        }
        int nw = Math.max(1, Math.round(w * factor));
        int nh = Math.max(1, Math.round(h * factor));
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    /** JPEG bytes at the request's quality, lowered step by step until they fit maxFileSize. */
    private static byte[] encode(Bitmap bitmap, CacheRequest request) {
        float q = request.quality > 0 && request.quality <= 1.0f ? request.quality : CacheRequest.DEFAULT_QUALITY;
        int quality = Math.round(q * 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            out.reset();
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
            if (request.maxFileSize <= 0 || out.size() <= request.maxFileSize || quality <= 30) {
                return out.toByteArray();
            }
            quality -= 10;
        }
    }
}
