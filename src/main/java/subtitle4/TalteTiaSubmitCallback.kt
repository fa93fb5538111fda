package subtitle4

import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaSubmitData

/**
 * Hears how the submit of an AI subtitle task (making or translating subtitles) ended: submitted,
 * with the server's tips and task data, or failed with an error id and message.
 */
interface TalteTiaSubmitCallback {

    fun onSubmitted(tips: String, data: TalteTiaSubmitData)

    fun onError(errorId: Int, errorMsg: String) {
    }
}
