package stats

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.clouddrive.CloudDriveStats
import spm.ParamBuilder
import stat.StatEvent

/**
 * Reports of the cloud drive markdown preview's opening, in the form the preview web window
 * reports its load result.
 */
object OpenStats {

    /** The preview could not be opened: [reason] says why (for example "invalid_request"). */
    @JvmStatic
    fun reportOpenFailed(fileName: String, reason: String) {
        val params = CloudDriveStats.createBaseParams()
        params.putAll(CloudDriveStats.createAccountParams())
        params["result"] = "fail"
        params["reason"] = reason
        params["title"] = fileName
        StatAgent.trackEvent(
            19999,
            StatEvent.create("page_clouddrive_mdpreview", "mdpreview_open_result", ParamBuilder.build("45987545", "mdpreview", "result")),
            params
        )
    }
}
