/*
 * Decodes a cached image file as a Runnable and scans the bitmap for a QR code. Any text found
 * goes to VelroRixTabManager.onPhotoQrCodeDetected together with the original start time and cache
 * entry.
 */
package velrorix;

import android.graphics.Bitmap;

import bitmap.BitmapDecoder;
import imaging.BitmapUtil;

import com.alrivik.brivanix.cache.CacheEntry2;

public final class BitmapDetectTask implements Runnable {
    public final VelroRixTabManager manager;
    public final CacheEntry2.CacheEntry item;
    public final long startTime;

    public BitmapDetectTask(VelroRixTabManager velroRixTabManager, CacheEntry2.CacheEntry cacheEntry, long j) {
        this.manager = velroRixTabManager;
        this.item = cacheEntry;
        this.startTime = j;
    }

    @Override
    public final void run() {
        VelroRixTabManager velroRixTabManager = this.manager;
        CacheEntry2.CacheEntry cacheEntry = this.item;
        Bitmap a2 = BitmapDecoder.decode(cacheEntry.getFilePath(), true);
        // If the file cannot be decoded, the task ends silently and no callback runs.
        if (a2 != null) {
            long time = this.startTime;
            BitmapUtil.decodeQrCode(a2, true, text -> VelroRixTabManager.onPhotoQrCodeDetected(velroRixTabManager, time, cacheEntry, text));
        }
    }
}
