package com.brarelor.canvas.request

import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import org.json.JSONObject

/**
 * Callback of the content security check: the check's chid and its answer, or an empty chid and
 * null when no check could run.
 */
interface CanvasImageRequestListener {

    fun onResult(chid: String, json: JSONObject?)

    /** The check could not run; reported as an empty result. */
    fun onImageRequestFail() = onResult("", null)

    /** The check ran; reported under its chid. */
    fun onImageRequestFinished(result: AlgorithmEditResult) = onResult(result.chid ?: "", null)
}
