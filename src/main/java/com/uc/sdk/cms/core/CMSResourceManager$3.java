/*
 * Downloads the resource pack of each CMS item in a list in parallel, unzips each finished
 * download into its resource directory, and reports the items that made it to a batch callback.
 * run starts one download per item through CmsPackDownloader, each with its own callback. A
 * CountDownLatch sized to the list is counted down once per item, whether the download fails, the
 * unzip succeeds or the unzip fails. Unzipping runs on TaskExecutor threads, so successes are
 * collected in a synchronized list. run blocks for up to 60 seconds, then hands a copy of that
 * list to callback.onResult.
 */
package com.uc.sdk.cms.core;

import cmscallback.CMSBatchCallback;
import app.cms.download.CmsDownloadCallback;
import app.cms.download.CmsPackDownloader;
import app.cms3.FileUtils;
import app.cms3.StringUtils2;
import app.cms3.ZipUtils;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.UTReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class CMSResourceManager$3 implements Runnable {
    final CMSResourceManager resourceStore;
    final List items;
    final boolean force;
    final String resCode;
    final CMSBatchCallback callback;

    CMSResourceManager$3(CMSResourceManager resourceStore, List items, boolean force, String resCode, CMSBatchCallback callback) {
        this.resourceStore = resourceStore;
        this.items = items;
        this.force = force;
        this.resCode = resCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        List items = this.items;
        final int size = items.size();
        // An empty list gives a latch of zero, so await returns at once and the callback gets an
        // empty list.
        final CountDownLatch latch = new CountDownLatch(size);
        final List results = Collections.synchronizedList(new ArrayList());
        Iterator iterator = items.iterator();
        String resCode = this.resCode;
        while (iterator.hasNext()) {
            final CMSDataItem item = (CMSDataItem) iterator.next();
            CmsPackDownloader instance = CmsPackDownloader.getInstance();
            final String currentResCode = resCode;
            CmsDownloadCallback downloadCallback = new CmsDownloadCallback() {
                // Set when this callback is created, just before its download starts, so
                // downloadTime covers the whole download.
                long startTime = System.currentTimeMillis();

                @Override
                public void onSuccess(final String downloadedResCode, final CMSDataItem downloaded) {
                    long currentTime = System.currentTimeMillis();
                    final long downloadTime = currentTime - startTime;
                    // Unzip work is moved off the download callback's thread; the dl_pack timing
                    // below is reported right after it is queued.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            long unzipStart = System.currentTimeMillis();

                            // Get path from CMSResourceManager
                            CMSResourceManager manager = CMSResourceManager$3.this.resourceStore;
                            String path = manager.ensureResDir(downloadedResCode, downloaded.dataId);
                            // The download sits in the ensureResDir directory as
                            // "<chkSum>-temp.zip". For chkSum abc, the zip is abc-temp.zip, and
                            // unpacking goes to the getResFilePath directory plus "-temp" before
                            // being moved into place.
                            String zipPath = new File(path, downloaded.chkSum + "-temp.zip").getAbsolutePath();
                            String dirPath = manager.getResFilePath(downloadedResCode, downloaded.dataId, downloaded.chkSum);
                            String tempPath = dirPath + "-temp";

                            try {
                                File tempDir = new File(tempPath);
                                // A leftover temp directory from an earlier attempt is cleared so
                                // the unzip starts empty.
                                if (tempDir.exists()) {
                                    FileUtils.deleteRecursively(tempDir);
                                }
                                FileUtils.ensureDir(tempPath);
                                ZipUtils.unzip(zipPath, tempPath);
                                // An existing final directory is removed first so the rename can
                                // take its place.
                                File targetDir = new File(dirPath);
                                if (targetDir.exists()) {
                                    FileUtils.deleteRecursively(targetDir);
                                }
                                boolean renamed = tempDir.renameTo(targetDir);
                                // If the rename fails, the contents are copied over instead and
                                // the temp directory is deleted.
                                if (!renamed) {
                                    Logger.e("Failed to rename temp dir to final dir");
                                    if (!StringUtils2.isEmpty(tempPath) && !StringUtils2.isEmpty(dirPath)) {
                                        File srcDir = new File(tempPath);
                                        File destDir = new File(dirPath);
                                        FileUtils.copyDir(srcDir, destDir);
                                    }
                                    FileUtils.deleteRecursively(tempDir);
                                }
                                FileUtils.deleteFile(zipPath);
                                // When isResDirReady reports true for the item, deleteResDir is
                                // called for its dataId after the zip is gone.
                                if (manager.isResDirReady(downloadedResCode, downloaded)) {
                                    manager.deleteResDir(downloadedResCode, downloaded.dataId);
                                }
                                // Only items whose unzip reached this point are passed to the
                                // callback.
                                results.add(downloaded);
                                long elapsed = System.currentTimeMillis() - unzipStart;
                                UTReporter.getInstance().reportTime("unzip_pack", elapsed, downloaded.traceId, unzipStart);
                            } catch (Throwable e) {
                                try {
                                    Logger.e("unzip imgPack fail", e);
                                    HashMap params = new HashMap(8);
                                    params.put("msg", "path:" + zipPath + " cause:" + e.getMessage());
                                    UTReporter.getInstance().reportError("unzip", params);
                                    // Cleanup failures are logged with the unzip error rather than
                                    // the cleanup error.
                                    try {
                                        FileUtils.deleteFile(zipPath);
                                        FileUtils.deleteFile(tempPath);
                                    } catch (Throwable fileError) {
                                        Logger.e("unzip fail, delete temp file fail", e);
                                    }
                                } catch (Throwable reportError) {
                                    // If logging or reporting itself throws, the latch is counted
                                    // down before rethrowing. The countDown after the catch would
                                    // otherwise be skipped, and run would wait out the full
                                    // timeout.
                                    latch.countDown();
                                    throw reportError;
                                }
                            }
                            latch.countDown();
                        }
                    });
                    UTReporter.getInstance().reportTime("dl_pack", downloadTime, downloaded.traceId, currentTime);
                }

                @Override
                public void onError(int status, String message) {
                    // Counts down first so a failing report cannot leave the latch waiting on this
                    // item.
                    latch.countDown();
                    HashMap params = new HashMap(8);
                    params.put("msg", "resCode:" + CMSResourceManager$3.this.resCode + "error:[" + status + "] " + message);
                    UTReporter.getInstance().reportError("dl_pack", params);
                }
            };
            instance.downloadCmsData(force, currentResCode, item, downloadCallback);
        }
        try {
            // The await result is not checked, so after a timeout the callback still receives
            // whatever unzips finished. The list is copied so later additions do not change what
            // the callback got. If the thread is interrupted, the callback is never called.
            latch.await(60L, TimeUnit.SECONDS);
            callback.onResult(resCode, new ArrayList(results));
        } catch (InterruptedException e) {
            // ignore
        }
    }
}
