/*
 * Posts operation parameters to the configured server URLs and returns the response's JSON. It
 * sends the user id, a timestamp and the serialised params. Debug builds send them in plain form,
 * unencrypted and unsigned, while other builds encrypt the fields and enable signing. The reply is
 * kept as original JSON rather than deserialised, and a top-level data object is unwrapped when
 * present.
 */
package app.operation

import com.norveza.platform.framework.api.AccountManagerApi
import appcontext.AppContextHolder
import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.request.HttpRequest2
import com.norveza.platform.operation.core.OperaException
import network.NetworkClient
import operation2.OperationRegistry
import org.json.JSONObject
import platform.SQMobilePlatform
import java.io.IOException

class ServerJsonRequest : Fetcher2 {
    @Throws(IOException::class)
    override fun request(params: JSONObject): JSONObject {
        // Copies the registry's URL list into a new nullable array for requestFrom.
        return requestFrom(params, arrayOf<String?>(*OperationRegistry.urls))
    }

    @Throws(IOException::class)
    override fun requestFrom(
        params: JSONObject,
        urls: Array<String?>
    ): JSONObject {
        try {
            val request: HttpRequest2<*> = NetworkClient.post(urls)
            if (AppContextHolder.isDebug) {
                request.addParam("userId", SQMobilePlatform.get(AccountManagerApi::class.java).getUserId())
                // The timestamp is in whole seconds, for example 1700000000123 ms becomes
                // "1700000000".
                request.addParam("timestamp", (System.currentTimeMillis() / 1000).toString())
                request.addParam("params", params.toString())
                request.setEncrypt(false)
                request.setSign(false)
            } else {
                request.addEncryptedParam("userId", SQMobilePlatform.get(AccountManagerApi::class.java).getUserId())
                request.addEncryptedParam("timestamp", (System.currentTimeMillis() / 1000).toString())
                request.addEncryptedParam("params", params.toString())
                request.setEncrypt(true)
                request.setSign(true)
            }
            request.setRequestType(1)
            // Keeping the original JSON is what lets getOriginJson below return the raw body.
            request.setKeepOriginJson(true)
            val originResponse: HttpResult<Any> = request.executeSync(Any::class.java)
            // 从 originResponse 中获取 json 数据，不需要自己进行反序列化操作
            val jsonStr: String? = originResponse.getOriginJson()
            if (jsonStr.isNullOrEmpty()) {
                throw OperaException(originResponse, NullPointerException("jsonStr == null!"))
            }
            // 是否存在 data 字段，存在则取 data 对象
            var response: JSONObject? = JSONObject(jsonStr)
            // If data exists but is not an object, optJSONObject yields null and the check below
            // throws.
            if (response!!.has("data")) {
                response = response.optJSONObject("data")
            }

            if (null == response) {
                throw OperaException(
                    originResponse,
                    NullPointerException("response == null!")
                )
            }
            return response
        } catch (e: Exception) {
            // Anything that is not already an IOException is wrapped in one, so callers only see
            // IOException.
            if (e is IOException) {
                throw e
            }
            throw IOException(e)
        }
    }
}
