/*
 * Reports the notice banner's close, show, processing and receive events to StatAgent as string
 * maps, and writes banner logs through ULog. Null ids become empty strings in the close and show
 * reports, while reportProcessState and reportReceive send nothing when their data is missing.
 * Only reportProcessState hands its work to ThreadManager; the other reports run on the caller's
 * thread.
 */
package com.alrivik.feature.aiagenttask.banner

import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.homepage.HomepageStatDef
import com.ucweb.common.util.thread.ThreadManager
import java.util.HashMap
import kotlin.jvm.JvmStatic
import spm.ParamBuilder
import stat.StatEvent

object AiBannerStat {
    fun reportClose(bizType: String?, itemId: String?, isClose: Boolean) {
        val map = HashMap<String, String>()
        map["biz_type"] = bizType ?: ""
        map["item_id"] = itemId ?: ""
        // Booleans go out as text, e.g. reportClose(null, "a1", true) sends biz_type "", item_id
        // "a1" and is_close "1".
        map["is_close"] = if (isClose) "1" else "0"
        StatAgent.onClick(HomepageStatDef.noticeCloseEvent, map)
    }

    fun reportShow(bizType: String?, itemId: String?) {
        val map = HashMap<String, String>()
        map["biz_type"] = bizType ?: ""
        map["item_id"] = itemId ?: ""
        StatAgent.onExposure(HomepageStatDef.noticeShowEvent, map)
    }

    fun reportProcessState(data : AiBannerData?, isStart: Boolean) {
        val itemId = data?.content?.itemId
        // A null data, content or itemId ends the call with no event sent.
        if (itemId == null) {
            return
        }
        ThreadManager.execute {
            reportProcess(isStart, itemId)
        }
    }

    private fun reportProcess(isStart: Boolean, itemId: String) {
        val map = HashMap<String, String>()
        map["item_id"] = itemId
        // Start and finish share the event code, page and spm values; only the action name follows
        // isStart.
        StatAgent.onCustomEvent(
            19999,
            StatEvent.create(
                "Page_home_default",
                if (isStart) "home_notice_start_process" else "home_notice_process_finished",
                ParamBuilder.build("8937521", "home", "notice_banner"),
                "home_notice"
            ),
            map
        )
    }

    fun reportReceive(data: AiBannerData?) {
        if (data == null) {
            return
        }
        val map = HashMap<String, String>()
        map["resp_time"] = data.responseTime.toString()
        // With null content, only resp_time is sent.
        data.content?.let {
            map["item_id"] = it.itemId
            map["biz_id"] = it.bizId
            map["title"] = it.title
        }
        StatAgent.onCustomEvent(
            19999,
            StatEvent.create(
                "Page_home_default",
                "home_notice_receive_data",
                ParamBuilder.build("8937521", "home", "notice_banner"),
                "home_notice"
            ),
            map
        )
    }

    /**
     * Exposes log as a static method to Java callers.
     */
    @JvmStatic
    fun log(msg: String) {
        ULog.i("AiBanner", msg)
    }
}
