/*
 * Handles a tap on a recent-file entry; it receives the tapped View as its argument and returns
 * Unit. For a non-audio entry it records a folder-open stat and opens the cloud drive file list
 * page at the entry's parent folder. For an audio entry it records an audio-open stat and opens
 * the file viewer with fixed audio entry parameters. Null strings from the FileModel are replaced
 * with empty strings before being logged or passed on.
 */
package app.ui.outline2;

import android.view.View;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.timeline.RecentFileItemView;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel;

import clouddrive.homestat.CloudHomeStats;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import app.clouddrive3.CloudDriveNavigator;

import app.function.Invokable;

public final class RecentFileOpenAction implements Invokable {

    public final boolean isAudio;

    public final RecentFilesModel recentFilesModel;

    public final FileModel fileModel;

    public RecentFileOpenAction(boolean isAudio, RecentFilesModel recentFilesModel, FileModel fileModel) {
        this.isAudio = isAudio;
        this.recentFilesModel = recentFilesModel;
        this.fileModel = fileModel;
    }

    @Override
    public final Object invoke(Object obj) {
        String parentFid;
        String dirName;
        String source;
        // The argument is cast to View, so any argument that is not a View throws
        // ClassCastException.
        View view = (View) obj;
        int i = RecentFileItemView.DEFAULT_FLAG;
        if (!this.isAudio) {
            CloudHomeStats stats = CloudHomeStats.INSTANCE;
            RecentFilesModel recentFilesModel = this.recentFilesModel;
            FileModel fileModel = this.fileModel;
            String fid = fileModel.getFid();
            // A missing fid is logged as an empty string.
            CloudHomeStats.statFolderOpen$default(stats, recentFilesModel, fid == null ? "" : fid, null, 2, null);
            CloudDriveNavigator navigator = CloudDriveNavigator.INSTANCE;
            String pFid = fileModel.getPFid();
            if (pFid == null) {
                parentFid = "";
            } else {
                parentFid = pFid;
            }
            // The page opens at the parent folder: fid carries the parent fid and fileName carries
            // the parent directory name, not the file's own.
            Pair fidPair = TuplesKt.to("fid", parentFid);
            String pdirName = fileModel.getPdirName();
            if (pdirName == null) {
                dirName = "";
            } else {
                dirName = pdirName;
            }
            Pair fileNamePair = TuplesKt.to("fileName", dirName);
            String fileSource = fileModel.getFileSource();
            if (fileSource == null) {
                source = "";
            } else {
                source = fileSource;
            }
            // The route is /clouddrive/files with four parameters, and crumbPopPage is always true
            // on this path.
            CloudDriveNavigator.openFlutterPage$default(navigator, "/clouddrive/files", MapsKt.mapOf(fidPair, fileNamePair, TuplesKt.to("fileSource", source), TuplesKt.to("crumbPopPage", Boolean.TRUE)), null, null, null, false, 60, null);
        } else {
            CloudHomeStats stats2 = CloudHomeStats.INSTANCE;
            RecentFilesModel recentFilesModel2 = this.recentFilesModel;
            FileModel fileModel2 = this.fileModel;
            String fid2 = fileModel2.getFid();
            String fidValue;
            if (fid2 != null) {
                fidValue = fid2;
            } else {
                fidValue = "";
            }
            CloudHomeStats.statAudioOpen$default(stats2, recentFilesModel2, fidValue, null, 2, null);
            // The audio branch sends no folder data; the viewer gets the FileModel itself plus two
            // fixed entry keys.
            CloudDriveNavigator.openFileView(fileModel2, MapsKt.mapOf(TuplesKt.to("bizCallEntry", "audio_recent"), TuplesKt.to("nativeScene", "native_home_recent")));
        }
        return Unit.INSTANCE;
    }
}
