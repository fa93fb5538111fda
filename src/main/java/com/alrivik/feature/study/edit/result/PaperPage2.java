/*
 * Holds one page image's type, display name, local path and request signature, plus a callback
 * registry for the page's observers. Display name access is synchronized on the page. Local path
 * and signature are not, so callers must keep them on one thread or guard them.
 */
package com.alrivik.feature.study.edit.result;

import android.text.TextUtils;

import app.callback.ClickCallback;
import app.edit.config.ImageCache;
import app.edit.config.RequestSignature;
import app.files.FileUtils2;

import com.alrivik.brivanix.cache.CacheEntry2;

public class PaperPage2 {
    /**
     * Fixed at construction; the page's image kind cannot change afterwards.
     */
    @PaperImageType
    private final int imageType;
    /**
     * Created with the page and only exposed here; this class never notifies through it.
     */
    private final ClickCallback<PaperPage2> observers = new ClickCallback<>();
    private String displayName;
    private String localPath;
    /**
     * Set and read without synchronization, so a value written on one thread may not be visible on
     * another without outside locking.
     */
    private RequestSignature signature;

    public PaperPage2(@PaperImageType int type) {
        imageType = type;
    }

    /**
     * A crop counts as valid only when it has a non-empty path and the file that
     * CacheEntry2.toFilePath maps it to exists. Null info or an empty path yields false.
     */
    public static boolean isCachedImageValid(ImageCache.CropInfo cropInfo) {
        if (cropInfo != null) {
            String path = cropInfo.getPath();
            if (!TextUtils.isEmpty(path)) {
                return FileUtils2.isPathExists(CacheEntry2.toFilePath(path));
            }
            return false;
        }
        return false;
    }

    public ClickCallback<PaperPage2> getObservers() {
        return observers;
    }

    @PaperImageType
    public int getImageType() {
        return imageType;
    }

    public synchronized String getDisplayName() {
        return displayName;
    }

    /**
     *   not thread safe.
     */
    public String getLocalPath() {
        return localPath;
    }

    public synchronized boolean hasDisplayName() {
        // Null and empty names both count as absent.
        return !TextUtils.isEmpty(displayName);
    }

    public synchronized void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The signature of the cached image the page shows; its id is the page's id.
     */
    public void setExtraInfo(RequestSignature requestSignature) {
        this.signature = requestSignature;
    }

    /** The cache id of the image (null when no signature was set). */
    public String getId() {
        // Reads the signature without synchronization, like setExtraInfo.
        return signature != null ? signature.getId() : null;
    }

    /**
     * not thread safe.
     */
    public void setLocalPath(String path) {
        this.localPath = path;
    }
}
