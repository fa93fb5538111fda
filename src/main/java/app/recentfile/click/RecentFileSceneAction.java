/*
 * Click callback for a recent-file item. It reports a default recent-file click, then passes the
 * file to CloudDriveRouter.isFlutterReady with a scene map describing where the file was opened.
 * The scene map holds fixed scene keys, the parent folder fid, a click source and any playlist
 * info. The audio path wraps that map with an audio entry, while the other path adds container,
 * upload, entry and source values derived from the file's category.
 */
package app.recentfile.click;

import android.view.View;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.timeline.RecentFileItemView;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem;

import app.clouddrive2.CloudDriveRouter;

import app.clouddrive.home2.HomeCardStats;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import functional.Callback2;

public final class RecentFileSceneAction implements Callback2 {
    public final CloudFileItem dataSource;
    public final FileModel fileModel;
    public final boolean isAudio;

    public RecentFileSceneAction(CloudFileItem dataSource, FileModel fileModel, boolean isAudio) {
        this.dataSource = dataSource;
        this.fileModel = fileModel;
        this.isAudio = isAudio;
    }

    @Override
    public final Object invoke(Object obj) {
        View view = (View) obj;
        int viewType = RecentFileItemView.VIEW_TYPE_DEFAULT;
        // The report is sent before routing, using an empty fid when the model's fid is null.
        HomeCardStats homeCardStats = HomeCardStats.INSTANCE;
        FileModel fileModel = this.fileModel;
        String fid = fileModel.getFid();
        if (fid == null) {
            fid = "";
        }
        CloudFileItem cloudFileItem = this.dataSource;
        homeCardStats.reportRecentFileDefault(cloudFileItem, fid, MapsKt.emptyMap());
        // isEmpty is called on this map below, so a null playlist map would throw here.
        Map<String, String> playlistInfo = cloudFileItem.getPlaylistInfo();
        Pair pair = TuplesKt.to("scene_type", "2");
        Pair pair2 = TuplesKt.to("scene_sort", "");
        Pair pair3 = TuplesKt.to("scene_pos", "");
        String pFid = fileModel.getPFid();
        if (pFid == null) {
            pFid = "";
        }
        Pair pair4 = TuplesKt.to("scene_pdir_fid", pFid);
        // The map is mutable because playlist data may be added to it next.
        Map sceneMap = MapsKt.mutableMapOf(pair, pair2, pair3, pair4, TuplesKt.to("click_place_source", "home_recent"));
        // Playlist entries are merged in as top-level keys and are also nested whole under
        // playlist_info, so a playlist key with the same name as a scene key overwrites it.
        if (!playlistInfo.isEmpty()) {
            sceneMap.putAll(playlistInfo);
            sceneMap.put("playlist_info", playlistInfo);
        }
        // The audio path sends only the entry and the scene map; the container, upload and source
        // values apply only to other files.
        if (this.isAudio) {
            Pair pair5 = TuplesKt.to("bizCallEntry", "audio_recent");
            Pair pair6 = TuplesKt.to("sceneData", sceneMap);
            CloudDriveRouter.isFlutterReady(fileModel, MapsKt.mapOf(pair5, pair6));
        } else {
            Pair pair5 = TuplesKt.to("withContainer", Boolean.TRUE);
            Integer category = fileModel.getCategory();
            // uploadAction is false only for category 3; a null category is treated as not 3, so
            // the value is true.
            Pair uploadPair = TuplesKt.to("uploadAction", !(category != null && category.intValue() == 3));
            Integer category1 = fileModel.getCategory();
            // Category 2 selects audio_recent for both bizCallEntry and source; any other
            // category, or null, gives native_home_recent.
            Pair entryPair = TuplesKt.to("bizCallEntry", (category1 != null && category1.intValue() == 2) ? "audio_recent" : "native_home_recent");
            Integer category2 = fileModel.getCategory();
            Pair pair6 = TuplesKt.to("source", (category2 != null && category2.intValue() == 2) ? "audio_recent" : "native_home_recent");
            Pair pair7 = TuplesKt.to("sceneEntry", "native_home_recent");
            Pair pair8 = TuplesKt.to("sceneData", sceneMap);
            CloudDriveRouter.isFlutterReady(fileModel, MapsKt.mapOf(pair5, uploadPair, entryPair, pair6, pair7, pair8));
        }
        return Unit.INSTANCE;
    }
}
