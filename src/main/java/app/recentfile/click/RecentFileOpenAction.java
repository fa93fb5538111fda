/*
 * Click callback for a recent-file item. When audio mode is off, it reports a folder-file click
 * and opens the cloud drive files page at the file's parent folder. When audio mode is on, it
 * reports a collection-file click and passes the file to CloudDriveRouter.isFlutterReady with
 * audio-recent entry parameters. Every null string read from the FileModel is replaced by an empty
 * string before use, and the callback returns Unit.
 */
package app.recentfile.click;

import android.view.View;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.timeline.RecentFileItemView;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem;

import app.clouddrive2.CloudDriveRouter;

import app.clouddrive.home2.HomeCardStats;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import functional.Callback2;

public final class RecentFileOpenAction implements Callback2 {
    /**
     * Chooses between the collection-file branch and the parent-folder branch in invoke.
     */
    public final boolean audioMode;
    public final CloudFileItem dataSource;
    public final FileModel fileModel;

    public RecentFileOpenAction(boolean audioMode, CloudFileItem dataSource, FileModel fileModel) {
        this.audioMode = audioMode;
        this.dataSource = dataSource;
        this.fileModel = fileModel;
    }

    @Override
    public final Object invoke(Object obj) {
        View it = (View) obj;
        int viewType = RecentFileItemView.VIEW_TYPE_DEFAULT;
        boolean z = this.audioMode;
        CloudFileItem cloudFileItem = this.dataSource;
        FileModel fileModel = this.fileModel;
        // The non-audio branch navigates to the containing folder rather than opening the file
        // itself.
        if (!z) {
            HomeCardStats homeCardStats = HomeCardStats.INSTANCE;
            String fid = fileModel.getFid();
            // A null fid is reported as an empty string, so reporting never receives null.
            if (fid == null) {
                fid = "";
            }
            homeCardStats.reportFolderFile(cloudFileItem, fid, MapsKt.emptyMap());
            CloudDriveRouter router = CloudDriveRouter.INSTANCE;
            String pFid = fileModel.getPFid();
            if (pFid == null) {
                pFid = "";
            }
            // The files page is opened at the parent: fid carries the parent fid and fileName
            // carries the parent directory name, not the file's own values.
            Pair pair = TuplesKt.to("fid", pFid);
            String pdirName = fileModel.getPdirName();
            if (pdirName == null) {
                pdirName = "";
            }
            Pair pair2 = TuplesKt.to("fileName", pdirName);
            String fileSource = fileModel.getFileSource();
            if (fileSource == null) {
                fileSource = "";
            }
            // crumbPopPage is sent as a Boolean, not a string, alongside the three string
            // parameters.
            router.openFlutterPage("/clouddrive/files", MapsKt.mapOf(pair, pair2, TuplesKt.to("fileSource", fileSource), TuplesKt.to("crumbPopPage", Boolean.TRUE)), null, null, null, true);
        } else {
            HomeCardStats homeCardStats2 = HomeCardStats.INSTANCE;
            // The audio branch reports through reportCollectionFile instead of reportFolderFile,
            // again sending an empty fid in place of null.
            String fid2 = fileModel.getFid();
            homeCardStats2.reportCollectionFile(cloudFileItem, fid2 == null ? "" : fid2, MapsKt.emptyMap());
            // Only the entry and native scene keys are passed here; parent folder and file source
            // are not sent on this path.
            Pair pair2 = TuplesKt.to("bizCallEntry", "audio_recent");
            Pair pair3 = TuplesKt.to("nativeScene", "native_home_recent");
            CloudDriveRouter.isFlutterReady(fileModel, MapsKt.mapOf(pair2, pair3));
        }
        return Unit.INSTANCE;
    }
}
