/*
 * Callback that reports a "file more" event for the captured item with an empty parameter map. It
 * then opens the recent category files Flutter page with the item's files model and fixed entry,
 * type and source values.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline;

import android.view.View;

import app.clouddrive2.CloudDriveRouter;
import app.clouddrive.home2.HomeCardStats;

import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem;

import functional.Callback2;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

// 打开分类文件列表并上报统计的回调
public final class OpenCategoryFilesAction implements Callback2 {
    public final CloudFileItem fileResponse;

    public OpenCategoryFilesAction(CloudFileItem fileResponse) {
        this.fileResponse = fileResponse;
    }

    @Override
    public final Object invoke(Object clickedView) {
        // The argument is cast to View, but the view is not used afterwards.
        View view = (View) clickedView;
        HomeCardStats.INSTANCE.reportFileMore(this.fileResponse, MapsKt.emptyMap());
        // OpenRecentItemAction opens this same route with the same fixed values for multi-file
        // items, adding the item's subtitle.
        CloudDriveRouter.INSTANCE.openFlutterWithParams("/clouddrive/recent_category_files",
                MapsKt.mapOf(
                        TuplesKt.to("filesModel", this.fileResponse.getFilesModel()),
                        TuplesKt.to("haveMergeBatchName", Boolean.TRUE),
                        TuplesKt.to("pageEntry", "native_home_recent"),
                        TuplesKt.to("fileType", Integer.valueOf(6)),
                        TuplesKt.to("fileSource", "ex_offline_video")
                ), null, true);
        return Unit.INSTANCE;
    }
}
