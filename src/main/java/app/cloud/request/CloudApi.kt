package app.cloud.request

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.alrivik.business.channel.HeaderProvider
import com.alrivik.feature.cameraasset.api.ApiCallback
import com.alrivik.feature.cameraasset.model.CommonResponse
import com.ucweb.common.util.thread.ThreadManager
import java.util.UUID
import kotlin.jvm.JvmStatic

object CloudApi {

    fun shouldUseNewChannel(): Boolean {
        return true
    }

    @JvmStatic
    fun <T : CommonResponse> request(
        path: String,
        params: JSONObject,
        clazz: Class<T>,
        callBack: ApiCallback<T>,
        chid: String = UUID.randomUUID().toString().replace("-", ""),
        useToken: Boolean = true,
        useSign: Boolean = false,
        readTimeout: Int = 25000,
        headerProvider: HeaderProvider? = null,
    ) {
        requestInternal(path, params, clazz, callBack, chid, useToken, useSign, readTimeout, headerProvider, false)
    }

    @SuppressLint("CheckResult")
    @JvmStatic
    fun <T : CommonResponse> requestInternal(
        path: String,
        params: JSONObject,
        clazz: Class<T>,
        callBack: ApiCallback<T>,
        chid: String,
        useToken: Boolean,
        useSign: Boolean,
        readTimeout: Int,
        headerProvider: HeaderProvider?,
        isRetry: Boolean,
    ) {
        val extHeaders: Map<String, String> = emptyMap()
        // 打点上报：请求发起
        CloudStatReporter.reportRequest(chid, path, params.getString("product"))
        val startTime = System.currentTimeMillis()
        @Suppress("UNCHECKED_CAST")
        val statCallback = TimedCallback(startTime, callBack as ApiCallback<CommonResponse>, chid, path, params)

        if (!shouldUseNewChannel()) {
            SignedRequest.postJson(path, params, clazz, statCallback as ApiCallback<T>, chid, useToken, useSign, readTimeout, headerProvider)
        } else {
            AlgRecommendationRequest.request(
                path, params, clazz, statCallback as ApiCallback<T>, chid, useSign,
                readTimeout, headerProvider, extHeaders
            )
        }
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun requestString(path: String, params: JSONObject, callBack: ApiCallback<String>?,
        chid: String, useToken: Boolean, useSign: Boolean, readTimeout: Int
    ) {
        // 打点上报：请求发起
        CloudStatReporter.reportRequest(chid, path, params.getString("product"))
        val startTime = System.currentTimeMillis()

        val statCallback = object : ApiCallback<String> {
            override fun onFailure(code: Int, msg: String) {
                val costMs = System.currentTimeMillis() - startTime
                ThreadManager.post({
                    CloudStatReporter.reportResult(chid, path, params.getString("product"), code, msg, false, costMs)
                })
                callBack?.onFailure(code, msg)
            }

            override fun onSuccess(s: String) {
                val costMs = System.currentTimeMillis() - startTime
                ThreadManager.post({
                    CloudStatReporter.reportResult(chid, path, params.getString("product"), 0, "", true, costMs)
                })
                callBack?.onSuccess(s)
            }
        }

        if (shouldUseNewChannel()) {
            AlgRecommendationRequest.requestString(
                path, params, statCallback, chid, useSign, readTimeout
            )
        } else {
            SignedRequest.postJsonString(path, params, statCallback, chid, useToken, useSign, readTimeout)
        }
    }

}
