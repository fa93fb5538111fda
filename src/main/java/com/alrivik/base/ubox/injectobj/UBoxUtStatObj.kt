package com.alrivik.base.ubox.injectobj

import androidx.annotation.Keep
import com.alrivik.business.stat.StatAgent
import org.json.JSONException
import org.json.JSONObject
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

@Keep
class UBoxUtStatObj {

    /**
     * Null or unparsable args give an empty map instead of an exception; only getString inside the
     * loop can still throw JSONException.
     */
    @Throws(JSONException::class)
    private fun jsonToMap(args: String?): Map<String, String> {
        // LinkedHashMap keeps entries in the order json.keys() returns them.
        val keyValueMap = LinkedHashMap<String, String>()
        if (args == null) return keyValueMap
        val json = try {
            JSONObject(args)
        } catch (e: Exception) {
            return keyValueMap
        }
        val iterator = json.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // Each value is read as a string, e.g. {"pos":"2"} yields pos -> "2".
            keyValueMap[key] = json.getString(key)
        }
        return keyValueMap
    }
    /**
     * 统计点击事件
     * @param pageName   页面名
     * @param controlName 控件名
     * @param spmA       spm A位
     * @param spmB       spm B位
     * @param spmC       spm C位
     * @param spmD       spm D位
     * @param args       其他参数 json []
     */
    @Throws(JSONException::class)
    fun statClickEvent(pageName: String, controlName: String, spmA: String, spmB: String, spmC: String, spmD: String, args: String?) {
        // The four spm parts are passed to StrUtil.concat4 in A, B, C, D order.
        val event = StatEvent.ofBasic(pageName, controlName, StrUtil.concat4(spmA, spmB, spmC, spmD))
        val keyValueMap = jsonToMap(args)
        StatAgent.statClick(event, keyValueMap)
    }

    /**
     * 统计自定义事件
     * 用户行为没有 点击事件 或 曝光事件 类型时，可以使用该接口上报用户行为
     * @param pageName   页面名
     * @param controlName 控件名
     * @param spmA       spm A位
     * @param spmB       spm B位
     * @param spmC       spm C位
     * @param spmD       spm D位
     * @param args       其他参数 json []
     */
    @Throws(JSONException::class)
    fun statCustomEvent(pageName: String, controlName: String, spmA: String, spmB: String, spmC: String, spmD: String, args: String?) {
        val event = StatEvent.ofBasic(pageName, controlName, StrUtil.concat4(spmA, spmB, spmC, spmD))
        val keyValueMap = jsonToMap(args)
        // Every custom event is reported under the same fixed 19999, whatever the page or control.
        StatAgent.statCustom(19999, event, keyValueMap)
    }

    /**
     * 统计曝光事件
     * @param pageName   页面名
     * @param controlName 控件名
     * @param spmA       spm A位
     * @param spmB       spm B位
     * @param spmC       spm C位
     * @param spmD       spm D位
     * @param args       其他参数 json []
     */
    @Throws(JSONException::class)
    fun statExposureEvent(pageName: String, controlName: String, spmA: String, spmB: String, spmC: String, spmD: String, args: String?) {
        val event = StatEvent.ofBasic(pageName, controlName, StrUtil.concat4(spmA, spmB, spmC, spmD))
        val keyValueMap = jsonToMap(args)
        StatAgent.statExposure(event, keyValueMap)
    }

}
