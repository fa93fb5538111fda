/*
 * Click callback for a recent-file item on the cloud drive home card. Each click first reports the
 * item through HomeCardStats. When the item has a batch name, it then opens the Flutter page
 * "/clouddrive/recent_category_files"; otherwise it opens the file directly through
 * CloudDriveRouter. The Flutter route also receives the converted files model, the category of the
 * first file and fixed entry and source values.
 */
package recentfile;

import android.text.TextUtils;
import android.view.View;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.category.RecentCategoryDocFileItemView;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem;

import app.clouddrive.home2.HomeCardStats;
import app.clouddrive2.CloudDriveRouter;
import camera.anim.FileModelConverter;
import functional.Callback2;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class RecentDocFileAction implements Callback2 {

    public final FileModel fileModel;
    public final String batchName;

    public RecentDocFileAction(FileModel fileModel, String batchName) {
        this.fileModel = fileModel;
        this.batchName = batchName;
    }

    @Override
    public final Object invoke(Object arg) {
        View it = (View) arg;
        int itemType = RecentCategoryDocFileItemView.ITEM_TYPE;
        HomeCardStats homeCardStats = HomeCardStats.INSTANCE;
        CloudFileItem convert = FileModelConverter.convert(fileModel);
        String fid = fileModel.getFid();
        // A null fid is reported as an empty string.
        HomeCardStats.reportRecentFileDefault$default(homeCardStats, convert, fid == null ? "" : fid, null, 2, null);
        // TextUtils.isEmpty treats null and "" alike, so both take the direct-open path.
        if (!TextUtils.isEmpty(batchName)) {
            // fileType is the first file's category, or 0 when the list is empty or that category
            // is null.
            CloudDriveRouter.openFlutterWithParams$default(CloudDriveRouter.INSTANCE, "/clouddrive/recent_category_files", MapsKt.mapOf(new Pair("filesModel", FileModelConverter.convert(fileModel).getFilesModel()), new Pair("haveMergeBatchName", true), new Pair("pageEntry", "native_home_recent"), new Pair("fileType", Integer.valueOf(firstFileCategory(FileModelConverter.convert(fileModel)))), new Pair("fileSource", "ex_offline_video")), null, false, 12, null);
        } else {
            CloudDriveRouter.openFile(fileModel, MapsKt.mapOf(new Pair("withContainer", true), new Pair("nativeScene", "native_home_recent")));
        }
        return Unit.INSTANCE;
    }

    // Category of the first file in the item, or 0 when there is none.
    private static int firstFileCategory(CloudFileItem item) {
        FileModel model = CollectionsKt.firstOrNull(item.getFiles());
        Integer category;
        if (model != null && (category = model.getCategory()) != null) {
            return category;
        }
        return 0;
    }
}
