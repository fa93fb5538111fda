/*
 * Handles a click on one image in a list of recent files. It first reports the click to
 * HomeCardStats with the file's ID and 1-based position. If the image view is in its show-more
 * state, it then opens the recent-files Flutter page. Otherwise it opens the clicked file through
 * CloudDriveRouter.isFlutterReady, with a map describing the entry point, the login-dependent
 * buttons and a JSON slice of the file list.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline;

import android.view.View;

import app.clouddrive2.CloudDriveRouter;
import app.clouddrive.home2.HomeCardStats;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.common.RecentImageView;
import com.bririlin.clouddrive.homepage.model.UserInfoProxy;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem;

import hg.JsonProvider;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

// 图片点击处理器，负责上报统计、跳转最近文件页或打开文件
public final class ImageClickHandler implements View.OnClickListener {
    public final CloudFileItem fileResponse;
    public final FileModel fileModel;
    public final int position;
    public final RecentImageView imageView;
    public final List fileList;

    public ImageClickHandler(CloudFileItem fileResponse, FileModel fileModel, int position, RecentImageView imageView, List fileList) {
        this.fileResponse = fileResponse;
        this.fileModel = fileModel;
        this.position = position;
        this.imageView = imageView;
        this.fileList = fileList;
    }

    @Override
    public final void onClick(View view) {
        String fid = this.fileModel.getFid();
        // A null fid is reported as an empty string.
        if (fid == null) {
            fid = "";
        }
        // position is zero-based, so the image at position 2 is reported with img_list "3".
        Map map = MapsKt.mapOf(TuplesKt.to("img_list", String.valueOf(this.position + 1)));
        HomeCardStats.INSTANCE.reportRecentFiles(this.fileResponse, fid, map);
        // The show-more state takes priority: such a view opens the full recent-files list instead
        // of its own file.
        if (this.imageView.isShowMore()) {
            CloudDriveRouter.INSTANCE.openFlutterPage(
                    "/clouddrive/recent_files",
                    MapsKt.mapOf(
                            TuplesKt.to("title", "最近文件"),
                            TuplesKt.to("fileSource", "ex_offline_video")
                    ), null, null, null, true);
        } else {
            // The footer toolbar and detail button follow the login state, and event_tm is the
            // item's event time minus one. data holds the first max(3, position + 1) entries of
            // fileList encoded as FileModel JSON, so position 0 or 1 still sends 3 files and
            // position 5 sends 6; take returns fewer when the list is shorter.
            CloudDriveRouter.INSTANCE.isFlutterReady(this.fileModel,
                    MapsKt.mapOf(
                            TuplesKt.to("bizCallEntry", "native_home_recent"),
                            TuplesKt.to("withContainer", Boolean.TRUE),
                            TuplesKt.to("shouldShowFooterToolBar", Boolean.valueOf(UserInfoProxy.getInstance().isLogin())),
                            TuplesKt.to("shouldShowDetailButton", Boolean.valueOf(UserInfoProxy.getInstance().isLogin())),
                            TuplesKt.to("uploadAction", Boolean.FALSE),
                            TuplesKt.to("record_id", this.fileResponse.getRecordId()),
                            TuplesKt.to("sceneEntry", "native_home_recent"),
                            TuplesKt.to("curr_index", Integer.valueOf(this.position)),
                            TuplesKt.to("event_tm", Long.valueOf(this.fileResponse.getEventTime() - 1L)),
                            TuplesKt.to("data", JsonProvider.getInstance().encode(BuiltinSerializersKt.ListSerializer(FileModel.Companion.serializer()), (List<FileModel>) CollectionsKt.take(this.fileList, Math.max(3, this.position + 1))))
                    ));
        }
    }
}
