package app.cloud.request

import com.alibaba.fastjson.JSONObject
import com.alrivik.feature.cameraasset.api.ApiCallback
import com.alrivik.feature.cameraasset.model.CommonResponse
import com.ucweb.common.util.thread.ThreadManager

class TimedCallback(
    private val startTime: Long,
    private val callBack: ApiCallback<CommonResponse>,
    private val chid: String,
    private val path: String,
    private val params: JSONObject
) : ApiCallback<CommonResponse> {

    override fun onFailure(code: Int, msg: String) {
        val costMs = System.currentTimeMillis() - startTime
        ThreadManager.post({
            reportFailure(chid, path, params, code, msg, costMs)
        })
        callBack.onFailure(code, msg)
    }

    override fun onSuccess(o: CommonResponse) {
        val costMs = System.currentTimeMillis() - startTime
        ThreadManager.post({
            reportSuccess(chid, path, params, o, costMs)
        })
        callBack.onSuccess(o)
    }

    private fun reportSuccess(chid: String, path: String,params: JSONObject,o: CommonResponse,costMs: Long) {
        CloudStatReporter.reportResult(chid, path, params.getString("product"), o.code, o.msg, o.code == 0, costMs)
    }

    private fun reportFailure(chid: String, path: String, params: JSONObject, code: Int, msg: String,costMs: Long) {
        CloudStatReporter.reportResult(chid, path, params.getString("product"), code, msg, false, costMs)
    }
}
