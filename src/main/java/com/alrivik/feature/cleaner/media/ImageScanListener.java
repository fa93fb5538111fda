/*
 * Carries scan progress from the image processor to ImageScanner: each update refreshes the
 * duplicate groups and then the similar images. A completing update also stops and releases the
 * processor and logs the final counts.
 */
package com.alrivik.feature.cleaner.media;

import com.uc.sdk.ulog.ULog;

import imagescan.AccountSwitchAction;

class ImageScanListener implements AccountSwitchAction.PopViewListener {

    ImageScanListener(ImageScanner scanner) {
        this.scanner = scanner;
    }

    final ImageScanner scanner;

    @Override
    public void onScanUpdate(AccountSwitchAction.ScanUpdate scanUpdate) {
        // 扫描分组
        scanner.updateGroups(scanUpdate);
        // 扫描相似
        scanner.updateSimilar(scanUpdate);
        // 停止代理任务
        if (scanUpdate.isComplete()) {
            // stopProcessor is guarded by the stopped flag, so a later force-stop does not release
            // the processor a second time.
            scanner.stopProcessor();
            ULog.d("MediaClean.Image", "scanned image complete: total=" + scanUpdate.getTotal()
                    + ", repeated=" + scanner.getGroups().size()
                    + ", lowQuality=" + scanner.getSimilarImages().size()
                    + ", screenShot=" + scanner.getScreenshots().size()
            );
        }
    }
}
