/*
 * Double-click handler for a recent-document entry, run as a Kotlin Function1 on the clicked View.
 * It reports the file action to CloudHomeStats and then navigates in the same way as
 * RecentDocClickAction. The difference is the Flutter route, which here receives only three
 * parameters and no fileType or fileSource.
 */
package app.clouddrive.recent;

import android.text.TextUtils;
import android.view.View;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.category.RecentCategoryDocDoubleFileItemView;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel;

import app.clouddrive3.CloudDriveNavigator;
import app.fileicon.FileModelExtKt;
import kotlin.jvm.functions.Function1;

import clouddrive.homestat.CloudHomeStats;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

public final class RecentDocDoubleClickAction implements Function1 {
    public final FileModel $fileModel;
    public final String $fromSource;

    public RecentDocDoubleClickAction(FileModel fileModel, String fromSource) {
        this.$fileModel = fileModel;
        this.$fromSource = fromSource;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        String fid;
        View it = (View) obj;
        int default_index = RecentCategoryDocDoubleFileItemView.DEFAULT_INDEX;
        CloudHomeStats cloudHomeStats = CloudHomeStats.INSTANCE;
        FileModel fileModel = this.$fileModel;
        RecentFilesModel recentFilesModel = FileModelExtKt.getResponse(fileModel);
        fid = fileModel.getFid();
        // A null fid is sent as an empty string, with no extra parameters.
        cloudHomeStats.reportFileAction(recentFilesModel, fid != null ? fid : "", java.util.Collections.emptyMap());
        // Null and empty sources both skip the Flutter route and open the file view directly.
        if (!TextUtils.isEmpty(this.$fromSource)) {
            // The response is passed as a JSON map, together with the merge flag and the page
            // entry name.
            CloudDriveNavigator.INSTANCE.openFlutterView("/clouddrive/recent_category_files", MapsKt.mapOf(new Pair[]{TuplesKt.to("filesModel", FileModelExtKt.getResponse(fileModel).toJsonMap()), TuplesKt.to("haveMergeBatchName", true), TuplesKt.to("pageEntry", "native_home_recent")}), null, true);
        } else {
            CloudDriveNavigator.openFileView(fileModel, MapsKt.mapOf(new Pair[]{TuplesKt.to("withContainer", true), TuplesKt.to("nativeScene", "native_home_recent")}));
        }
        return Unit.INSTANCE;
    }
}
