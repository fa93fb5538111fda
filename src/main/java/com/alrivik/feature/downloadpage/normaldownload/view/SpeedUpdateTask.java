/*
 * Builds the text for the download speed header from a list of tasks and hands it to the header
 * view on the UI thread. It keeps only the tasks that are downloading and sums their speeds into a
 * per-second title. It picks a subtitle by whether the member is SVIP; for SVIP members, the
 * summed speed of tasks whose isLordeRa is true is appended to it. Any exception along the way is
 * logged, and then no update is posted.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.util.Log;

import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public final class SpeedUpdateTask implements Runnable {

    /**
     * This is a raw list whose elements are cast to DownloadTask2. Any other element type
     * throws, and the catch below only logs it.
     */
    public final List tasks;

    public final DownloadPageSpeedHeaderView headerView;

    public SpeedUpdateTask(List tasks, DownloadPageSpeedHeaderView downloadPageSpeedHeaderView) {
        this.tasks = tasks;
        this.headerView = downloadPageSpeedHeaderView;
    }

    @Override
    public final void run() {
        List list = this.tasks;
        DownloadPageSpeedHeaderView downloadPageSpeedHeaderView = this.headerView;
        try {
            // The list is dereferenced first, so a null list throws here and ends up in the log.
            list.size();
            Iterable<DownloadTask2> iterable  = (Iterable)list;
            List<DownloadTask2> downloadingList = new ArrayList<>();
            for (DownloadTask2 task : iterable) {
                if (task.isDownloading()) {
                    downloadingList.add(task);
                }
            }
            boolean isSvip = MemberModel.getInstance().isSvip();
            // The subtitle depends on membership, and it is used unchanged for an empty list or a
            // non-SVIP member.
            String subtitle = isSvip ? "\u4e13\u5c5e\u6781\u901f\u901a\u9053"
                    : "\u5f00\u901aSVIP\u5c0a\u4eab\u65e0\u9650\u9ad8\u901f\u4e0b\u8f7d";
            DownloadPageSpeedHeaderView.SpeedHeaderData headerData;
            if (downloadingList.isEmpty()) {
                // With no downloading tasks the title is a fixed string instead of a speed.
                headerData = new DownloadPageSpeedHeaderView.SpeedHeaderData("\u6682\u65e0\u4efb\u52a1", subtitle);
            } else {
                long totalSpeed = 0;
                for (DownloadTask2 task : downloadingList) {
                    totalSpeed += task.getSpeed();
                }
                // Example: speeds 300 and 200 give the title formatSize(500) followed by "/s".
                String formatSize = ScreenHelper.instance.formatSize(totalSpeed) + "/s";
                if (isSvip) {
                    List<DownloadTask2> acceleratedList = new ArrayList<>();
                    for (DownloadTask2 task : downloadingList) {
                        if (task.isLordeRa()) {
                            acceleratedList.add(task);
                        }
                    }
                    long acceleratedSpeed = 0;
                    for (DownloadTask2 task : acceleratedList) {
                        acceleratedSpeed += task.getSpeed();
                    }
                    // A zero accelerated speed leaves the subtitle unchanged; a value of 200
                    // appends " + ", then formatSize(200), then "/s".
                    if (acceleratedSpeed > 0) {
                        subtitle = subtitle + " + " + ScreenHelper.instance.formatSize(acceleratedSpeed) + "/s";
                    }
                }
                headerData = new DownloadPageSpeedHeaderView.SpeedHeaderData(formatSize, subtitle);
            }
            // headerData is effectively final here, so the lambda captures the value built above
            // and applies it on the UI thread.
            ThreadManager.post(ThreadManager.THREAD_UI, () -> DownloadPageSpeedHeaderView.applySpeedData(downloadPageSpeedHeaderView, headerData));
        } catch (Exception e) {
            Log.e("DownloadPageSpeedHeader", "updateSpeed", e);
        }
    }
}
