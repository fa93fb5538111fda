/*
 * Reports cloud-drive account, file-open and update-dialog events to the stats agent. Each tracker
 * starts from CloudDriveStats base params, adds its own fields, and tags the event with the
 * agent's current page name and a parsed spm B segment. The click tracker goes through
 * reportPageStat, while every show tracker goes through reportPageUpdate. Separately, a one-shot
 * pending source is kept: setPendingSource stores it, and the next takePendingSource hands it out
 * and clears it.
 */
package app.clouddrive3

import com.alrivik.business.stat.StatAgent2
import com.alrivik.feature.clouddrive.CloudDriveStats
import java.util.concurrent.atomic.AtomicReference
import spm.ParamBuilder

object CloudDriveAccountStats {
    private const val A2S_PAGE_SPM_B = "a2s0k.homepage"
    /**
     * Held in an AtomicReference so that the take step is a single get-and-clear, and two
     * concurrent takers cannot both receive the same value.
     */
    private val pendingSource = AtomicReference<String?>(null)

    private fun currentPageName(): String {
        return StatAgent2.getInstance().getCurrentPageName("page_clouddrive_home")
    }

    private fun extraSpmB2(): String {
        val spmB = StatAgent2.getInstance().getCurrentSpm(A2S_PAGE_SPM_B)
        // When parseSpmB yields null this falls back to an empty string, so the reports always
        // receive a non-null spm B.
        return ParamBuilder.parseSpmB(spmB) ?: ""
    }

    /**
     * Returns the stored source and leaves null behind, so a value set once is handed out at most
     * once; a later call returns null until setPendingSource runs again.
     */
    fun takePendingSource(): String? = pendingSource.getAndSet(null)

    fun setPendingSource(source: String?) {
        pendingSource.set(source)
    }

    fun trackAccountSwitchClick(srce: String) {
        val param = CloudDriveStats.createBaseParams()
        param["srce"] = srce
        // This is the only tracker here that reports through reportPageStat, with action "click".
        CloudDriveStats.reportPageStat(currentPageName(), extraSpmB2(), "function", "click", "account_switch_dialog_click", null, param)
    }

    fun trackAccountSwitchShow(srce: String) {
        val param = CloudDriveStats.createBaseParams()
        param["srce"] = srce
        CloudDriveStats.reportPageUpdate(currentPageName(), extraSpmB2(), "function", "show", "account_switch_dialog_show", null, param)
    }

    fun trackQianwenLaunchShow(fileId: String, srce: String) {
        val param = CloudDriveStats.createBaseParams()
        param["file_id"] = fileId
        param["srce"] = srce
        CloudDriveStats.reportPageUpdate(currentPageName(), extraSpmB2(), "function", "show", "app_launch_from_qianwen_show", null, param)
    }

    fun trackOpenFileShow(
        fileName: String,
        fileExt: String,
        fileType: String,
        fileSize: String,
        fileId: String,
        openMethod: String,
        srce: String
    ) {
        val param = CloudDriveStats.createBaseParams()
        param["file_name"] = fileName
        param["file_ext"] = fileExt
        param["file_type"] = fileType
        param["file_size"] = fileSize
        param["file_id"] = fileId
        param["open_method"] = openMethod
        param["srce"] = srce
        // All seven values are passed through as given, with no checks or formatting.
        CloudDriveStats.reportPageUpdate(currentPageName(), extraSpmB2(), "function", "show", "open_file", null, param)
    }

    fun trackVersionUpdateDialogShow(srce: String) {
        val param = CloudDriveStats.createBaseParams()
        param["srce"] = srce
        CloudDriveStats.reportPageUpdate(currentPageName(), extraSpmB2(), "function", "show", "version_update_dialog_show", null, param)
    }
}
