/*
 * Handles a click on a recent item. It reports the click with the first file's ID, then routes by
 * file count. More than one file opens the recent category files page with the item's files model
 * and subtitle. Otherwise the first file is opened through isFlutterReady, and in that branch an
 * empty file list leads to no navigation.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline;

import android.view.View;

import app.clouddrive2.CloudDriveRouter;
import app.clouddrive.home2.HomeCardStats;

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem;

import functional.Callback2;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

// 打开最近项目并上报点击统计的回调，多个文件时跳转分类列表，否则打开首个文件
public final class OpenRecentItemAction implements Callback2 {
    public final CloudFileItem fileResponse;

    public OpenRecentItemAction(CloudFileItem fileResponse) {
        this.fileResponse = fileResponse;
    }

    @Override
    public final Object invoke(Object clickedView) {
        View view = (View) clickedView;
        // type holds the file count reported by the item, not a file type; it alone picks the
        // branch, whatever the actual size of the file list.
        int type = this.fileResponse.getFileCount();
        HomeCardStats homeCardStats = HomeCardStats.INSTANCE;
        FileModel firstFile = CollectionsKt.firstOrNull(this.fileResponse.getFileList());
        String fid;
        if (firstFile != null) {
            fid = firstFile.getFid();
        } else {
            fid = null;
        }
        // An empty file list or a null fid is reported as an empty string.
        homeCardStats.reportRecentFileDefault(this.fileResponse, fid == null ? "" : fid, MapsKt.emptyMap());
        if (type > 1) {
            CloudDriveRouter.INSTANCE.openFlutterWithParams("/clouddrive/recent_category_files",
                    MapsKt.mapOf(
                            TuplesKt.to("filesModel", this.fileResponse.getFilesModel()),
                            TuplesKt.to("haveMergeBatchName", Boolean.TRUE),
                            TuplesKt.to("pageEntry", "native_home_recent"),
                            TuplesKt.to("fileType", Integer.valueOf(6)),
                            TuplesKt.to("fileSource", "ex_offline_video"),
                            TuplesKt.to("subTitle", this.fileResponse.getSubTitle())
                    ), null, true);
        } else {
            // The first file is looked up again here. An empty list returns early with no
            // navigation, after the click has already been reported.
            FileModel firstFile2 = CollectionsKt.firstOrNull(this.fileResponse.getFileList());
            if (firstFile2 == null) {
                return Unit.INSTANCE;
            }
            CloudDriveRouter.INSTANCE.isFlutterReady(firstFile2,
                    MapsKt.mapOf(
                            TuplesKt.to("withContainer", Boolean.TRUE),
                            TuplesKt.to("nativeScene", "native_home_recent")
                    ));
        }
        return Unit.INSTANCE;
    }
}
