/*
 * Sends AI edit commands for a scanned page and turns the server's JSON answer into an
 * AICommandResponse. Both public entry points fill a parameter map and pass it to send. send reads
 * the CMS path, adds the tool list and token params, records a request stat, then posts the
 * request in a coroutine. The answer's code picks onSuccess with the parsed data object, or
 * onFailure. Every outcome after the path check, including an empty body or a thrown error, is
 * also recorded as a response stat with its elapsed time.
 */
package com.bririlin.scank.feature.aicommand.request

import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.scank.feature.asset.request.ApiHostProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The AI edit command request of a scanned page: the user's command on a page image, answered
 * with an [AICommandResponse]. [toolNames] are the edit tools the answer may name as its
 * intention. The path comes from CMS ([CMS_PATH_KEY]) on the asset API host; with no path
 * configured the request fails at once.
 */
class AICommandAPI(private val toolNames: List<String>) {

    companion object {
        const val CMS_PATH_KEY = "sk_scandoc_ai_command_path"
        private const val TIMEOUT = 25000
    }

    /** Sends [command] on the page at [imageUrl]; [callBack] hears the answer or the failure. */
    fun request(imageUrl: String?, command: String?, entrySource: String?, callBack: RequestCallBack<AICommandResponse>?) {
        // Null arguments go out as empty strings, so each key is always present.
        val params = HashMap<String, Any?>()
        params["image_url"] = imageUrl ?: ""
        params["command"] = command ?: ""
        params["entry"] = entrySource ?: ""
        send(params, callBack)
    }

    /** Sends a [question] for the [scene] with no one waiting on the answer. */
    fun requestCommand(scene: String, question: String?, traceRoot: String) {
        val params = HashMap<String, Any?>()
        params["scene"] = scene
        params["command"] = question ?: ""
        params["trace_root"] = traceRoot
        // With no callback, the answer is only recorded in the stats.
        send(params, null)
    }

    private fun send(params: HashMap<String, Any?>, callBack: RequestCallBack<AICommandResponse>?) {
        // A missing or empty path ends the call before any stat is recorded.
        val path = CMSService.getParamConfig(CMS_PATH_KEY, "")
        if (path.isNullOrEmpty()) {
            callBack?.onFailure(-100, "no path")
            return
        }
        // The tools go as one JSON array string: ["crop","monochrome"] becomes the single text
        // value "[\"crop\",\"monochrome\"]".
        params["tools"] = JSONArray(toolNames).toString()
        val chid = RequestIdGenerator.generate()
        val stringParams = HashMap<String, String>()
        // The token params are built in a String-valued map and then merged in; putAll overwrites
        // any earlier key of the same name.
        CommonRequestManager.setUpTokenParam(stringParams, chid)
        params.putAll(stringParams)
        val startTime = Clock2.instance().currentTimeMillis()
        // Neither entry point sets "product", so this is null unless the token params add one.
        CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
        CommonRequestManager.unconfinedScope.launch {
            val url = CommonRequestManager.getUrl(ApiHostProvider.instance.host, path, chid)
            try {
                val body = CommonRequestManager.requestJsonString(url, params, emptyMap(), TIMEOUT)
                // A null or empty body fails with -100, and its message carries the chid so the
                // failure can be matched to the stat.
                if (body.isNullOrEmpty()) {
                    callBack?.onFailure(-100, "chid: $chid error:$body")
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid, path, params["product"]?.toString(), -100, body, false,
                        Clock2.instance().currentTimeMillis() - startTime
                    )
                    return@launch
                }
                val json = JSONObject(body)
                // A missing code reads as -1, so an answer without one counts as a failure.
                val code = json.optInt("code", -1)
                if (code != 0) {
                    callBack?.onFailure(code, json.optString("message"))
                } else {
                    // A missing data object parses as an empty one, which gives a response with
                    // every field null.
                    callBack?.onSuccess(parse(json.optJSONObject("data") ?: JSONObject()))
                }
                CommonRequestUTHelper.statCommonApiResponse(
                    chid, path, params["product"]?.toString(), code, json.optString("message"), code == 0,
                    Clock2.instance().currentTimeMillis() - startTime
                )
            } catch (e: Throwable) {
                // Anything thrown inside the try ends here as -200: network errors, malformed
                // JSON, or a throw from a callback.
                callBack?.onFailure(-200, "chid: $chid ${e.message}")
                CommonRequestUTHelper.statCommonApiResponse(
                    chid, path, params["product"]?.toString(), -200, e.message, false,
                    Clock2.instance().currentTimeMillis() - startTime
                )
            }
        }
    }

    private fun parse(data: JSONObject): AICommandResponse {
        val response = AICommandResponse()
        // auditRes stays null unless the key is present, as its getter documents.
        if (data.has("auditRes")) {
            response.auditRes = data.optBoolean("auditRes")
        }
        // isNull is checked first because it is true for both absent keys and JSON null, and
        // optString would turn JSON null into the text "null".
        response.resultImageBase64 = if (data.isNull("resultImageBase64")) null else data.optString("resultImageBase64")
        response.resultImageUrl = if (data.isNull("resultImageUrl")) null else data.optString("resultImageUrl")
        response.originalImageUrl = if (data.isNull("originalImageUrl")) null else data.optString("originalImageUrl")
        // outputInfo stays null when the answer has no object under this key.
        data.optJSONObject("outputInfo")?.let {
            val info = AICommandOutputInfo()
            info.type = if (it.isNull("type")) null else it.optString("type")
            info.intention = if (it.isNull("intention")) null else it.optString("intention")
            response.outputInfo = info
        }
        return response
    }
}
