/*
 * Sends two kinds of video generation submission to a CMS-configured host and reports the result
 * through a SubmitListener. Each public method turns the param into JSON, flattens it into an
 * ordered map that starts with platform=mobile, and passes it with its own fixed path to
 * sendRequest. sendRequest adds token parameters and query parameters, then sends the request with
 * 60000 timeouts. SubmitCallback passes an HTTP 200 response whose body parses as a JSON object to
 * onSuccess, and sends every other outcome to onFailure tagged with the request id. The Boolean
 * return only says whether a request was sent, not whether it succeeded.
 */
package app.mivovia

import com.bririlin.kmp.base.net.AppRuntime
import com.bririlin.kmp.base.net.HttpRequester
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.utils.CloseAnimationEnd
import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.http.BackgroundValueLazy
import com.bririlin.kmp_ai_studio.http.pic.WelleVexHttpResponse
import com.bririlin.kmp.base.utils.JsonFieldUtils
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplateGenParam
import jsonutil.JsonParser
import hg.JsonProvider
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject
import urlutil.UrlProcessor
import java.util.HashMap
import java.util.LinkedHashMap

class MivoViaSubmitter {

    /**
     * Returns false without sending when param is null or its JSON is null or empty; otherwise
     * returns true right after sending, and the outcome arrives later through listener.
     */
    fun submitSpecialEffect(param: MivoViaTemplateGenParam?, reqId: String, listener: SubmitListener?) : Boolean {
        if (param == null) return false
        // 将参数转为 Map
        val json = param.toJson()
        if (json.isNullOrEmpty()) return false
        // Because putAll runs after "platform" is set, a "platform" key in the param JSON replaces
        // "mobile".
        val params = LinkedHashMap<String, Any>()
        params["platform"] = "mobile"
        params.putAll(JsonParser.toMap(json))
        // 发送请求
        val asHost = BackgroundValueLazy.getCmsValue("cms_as_host")
        val path = "/api/app/v2/1/video/special_effect/function"
        sendRequest(reqId, asHost, path, params, listener)
        return true
    }

    /**
     * Same flow as submitSpecialEffect; only the request path differs.
     */
    fun submitPagVideo(param: MivoViaTemplateGenParam?, reqId: String, listener: SubmitListener?): Boolean {
        if (param == null) return false
        // 将参数转为 Map
        val json = param.toJson()
        if (json.isNullOrEmpty()) return false
        val params = LinkedHashMap<String, Any>()
        params["platform"] = "mobile"
        params.putAll(JsonParser.toMap(json))
        // 发送请求
        val asHost = BackgroundValueLazy.getCmsValue("cms_as_host")
        val path = "/api/app/v2/1/ai/image/pag_video/submit"
        sendRequest(reqId, asHost, path, params, listener)
        return true
    }

    private fun sendRequest(
        chid: String,
        host: String,
        path: String,
        params: MutableMap<String, Any>,
        listener: SubmitListener?
    ) {
        // 请求通用处理
        val headers = HashMap<String, Any>()
        // Runs before the URL is built and before sending, so whatever it puts into params goes
        // out with the request.
        ASHomeRequester.setUpTokenParam(params, chid)
        // The same chid value is added as both the chid and req_id query parameters, followed by
        // biz_id=ai_image.
        var url = CloseAnimationEnd.appendParam(
            CloseAnimationEnd.appendParam(CloseAnimationEnd.appendParam(host + path, "chid", chid), "req_id", chid),
            "biz_id",
            "ai_image"
        )
        // Appended with a leading "&" because the three parameters above already form the query
        // string.
        url += "&uc_param_str=" + "utkpcglblilsgpgigsosntfrvesvchlodndslnmeodprmimtxs"
        val realUrl = UrlProcessor.process(url)
        // chid is passed to SubmitCallback as its reqId, so every failure message names the
        // request it belongs to.
        HttpRequester.request(realUrl, params, headers, 60000, 60000, SubmitCallback(listener, chid))
    }

    private class SubmitCallback(
        private val listener: SubmitListener?,
        private val reqId: String
    ) : AppRuntime {
        override fun onResponse(response: HttpResponse) {
            val dataJson = response.jsonData
            val code = response.httpCode
            if (code == 200) {
                if (!dataJson.isNullOrEmpty()) {
                    // A parse error gives null, and the as? cast turns a body that parses to an
                    // array or primitive into null too, so both cases end in onFailure.
                    val json = try { JsonProvider.json().parseToJsonElement(dataJson) } catch (e: SerializationException) { null } as? JsonObject
                    if (json != null) {
                        // code falls back to -99999 when missing; the nested data object is turned
                        // back into a string, or is null when absent.
                        val resp = WelleVexHttpResponse(
                            code = JsonFieldUtils.getInt(json, "code", -99999),
                            msg = JsonFieldUtils.getString(json, "msg"),
                            data = JsonFieldUtils.getJsonObject(json, "data")?.toString()
                        )
                        listener?.onSuccess(resp)
                        return
                    }
                }
            }
            // Reached for a non-200 status, an empty body, or a body that is not a JSON object;
            // the raw body goes into the message.
            listener?.onFailure(response.httpCode, "reqId: $reqId error:$dataJson")
        }

        override fun onFailure(statusCode: Int, errorMsg: String?) {
            listener?.onFailure(statusCode, "reqId: $reqId error:$errorMsg")
        }
    }
}
