/*
 * Reports first-show timings for a chat window, with one event for a native container and one for
 * an H5 page. Each event is built on the shared ChatReportParams fields plus timing values and the
 * open type.
 */
package app.chat.stats

import app.bridge2.ControlEventHub
import com.alrivik.chat.ChatWindowContext

/**
 * 聊天页面上报
 */
object ChatShowReporter {

    // 原生容器打开前端新增指标上报
    fun reportNativeFirstShow(context: ChatWindowContext, map: MutableMap<String?, String?>? = null) {
        val reportParams = ChatReportParams.buildParams(context, map)
        val showTime = context.timeHolder.showTime
        val prepareTime = context.timeHolder.prepareTime
        if (showTime != null && prepareTime != null) {
            // Uses the recorded show time: for example, prepare at 1000 and show at 1450 gives
            // 450. The key is left out when either time is missing.
            reportParams["show_time_from_prepare"] = (showTime - prepareTime).toString()
        }
        val createTime = context.timeHolder.createTime
        if (showTime != null && createTime != null) {
            reportParams["show_time_from_create"] = (showTime - createTime).toString()
        }
        reportParams["open_type"] = context.sendMode.mode
        ControlEventHub.listener.onEvent(null, 19999, "ai_chat_native_first_show", null, reportParams)
    }

    // 原生容器打开H5新增指标上报
    fun reportH5Show(context: ChatWindowContext, map: MutableMap<String?, String?>?) {
        val params = ChatReportParams.buildParams(context, map)
        // show_time_from_create使用当前值-客户端创建时间
        val createTime = context.timeHolder.createTime
        if (createTime != null) {
            // Unlike the native report, these timings are measured to the moment of this call, and
            // a missing start time is sent as -1 rather than omitted.
            params["show_time_from_create"] = (System.currentTimeMillis() - createTime).toString()
        } else {
            params["show_time_from_create"] = "-1"
        }
        // show_time_from_prepare使用当前值-客户端准备时间
        val prepareTime = context.timeHolder.prepareTime
        if (prepareTime != null) {
            params["show_time_from_prepare"] = (System.currentTimeMillis() - prepareTime).toString()
        } else {
            params["show_time_from_prepare"] = "-1"
        }
        params["open_type"] = context.sendMode.mode
        ControlEventHub.listener.onEvent(null, 19999, "ai_chat_h5_show", null, params)
    }
}
