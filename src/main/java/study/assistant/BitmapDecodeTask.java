/*
 * Runs on a worker thread to decode a cached image file and look for a QR code in it. Any text
 * found goes to StudyAssistantTabManager.scanPhoto with the start time the caller recorded.
 */
package study.assistant;

import android.graphics.Bitmap;

import imaging.BitmapUtil;
import bitmap.BitmapDecoder;

import com.alrivik.brivanix.cache.CacheEntry2;

public final class BitmapDecodeTask implements Runnable {
    public final StudyAssistantTabManager tabManager;
    public final CacheEntry2.CacheEntry result;
    public final long startTime;

    public BitmapDecodeTask(StudyAssistantTabManager studyAssistantTabManager, CacheEntry2.CacheEntry cacheEntry, long startTime) {
        this.tabManager = studyAssistantTabManager;
        this.result = cacheEntry;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        StudyAssistantTabManager studyAssistantTabManager = this.tabManager;
        CacheEntry2.CacheEntry cacheEntry = this.result;
        Bitmap bitmap = BitmapDecoder.decode(cacheEntry.getFilePath(), false);
        // A file that fails to decode ends the task silently, with no scan and no message.
        if (bitmap != null) {
            long startTime = this.startTime;
            BitmapUtil.decodeQrCode(bitmap, true, text -> StudyAssistantTabManager.scanPhoto(studyAssistantTabManager, startTime, cacheEntry, text));
        }
    }
}
