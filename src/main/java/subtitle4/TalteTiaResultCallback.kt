package subtitle4

import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaResultData

/**
 * Hears the result of an AI subtitle task: the subtitles made (with whether they are bilingual
 * and the loading tips), or a failure with its code, message and the data known so far.
 */
interface TalteTiaResultCallback {

    fun onResult(taskId: String, bilingual: Int, loadTips: String?, data: TalteTiaResultData)

    fun onFailed(code: Int, errorMessage: String, taskId: String, type: Int, data: TalteTiaResultData?)
}
