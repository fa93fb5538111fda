/*
 * Opens a tapped image from the recent-files timeline. The listener captures the response, the
 * tapped file, its position, its view and the surrounding file list. On click it reports the file
 * action with the 1-based position. It then opens the full recent-files Flutter page when the view
 * is a show-more cell, or otherwise opens the file viewer with a JSON-encoded slice of the list.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline;

import android.view.View;

import app.clouddrive3.CloudDriveNavigator;
import app.serialization.CollectionSerializersKt;
import clouddrive.homestat.CloudHomeStats;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.common.RecentImageView;
import com.bririlin.clouddrive.homepage.model.UserInfoProxy;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import codec.JsonCodec;

public final class RecentImageClickListener implements View.OnClickListener {
    public final FileModel file;
    /**
     * Zero-based position of file in list. It becomes both curr_index and the reported position,
     * so it must match the file's place in list.
     */
    public final int index;
    public final RecentImageView imageView;
    /**
     * Raw list that is cast to List<FileModel> when sliced, so its elements must be FileModel for
     * the encoding to work.
     */
    public final List list;
    public final RecentFilesModel response;

    public RecentImageClickListener(RecentFilesModel recentFilesModel, FileModel fileModel, int index, RecentImageView recentImageView, List list) {
        this.response = recentFilesModel;
        this.file = fileModel;
        this.index = index;
        this.imageView = recentImageView;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        String fidOrEmpty;
        CloudHomeStats cloudHomeStats = CloudHomeStats.INSTANCE;
        FileModel fileModel = this.file;
        int position = this.index;
        RecentFilesModel recentFilesModel = this.response;
        String fid = fileModel.getFid();
        if (fid == null) {
            fidOrEmpty = "";
        } else {
            fidOrEmpty = fid;
        }
        // img_list carries position + 1, so the first cell, index 0, reports "1".
        cloudHomeStats.reportFileAction(recentFilesModel, fidOrEmpty, MapsKt.mapOf(TuplesKt.to("img_list", String.valueOf(position + 1))));
        // A show-more cell does not use its own file for navigation; only the stat above uses it.
        if (this.imageView.isShowMore()) {
            CloudDriveNavigator.INSTANCE.openFlutterPage("/clouddrive/recent_files", MapsKt.mapOf(TuplesKt.to("title", "\u6700\u8fd1\u6587\u4ef6"), TuplesKt.to("fileSource", "ex_offline_video")), null, null, null, true);
        } else {
            FileModel clickedFile = this.file;
            // The preview gets the first 3 files of list, or up to this cell if it lies further,
            // encoded as JSON, with curr_index
            // set to this cell's index. event_tm is the record's event time minus 1, so 1000
            // becomes 999. The footer toolbar and detail button show only when the user is logged
            // in.
            Map params = MapsKt.mapOf(TuplesKt.to("bizCallEntry", "native_home_recent"), TuplesKt.to("withContainer", Boolean.TRUE), TuplesKt.to("shouldShowFooterToolBar", Boolean.valueOf(UserInfoProxy.getInstance().isLoggedIn())), TuplesKt.to("shouldShowDetailButton", Boolean.valueOf(UserInfoProxy.getInstance().isLoggedIn())), TuplesKt.to("uploadAction", Boolean.FALSE), TuplesKt.to("record_id", this.response.getRecordId()), TuplesKt.to("sceneEntry", "native_home_recent"), TuplesKt.to("curr_index", Integer.valueOf(this.index)), TuplesKt.to("event_tm", Long.valueOf(this.response.getEventTime() - 1)), TuplesKt.to("data", JsonCodec.getDefault().encodeToString(CollectionSerializersKt.listSerializer(FileModel.Companion.serializer()), (List<FileModel>) CollectionsKt.take(this.list, Math.max(3, this.index + 1)))));
            // take on a list shorter than the requested count returns the whole list, so a
            // two-item list sends both items.
            CloudDriveNavigator.openFileView(clickedFile, params);
        }
    }
}
