package app.cloud.request

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.alrivik.business.channel.HeaderProvider
import com.alrivik.feature.cameraasset.api.ApiCallback
import com.alrivik.feature.cameraasset.model.CommonResponse
import com.ucweb.common.util.thread.ThreadManager
import kotlin.jvm.JvmStatic

object StatRequest {
    @SuppressLint("CheckResult")
    @JvmStatic
    fun <T : CommonResponse> requestWithStat(
        host: String, path: String, params: JSONObject,
        clazz: Class<T>, callBack: ApiCallback<T>,
        chid: String, readTimeout: Int, headerProvider: HeaderProvider?
    ) {
        // 打点上报：请求发起
        CloudStatReporter.reportRequest(chid, path, params.getString("product"))
        val startTime = System.currentTimeMillis()

        val statCallback = object : ApiCallback<T> {
            override fun onFailure(code: Int, msg: String) {
                val costMs = System.currentTimeMillis() - startTime
                ThreadManager.post({
                    CloudStatReporter.reportResult(chid, path, params.getString("product"), code, msg, false, costMs)
                })
                callBack.onFailure(code, msg)
            }

            override fun onSuccess(t: T) {
                val costMs = System.currentTimeMillis() - startTime
                ThreadManager.post({
                    CloudStatReporter.reportResult(chid, path, params.getString("product"), t.code, t.msg, t.code == 0, costMs)
                })
                callBack.onSuccess(t)
            }
        }

        CloudHttpClient.post(host, path, params, clazz, statCallback, chid, readTimeout, headerProvider)
    }
}
