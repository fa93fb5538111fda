package app.cloud.request

import android.annotation.SuppressLint
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.quick.Http
import com.alrivik.business.channel.HeaderProvider
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.cameraasset.api.ApiCallback
import com.alrivik.feature.cameraasset.model.CommonResponse
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.feature.study.edit.task.net.direct.mtop.MtopStsTokenHelp
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy
import com.ucweb.common.util.network.URLUtil
import crypto.CryptoUtil
import urlsign.UrlSigner
import java.util.TreeMap

object SignedRequest {
    @JvmStatic
    @SuppressLint("CheckResult")
    fun <T : CommonResponse?> postJson(
        path: String,
        params: JSONObject,
        clazz: Class<T>,
        apiCallback: ApiCallback<T>?,
        chid: String,
        needToken: Boolean,
        isTest: Boolean,
        timeout: Int,
        headerProvider: HeaderProvider?
    ) {
        if (needToken) {
            MtopStsTokenHelp.getHelper()
                .getTokenObservable(null)
                .subscribe({ token: String ->
                    postJsonWithToken(params, chid, path, apiCallback, clazz, isTest, timeout, headerProvider, token)
                }) { error ->
                    reportTokenError(apiCallback, chid, error)
                }
        } else {
            sendJsonRequest(params, chid, path, apiCallback, clazz, isTest, timeout, headerProvider)
        }
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun postJsonString(
        path: String,
        params: JSONObject,
        apiCallback: ApiCallback<String>?,
        chid: String,
        needToken: Boolean,
        isTest: Boolean,
        timeout: Int
    ) {
        if (needToken) {
            MtopStsTokenHelp.getHelper()
                .getTokenObservable(null)
                .subscribe({ token: String ->
                    postStringWithToken(params, chid, path, apiCallback, isTest, timeout, token)
                }) { error ->
                    reportPostTokenError(apiCallback, chid, error)
                }
        } else {
            sendStringRequest(params, chid, path, apiCallback, isTest, timeout)
        }
    }

    private fun <T : CommonResponse?> postJsonWithToken(
        params: JSONObject,
        chid: String,
        path: String,
        apiCallback: ApiCallback<T>?,
        clazz: Class<T>,
        isTest: Boolean,
        timeout: Int,
        headerProvider: HeaderProvider?,
        token: String
    ) {
        params["token"] = CryptoUtil.digest(buildSignString(params, token, chid, CameraAccountManager.getInstance().getUid()))
        sendJsonRequest(params, chid, path, apiCallback, clazz, isTest, timeout, headerProvider)
    }

    private fun postStringWithToken(
        params: JSONObject,
        chid: String,
        path: String,
        apiCallback: ApiCallback<String>?,
        isTest: Boolean,
        timeout: Int,
        token: String
    ) {
        params["token"] = CryptoUtil.digest(buildSignString(params, token, chid, CameraAccountManager.getInstance().getUid()))
        sendStringRequest(params, chid, path, apiCallback, isTest, timeout)
    }

    private fun <T : CommonResponse?> sendJsonRequest(
        params: JSONObject,
        chid: String,
        path: String,
        apiCallback: ApiCallback<T>?,
        clazz: Class<T>,
        isTest: Boolean,
        timeout: Int,
        headerProvider: HeaderProvider?
    ) {
        val product = params.getString("product")
        var userData = "product=" + (product ?: "") + "&chid=" + chid
        if (headerProvider != null) {
            try {
                userData += "&" + headerProvider.getUserData()
            } catch (ignore: Throwable) {
            }
        }
        val paramString = params.toJSONString()
        val url = buildUrl(path, chid, isTest)
        Http.post(url, paramString.toByteArray(Charsets.UTF_8), "application/json")
            .connectTimeout(15000)
            .readTimeout(timeout)
            .addHeader("EagleEye-UserData", userData)
            .enqueue(ObjectResponseCallback(apiCallback, chid, clazz))
    }

    private fun sendStringRequest(
        params: JSONObject,
        chid: String,
        path: String,
        apiCallback: ApiCallback<String>?,
        isTest: Boolean,
        timeout: Int
    ) {
        val product = params.getString("product")
        val userData = "product=" + (product ?: "") + "&chid=" + chid
        val paramString = params.toJSONString()
        val url = buildUrl(path, chid, isTest)
        Http.post(url, paramString.toByteArray(Charsets.UTF_8), "application/json")
            .connectTimeout(15000)
            .readTimeout(timeout)
            .addHeader("EagleEye-UserData", userData)
            .enqueue(JsonResponseCallback(apiCallback, chid))
    }

    // Sorted key=value string over all params, from which the request token is derived.
    fun buildSignString(params: JSONObject, issueToken: String, chid: String, extra: String?): String {
        val paramMap: MutableMap<String, String> = TreeMap()
        paramMap["issueToken"] = issueToken
        paramMap["chid"] = chid
        if (extra != null) {
            paramMap[""] = extra
        }
        for ((key, value1) in params.entries) {
            if (value1 is JSONObject) {
                paramMap[key] = toQueryString(value1)
            } else if (value1 is JSONArray) {
                if (value1.size > 0) {
                    val stringBuilder = StringBuilder()
                    for (i in value1.indices) {
                        val obj = value1[i]
                        if (obj is JSONObject) {
                            stringBuilder.append(toQueryString(obj))
                            if (i != value1.size - 1) {
                                stringBuilder.append(",")
                            }
                        } else if (obj is String) {
                            stringBuilder.append(obj)
                            if (i != value1.size - 1) {
                                stringBuilder.append(",")
                            }
                        }
                    }
                    paramMap[key] = stringBuilder.toString()
                }
            } else if (value1 is HashMap<*, *>) {
                paramMap[key] = toQueryString(value1)
            } else if (value1 != null) {
                paramMap[key] = value1.toString()
            }
        }
        var i = paramMap.size - 1
        val queryBuilder = StringBuilder()
        for ((key1, value) in paramMap.entries) {
            queryBuilder.append(key1 + "=" + value)
            if (i-- > 0) {
                queryBuilder.append("&")
            }
        }
        return queryBuilder.toString()
    }

    private fun toQueryString(map: HashMap<*, *>): String {
        val params = TreeMap<String, String>()
        for ((key1, value) in map.entries) {
            if (key1 !is String) continue
            if (value is String) {
                params[key1] = value
            } else if (value is ArrayList<*>) {
                if (value.size > 0) {
                    val stringBuilder = StringBuilder()
                    for (j in value.indices) {
                        val obj = value[j]
                        if (obj is JSONObject) {
                            stringBuilder.append(toQueryString(obj))
                            if (j != value.size - 1) {
                                stringBuilder.append(",")
                            }
                        } else if (obj is String) {
                            stringBuilder.append(obj)
                            if (j != value.size - 1) {
                                stringBuilder.append(",")
                            }
                        }
                    }
                    params[key1] = stringBuilder.toString()
                }
            }
        }
        var i = params.size - 1
        val queryBuilder = StringBuilder()
        for ((key, value1) in params.entries) {
            queryBuilder.append(key + "=" + value1)
            if (i-- > 0) {
                queryBuilder.append("&")
            }
        }
        return queryBuilder.toString()
    }

    private fun toQueryString(params: JSONObject): String {
        val paramMap: MutableMap<String, String> = TreeMap()
        for ((key, value) in params.entries) {
            if (value != null) {
                paramMap[key] = value.toString()
            }
        }
        var i = paramMap.size - 1
        val queryBuilder = StringBuilder()
        for ((key1, value1) in paramMap.entries) {
            queryBuilder.append(key1 + "=" + value1)
            if (i-- > 0) {
                queryBuilder.append("&")
            }
        }
        return queryBuilder.toString()
    }

    fun buildUrl(path: String, chid: String, isTest: Boolean): String {
        val baseUrl: String = if (CameraDevSettings.isPubEnv()) {
            "https://pre.service.example"
        } else {
            if (isTest) {
                "http://test.service.example"
            } else {
                AbsUploadStrategy.getMainUrlHost()
            }
        }
        return UrlSigner.expandUCParam(
            URLUtil.appendParam("$baseUrl$path", "chid", chid, true) + "", false, false
        )
    }

    class ObjectResponseCallback<T : CommonResponse?>(private val apiCallback: ApiCallback<T>?, private val chid: String, private val clazz: Class<T>) : HttpSimpleCallback() {
        override fun onFailure(request: HttpRequest, httpException: HttpException) {
            apiCallback?.onError(httpException.errorCode(), "chid: $chid " + httpException.message)
        }

        override fun onResponse(request: HttpRequest, response: HttpResponse) {
            val chid = chid
            val callback = apiCallback
            if (response.statusCode() == 200) {
                val t = JSON.parseObject(response.string(), clazz)
                if (t == null) {
                    callback?.onError(response.statusCode(), "chid: $chid " + response.string())
                } else {
                    callback?.onSuccess(t)
                }
            } else {
                callback?.onError(response.statusCode(), "chid: $chid " + response.string())
            }
        }
    }

    class JsonResponseCallback(private val apiCallback: ApiCallback<String>?, private val chid: String) : HttpSimpleCallback() {
        override fun onFailure(request: HttpRequest, httpException: HttpException) {
            apiCallback?.onError(httpException.errorCode(), "chid: $chid " + httpException.message)
        }

        override fun onResponse(request: HttpRequest, response: HttpResponse) {
            val chid = chid
            val callback = apiCallback
            if (response.statusCode() == 200) {
                val body = response.string()
                if (TextUtils.isEmpty(body)) {
                    callback?.onError(response.statusCode(), "chid: $chid " + response.string())
                } else {
                    try {
                        val obj = JSON.parseObject(body)
                        obj["chid"] = chid
                        callback?.onSuccess(obj.toJSONString())
                    } catch (e: JSONException) {
                        // Body is not a JSON object: pass it on unchanged.
                        callback?.onSuccess(body)
                    }
                }
            } else {
                callback?.onError(response.statusCode(), "chid: $chid " + response.string())
            }
        }
    }

    private fun reportTokenError(apiCallback: ApiCallback<*>?, chid: String?, error: Throwable) {
        apiCallback?.onError(-1, "chid: $chid token error: " + error.message)
    }

    private fun reportPostTokenError(apiCallback: ApiCallback<*>?, chid: String?, error: Throwable) {
        apiCallback?.onError(-1, "chid: $chid token error: " + error.message)
    }
}
