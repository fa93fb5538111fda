/*
 * Click handler for a recent-document entry, run as a Kotlin Function1 whose argument is the
 * clicked View. It first reports a file action to CloudHomeStats with the file's response model.
 * It then chooses where to go: with a non-empty source it opens a Flutter route for recent
 * category files; otherwise it opens the file view directly. It returns Unit, as a Kotlin function
 * type requires.
 */
package app.clouddrive.recent;

import android.text.TextUtils;
import android.view.View;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.category.RecentCategoryDocFileItemView;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel;

import app.clouddrive3.CloudDriveNavigator;
import app.fileicon.FileModelExtKt;
import kotlin.jvm.functions.Function1;

import clouddrive.homestat.CloudHomeStats;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class RecentDocClickAction implements Function1 {
    public final FileModel $fileModel;
    public final String $fromSource;

    /**
     * Both values are captured once; each later click reuses the same file model and source.
     */
    public RecentDocClickAction(FileModel fileModel, String fromSource) {
        this.$fileModel = fileModel;
        this.$fromSource = fromSource;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        String fid;
        View it = (View) obj;
        int default_index = RecentCategoryDocFileItemView.DEFAULT_INDEX;
        CloudHomeStats cloudHomeStats = CloudHomeStats.INSTANCE;
        FileModel fileModel = this.$fileModel;
        RecentFilesModel recentFilesModel = FileModelExtKt.getResponse(fileModel);
        fid = fileModel.getFid();
        // A null fid is reported as an empty string, and the extra parameter map is always empty.
        cloudHomeStats.reportFileAction(recentFilesModel, fid != null ? fid : "", java.util.Collections.emptyMap());
        // TextUtils.isEmpty treats null and "" alike, so either value leads to the direct file
        // view in the else branch.
        if (!TextUtils.isEmpty(this.$fromSource)) {
            CloudDriveNavigator cloudDriveNavigator = CloudDriveNavigator.INSTANCE;
            Pair[] pairArr = new Pair[5];
            pairArr[0] = TuplesKt.to("filesModel", FileModelExtKt.getResponse(fileModel).toJsonMap());
            pairArr[1] = TuplesKt.to("haveMergeBatchName", true);
            pairArr[2] = TuplesKt.to("pageEntry", "native_home_recent");
            // Only the first file of the response decides fileType. An empty list, or a null
            // category, gives fileType 0; a first file with category 3 gives 3.
            FileModel fileModel2 = (FileModel) CollectionsKt.firstOrNull(FileModelExtKt.getResponse(fileModel).getFiles());
            Integer category = fileModel2 != null ? fileModel2.getCategory() : null;
            pairArr[3] = TuplesKt.to("fileType", Integer.valueOf(category != null ? category.intValue() : 0));
            pairArr[4] = TuplesKt.to("fileSource", "ex_offline_video");
            // The null argument and true are passed through to the navigator as given.
            cloudDriveNavigator.openFlutterView("/clouddrive/recent_category_files", MapsKt.mapOf(pairArr), null, true);
        } else {
            CloudDriveNavigator.openFileView(fileModel, MapsKt.mapOf(new Pair[]{TuplesKt.to("withContainer", true), TuplesKt.to("nativeScene", "native_home_recent")}));
        }
        return Unit.INSTANCE;
    }
}
