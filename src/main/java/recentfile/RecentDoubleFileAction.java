/*
 * Click callback for a recent-file item that reports the click through HomeCardStats and then
 * opens the item. An item with a non-empty batch name opens the Flutter page
 * "/clouddrive/recent_category_files" with its converted files model, a merged-batch flag and the
 * home-recent entry; otherwise CloudDriveRouter.openFile opens the file itself. Unlike
 * RecentDocFileAction, it sends no fileType or fileSource to the Flutter page.
 */
package recentfile;

import android.text.TextUtils;
import android.view.View;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.category.RecentCategoryDocDoubleFileItemView;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem;

import app.clouddrive.home2.HomeCardStats;
import app.clouddrive2.CloudDriveRouter;
import camera.anim.FileModelConverter;
import functional.Callback2;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

public final class RecentDoubleFileAction implements Callback2 {

    public final FileModel fileModel;
    public final String batchName;

    public RecentDoubleFileAction(FileModel fileModel, String batchName) {
        this.fileModel = fileModel;
        this.batchName = batchName;
    }

    @Override
    public final Object invoke(Object arg) {
        View it = (View) arg;
        int itemType = RecentCategoryDocDoubleFileItemView.ITEM_TYPE;
        HomeCardStats homeCardStats = HomeCardStats.INSTANCE;
        CloudFileItem convert = FileModelConverter.convert(fileModel);
        String fid = fileModel.getFid();
        // A null fid is reported as an empty string.
        HomeCardStats.reportRecentFileDefault$default(homeCardStats, convert, fid == null ? "" : fid, null, 2, null);
        // Null and empty batch names both open the file directly.
        if (!TextUtils.isEmpty(batchName)) {
            CloudDriveRouter.openFlutterWithParams$default(CloudDriveRouter.INSTANCE, "/clouddrive/recent_category_files", MapsKt.mapOf(new Pair("filesModel", FileModelConverter.convert(fileModel).getFilesModel()), new Pair("haveMergeBatchName", true), new Pair("pageEntry", "native_home_recent")), null, false, 12, null);
        } else {
            CloudDriveRouter.openFile(fileModel, MapsKt.mapOf(new Pair("withContainer", true), new Pair("nativeScene", "native_home_recent")));
        }
        return Unit.INSTANCE;
    }
}
