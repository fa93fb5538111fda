/*
 * Builds the shared stat arguments (public cloud-drive args, a fixed entry and a layout-based
 * view_type), plus a per-file variant.
 */
package clouddrive.homestat

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.isRecentFilesTypeOne
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel
import com.alrivik.feature.clouddrive.CloudDriveStats

/**
 * These two keys override the same keys from getPublicArgs; view_type is "timeline" when
 * isRecentFilesTypeOne() is true, else "classify".
 */
fun commonStatArgs(): Map<String, String> {
    return CloudDriveStats.getPublicArgs().plus(
        mapOf(
            "entry" to "quarkhome_card",
            "view_type" to if (isRecentFilesTypeOne()) "timeline" else "classify"
        )
    )
}

fun RecentFilesModel.fileStatArgs(
    fid: String
): Map<String, String> {
    // The common arguments override shared keys in the file params.
    return getReportParamsForFile(fid).plus(commonStatArgs())
}
