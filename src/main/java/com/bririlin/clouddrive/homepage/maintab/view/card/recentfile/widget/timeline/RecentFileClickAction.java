/*
 * Handles a click on a recent-file entry. It reports a file action keyed by the first file's fid.
 * It then opens the Flutter recent-category page when the response counts more than one file, or
 * otherwise opens the first file directly. The response passed at construction is the only state,
 * and it is read anew on each invoke.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline;

import android.view.View;

import function.UnaryFunction;
import app.clouddrive3.CloudDriveNavigator;
import clouddrive.homestat.CloudHomeStats;

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class RecentFileClickAction implements UnaryFunction {
    public final RecentFilesModel response;

    public RecentFileClickAction(RecentFilesModel recentFilesModel) {
        this.response = recentFilesModel;
    }

    @Override
    public final Object invoke(Object obj) {
        View it = (View) obj;
        String fid;
        // The branch below uses getTotalFiles, not the size of getFiles, so the two can disagree.
        int size = this.response.getTotalFiles();
        CloudHomeStats cloudHomeStats = CloudHomeStats.INSTANCE;
        // With no files, or with a null fid, the stat gets an empty string.
        FileModel fileModel = CollectionsKt.firstOrNull(this.response.getFiles());
        if (fileModel != null) {
            fid = fileModel.getFid();
        } else {
            fid = null;
        }
        cloudHomeStats.reportFileAction(this.response, fid == null ? "" : fid, MapsKt.emptyMap());
        // Example: a totalFiles of 5 opens the list page with the display title as subTitle, and 1
        // opens the single file. A totalFiles of 1 with an empty file list only reports the stat
        // and returns.
        if (size > 1) {
            CloudDriveNavigator.INSTANCE.openFlutterView("/clouddrive/recent_category_files", MapsKt.mapOf(TuplesKt.to("filesModel", this.response.toJsonMap()), TuplesKt.to("haveMergeBatchName", Boolean.TRUE), TuplesKt.to("pageEntry", "native_home_recent"), TuplesKt.to("fileType", 6), TuplesKt.to("fileSource", "ex_offline_video"), TuplesKt.to("subTitle", this.response.getDisplayTitle())), null, true);
        } else {
            FileModel firstFile = CollectionsKt.firstOrNull(this.response.getFiles());
            if (firstFile == null) {
                return Unit.INSTANCE;
            }
            CloudDriveNavigator.openFileView(firstFile, MapsKt.mapOf(TuplesKt.to("withContainer", Boolean.TRUE), TuplesKt.to("nativeScene", "native_home_recent")));
        }
        return Unit.INSTANCE;
    }
}
