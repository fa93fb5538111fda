package com.alrivik.brivanix.cache;

import android.text.TextUtils;

/**
 * A request for the image of a cached item in an encoded form, with the limits the result must keep
 * to. BitmapCachePaths answers it.
 */
public class CacheRequest {

    /** The form the image is returned in. */
    public enum OutputType {
        JPEG_DATA
    }

    /** Default JPEG quality, 0..1. */
    public static final float DEFAULT_QUALITY = 0.9f;

    public final String cacheId;
    public final OutputType outputType;
    /** Scale applied to the image before the limits, 1 keeps its size. */
    public float scale = 1.0f;
    public float quality = DEFAULT_QUALITY;
    /** Largest size of the encoded bytes; 0 or less for no limit. */
    public long maxFileSize;
    /** Largest short side in pixels; 0 or less for no limit. */
    public int maxShortSide;
    public int maxShortLength;
    /** Largest long side in pixels; 0 or less for no limit. */
    public int maxLongLength;
    /** Decode and encode again even when the file could be sent as it is. */
    public boolean forceDecode;
    /** Allow quality and size above the defaults. */
    public boolean compressionUpgrade;
    /** Send the original file's bytes when it is a JPEG. */
    public boolean forceUseOriginFile;
    /** A local file to use instead of the cached item's. */
    public String localPath;

    public CacheRequest(String cacheId, OutputType outputType) {
        this.cacheId = cacheId;
        this.outputType = outputType;
    }

    /** A request for the item with this id, or null when the id is empty. */
    public static CacheRequest create(String cacheId, OutputType outputType) {
        if (TextUtils.isEmpty(cacheId) || outputType == null) {
            return null;
        }
        return new CacheRequest(cacheId, outputType);
    }

    public static CacheRequest create(String cacheId, OutputType outputType, float scale) {
        CacheRequest request = create(cacheId, outputType);
        if (request != null && scale > 0) {
            request.scale = scale;
        }
        return request;
    }
}
