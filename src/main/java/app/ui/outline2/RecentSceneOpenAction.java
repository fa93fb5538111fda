/*
 * Opens a recent file from the home screen with scene data attached. It logs a file-open stat,
 * builds a scene map describing the entry and its parent folder, and opens the file viewer with
 * it. Audio entries get a two-key parameter map, and other entries get a six-key map whose flags
 * depend on the file category. A null fid or parent fid becomes an empty string.
 */
package app.ui.outline2;

import android.view.View;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.timeline.RecentFileItemView;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel;

import clouddrive.homestat.CloudHomeStats;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import app.clouddrive3.CloudDriveNavigator;

import app.function.Invokable;

public final class RecentSceneOpenAction implements Invokable {

    public final RecentFilesModel recentFilesModel;

    public final FileModel fileModel;

    public final boolean isAudio;

    public RecentSceneOpenAction(RecentFilesModel recentFilesModel, FileModel fileModel, boolean isAudio) {
        this.recentFilesModel = recentFilesModel;
        this.fileModel = fileModel;
        this.isAudio = isAudio;
    }

    @Override
    public final Object invoke(Object obj) {
        View view = (View) obj;
        int i = RecentFileItemView.DEFAULT_FLAG;
        CloudHomeStats stats = CloudHomeStats.INSTANCE;
        FileModel fileModel = this.fileModel;
        String fid = fileModel.getFid();
        if (fid == null) {
            fid = "";
        }
        RecentFilesModel recentFilesModel = this.recentFilesModel;
        CloudHomeStats.statFileOpen$default(stats, recentFilesModel, fid, null, 2, null);
        // Playlist info is merged key by key into the scene data and also stored whole under
        // playlist_info; an empty map adds neither.
        Map<String, String> map = recentFilesModel.getPlaylistInfo();
        Pair[] pairArr = new Pair[5];
        pairArr[0] = TuplesKt.to("scene_type", "2");
        pairArr[1] = TuplesKt.to("scene_sort", "");
        pairArr[2] = TuplesKt.to("scene_pos", "");
        String pFid = fileModel.getPFid();
        pairArr[3] = TuplesKt.to("scene_pdir_fid", pFid != null ? pFid : "");
        pairArr[4] = TuplesKt.to("click_place_source", "home_recent");
        // Mutable because playlist entries may be added below; putAll overwrites any of the five
        // fixed keys whose names match.
        Map mutableMapOf = MapsKt.mutableMapOf(pairArr);
        if (!map.isEmpty()) {
            mutableMapOf.putAll(map);
            mutableMapOf.put("playlist_info", map);
        }
        boolean z = this.isAudio;
        String audioRecent = "audio_recent";
        if (z) {
            // The audio path passes only the entry key and the scene data, not the category-based
            // flags below.
            CloudDriveNavigator.openFileView(fileModel, MapsKt.mapOf(TuplesKt.to("bizCallEntry", "audio_recent"), TuplesKt.to("sceneData", mutableMapOf)));
        } else {
            Pair[] pairArr2 = new Pair[6];
            pairArr2[0] = TuplesKt.to("withContainer", Boolean.TRUE);
            Integer category = fileModel.getCategory();
            // uploadAction is false only when the category is exactly 3; a null category gives
            // true.
            pairArr2[1] = TuplesKt.to("uploadAction", Boolean.valueOf(category == null || category.intValue() != 3));
            Integer category1 = fileModel.getCategory();
            // Both entry keys are audio_recent only for category 2, and native_home_recent for
            // null or any other value. For example, category 2 gives uploadAction true with both
            // keys audio_recent. Category 3 gives uploadAction false with both keys
            // native_home_recent.
            pairArr2[2] = TuplesKt.to("bizCallEntry", category1 == null || category1.intValue() != 2 ? "native_home_recent" : "audio_recent");
            Integer category2 = fileModel.getCategory();
            pairArr2[3] = TuplesKt.to("source", category2 == null || category2.intValue() != 2 ? "native_home_recent" : audioRecent);
            pairArr2[4] = TuplesKt.to("sceneEntry", "native_home_recent");
            pairArr2[5] = TuplesKt.to("sceneData", mutableMapOf);
            CloudDriveNavigator.openFileView(fileModel, MapsKt.mapOf(pairArr2));
        }
        return Unit.INSTANCE;
    }
}
