/*
 * Builds string-keyed parameter maps from task data, tab configs, task counters and request
 * results, and sends them to StatAgent as exposure, click or custom events. Item events share
 * buildTaskParams or inline copies of it, and tab events use buildTabParams. The methods whose
 * names end in Async hand the work to ThreadManager.execute, so the map is built and sent later on
 * a thread chosen there. Task status codes become labels through resolveStatus. Entry events read
 * the counter from AiAgentTaskManager to send either in_progress or default.
 */
package com.alrivik.feature.aiagenttask

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.aiagenttask.cms.ServerIdConfigData
import com.alrivik.feature.aiagenttask.net.Counter
import com.alrivik.feature.aiagenttask.net.TaskData
import com.alrivik.feature.homepage.HomePageStats
import com.ucweb.common.util.thread.ThreadManager

/**
 * Utility class, responsible for analytics-related functions
 */

object AiTaskStatReporter {

    /**
     * These three parts go to StrUtil.concat3 for every item and tab event; summary and request
     * events reuse SPM with different second and third parts.
     */
    private const val SPM = "30143010"
    private const val SPM_B = "home"
    private const val SPM_C = "task_item"

    /**
     * The server ID goes out under the key "biz_id", not under a key named after the field.
     */
    private const val SERVER_ID = "biz_id"
    private const val TAB_NAME = "tab_name"
    private const val ENTRY = "entry"
    private const val STATUS = "status"

    private const val TASK_ID = "task_id"

    /**
     * This key carries the action string of the task's first action, not a click flag.
     */
    private const val ACTION_CLICK = "actions"

    /**
     * With null data the result is an empty map, so even entry and tab name are dropped. Null
     * fields add no key at all, rather than an empty value. The map is mutable so that callers
     * such as reportActionCheckClick can add keys to it.
     */
    private fun buildTaskParams(
        data: TaskData?,
        tabConfig: ServerIdConfigData.Config,
        entry: String
    ): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        data?.let {
            // server ID
            it.serverId?.let {
                params[SERVER_ID] = it
            }
            // entry
            params[ENTRY] = entry
            // status
            params[STATUS] = resolveStatus(data)
            // tab name
            params[TAB_NAME] = tabConfig.title
            // task_id
            it.taskId?.let {
                params[TASK_ID] = it
            }
            // first action
            it.detail?.actions?.firstOrNull()?.let { action ->
                action.action?.let {
                    params[ACTION_CLICK] = it
                }
            }
        }
        return params
    }

    /**
     * Sends an exposure event with the full task map, including the first action when one is
     * present.
     */
    fun reportItemShow(data: TaskData?, entry: String, tabConfig: ServerIdConfigData.Config) {
        // page_ai_tasklist, task_item_show
        StatAgent.exposure(
            StatEvent.ofWithArg(
                "page_ai_tasklist",
                "task_item_show",
                StrUtil.concat3(SPM, SPM_B, SPM_C),
                "ai_task"
            ),
            buildTaskParams(data = data,tabConfig = tabConfig, entry = entry)
        )
    }

    /**
     * Builds the same keys as buildTaskParams except "actions", and sends synchronously on the
     * caller's thread.
     */
    fun reportItemClickSync(data : TaskData?, entry : String,tabConfig : ServerIdConfigData.Config) {
        // page_ai_tasklist, task_item_clk
        val params = hashMapOf<String,String>()
        data?.let {
            it.serverId?.let { serverId ->
                params[SERVER_ID] = serverId
            }
            params[ENTRY] = entry
            params[STATUS] = resolveStatus(it)
            params[TAB_NAME] = tabConfig.title
            it.taskId?.let { taskId ->
                params[TASK_ID] = taskId
            }
        }
        StatAgent.logClick(
            StatEvent.ofWithArg("page_ai_tasklist","task_item_clk",StrUtil.concat3(SPM,SPM_B,SPM_C),"ai_task"),
            params
        )
    }

    /**
     * The location parts are written as literals here, but they hold the same values as SPM, SPM_B
     * and SPM_C.
     */
    fun reportItemActionClick(data : TaskData?, tabConfig:ServerIdConfigData.Config, entry : String) {
        // task_item_action_clk
        StatAgent.logClick(
            StatEvent.ofWithArg("page_ai_tasklist","task_item_action_clk",StrUtil.concat3("30143010","home","task_item"),"ai_task"),
            buildTaskParams(data = data,tabConfig = tabConfig, entry = entry)
        )
    }

    fun reportItemActionShow(data : TaskData?, tabConfig : ServerIdConfigData.Config, entry : String) {
        // task_item_action_check_show
        StatAgent.exposure(
            StatEvent.ofWithArg("page_ai_tasklist","task_item_action_check_show",StrUtil.concat3("30143010","home","task_item"),"ai_task"),
            buildTaskParams(data = data,tabConfig = tabConfig, entry = entry)
        )
    }

    /**
     * btn_word is added after the shared map is built, so if data is null the event carries only
     * btn_word.
     */
    fun reportActionCheckClick(data : TaskData?, tabConfig: ServerIdConfigData.Config, entry : String, btnName : String) {
        // page_ai_tasklist, task_item_action_check_clk
        val params = buildTaskParams(data = data,tabConfig = tabConfig, entry = entry)
        params["btn_word"] = btnName
        StatAgent.logClick(
            StatEvent.ofWithArg("page_ai_tasklist","task_item_action_check_clk",StrUtil.concat3(SPM,SPM_B,SPM_C),"ai_task"),
            params
        )
    }

    // tab param
    private fun buildTabParams(tabConfig : ServerIdConfigData.Config, entry : String) : HashMap<String, String> {
        // Only entry and tab title, with no task fields; both biz tag events use this map.
        val params = hashMapOf<String, String>()
        params[ENTRY] = entry
        params[TAB_NAME] = tabConfig.title
        return params
    }

    fun reportItemMoreClick(data :TaskData?, tabConfig : ServerIdConfigData.Config, entry : String) {
        // page_ai_tasklist, task_item_more_clk
        StatAgent.logClick(
            StatEvent.ofWithArg("page_ai_tasklist","task_item_more_clk",StrUtil.concat3(SPM,SPM_B,SPM_C),"ai_task"),
            buildTaskParams(data = data,tabConfig = tabConfig, entry = entry)
        )
    }

    /**
     * With no tab config parameter this event has no tab_name, and like the click-sync event it
     * has no "actions" key.
     */
    fun reportItemDeleteClick(data: TaskData?, entry: String) {
        // page_ai_tasklist, task_item_del_clk
        val params = hashMapOf<String,String>()

        data?.let {
            // server ID
            it.serverId?.let {serverId->
                params[SERVER_ID] = serverId
            }
            // entry
            params[ENTRY] = entry
            // status
            params[STATUS] = resolveStatus(it)
            // task_id
            it.taskId?.let {taskId->
                params[TASK_ID] = taskId
            }
        }
        StatAgent.logClick(
            StatEvent.ofWithArg("page_ai_tasklist","task_item_del_clk",StrUtil.concat3(SPM,SPM_B,SPM_C),"ai_task"),
            params
        )
    }

    fun reportBizTagClick(tabConfig:ServerIdConfigData.Config, entry: String) {
        // page_ai_tasklist, task_biz_tag_clk
        StatAgent.logClick(
            StatEvent.ofWithArg("page_ai_tasklist","task_biz_tag_clk",StrUtil.concat3(SPM,SPM_B,SPM_C),"ai_task"),
            buildTabParams(tabConfig = tabConfig, entry = entry)
        )
    }

    // biz_tag_show
    fun reportBizTagShowAsync(tabConfigs: List<ServerIdConfigData.Config>, entry: String) {
        // The list is read only when the block passed to ThreadManager.execute runs, not at call time.
        ThreadManager.execute {
            reportBizTagShow(tabConfigs,entry)
        }
    }

    private fun reportBizTagShow(tabConfigs: List<ServerIdConfigData.Config>, entry: String) {
        // One exposure event is sent per tab config, so an empty list sends nothing.
        tabConfigs.forEach {tabConfig->
            StatAgent.exposure(
                StatEvent.ofWithArg("page_ai_tasklist","task_biz_tag_show",StrUtil.concat3(SPM,SPM_B,SPM_C),"ai_task"),
                buildTabParams(tabConfig = tabConfig, entry = entry)
            )
        }
    }
    // task_status_summary
    fun reportSummaryStatusAsync(counter:Counter) {
        // The counter object is read when the background block runs, so its values at that moment
        // are what get reported.
        ThreadManager.execute {
            reportSummaryStatus(counter = counter)
        }
    }

    private fun reportSummaryStatus(counter: Counter) {
        // Each of the six counts is sent as its decimal string, for example a going of 3 becomes
        // "3". Custom event id 19999 is also used by the request events.
        val params = hashMapOf<String,String>()
        // task total
        params["task_total"] = counter.total.toString()
        // task going
        params["task_going"] = counter.going.toString()
        // task success
        params["task_success"] = counter.success.toString()
        // task fail
        params["task_fail"] = counter.fail.toString()
        // task pending
        params["task_pending"] = counter.pending.toString()
        // task queue
        params["task_queue"] = counter.queue.toString()

        StatAgent.onCustomEvent(19999,
          StatEvent.ofBasic("page_ai_task", "ai_task_summary_status", StrUtil.concat3(SPM, "home", "ai_task_status")),
          params
        )

    }


    /**
     * Runs synchronously. error_msg and req_id are added only when they are non-null, while path
     * and code are always sent.
     */
    fun reportRequestFail(path:String, code:Int, msg : String?,reqId : String?) {
        val params = hashMapOf<String,String>()
        // request url
        params["req_path"] = path
        // error code
        params["error_code"] = code.toString()
        // error msg
        msg?.let {
            params["error_msg"] = it
        }
        // req id
        reqId?.let {
            params["req_id"] = it
        }
        StatAgent.onCustomEvent(
            19999,
            StatEvent.ofBasic("page_ai_task","ai_task_request_fail",StrUtil.concat3(SPM,"home","ai_task_request")),
            params
        )
    }

    /**
     * Defers the cost-time event to ThreadManager.execute; path and costTime are captured as
     * values when the call is made.
     */
    fun reportRequestCostTimeAsync(path:String, costTime:Long)
    {
        ThreadManager.execute {
            reportRequestCostTime(path,costTime)
        }
    }
    private fun reportRequestCostTime(path:String,costTime:Long) {
        val params = hashMapOf<String,String>()
        params["req_path"] = path
        params["cost_time"] = costTime.toString()
        StatAgent.onCustomEvent(
            19999,
            StatEvent.ofBasic("page_ai_task","ai_task_request_cost_time",StrUtil.concat3(SPM,"home","ai_task_request")),
            params
        )
    }

    /**
     * A null entry is sent as an empty value rather than dropped, so the "entry" key is always
     * present.
     */
    fun reportEntryShow(entry: String?,showType:Int,isUpdate : Boolean) {
        val taskCounter = AiAgentTaskManager.getTaskCounter()
        val params = hashMapOf<String,String>()
        // entry
        params["entry"] = entry ?: ""
        // status: default or in_progress
        val isInProgress = taskCounter != null && (taskCounter.going + taskCounter.pending + taskCounter.queue) > 0
        params["status"] = if (isInProgress) "in_progress" else "default"
        // show type
        params["is_show"] = showType.toString()
        // is update
        params["is_update"] = if (isUpdate) "1" else "0"
        StatAgent.exposure(HomePageStats.AI_TASK_ENTRY_SHOW, params)
    }

    // entry_close
    fun reportEntryClose(closeOld:Boolean,entry: String,showType:Int) {
        // Uses the same in_progress rule as reportEntryShow; here entry is non-null and is sent as
        // given.
        val taskCounter = AiAgentTaskManager.getTaskCounter()
        val params = hashMapOf<String,String>()
        val isInProgress = taskCounter != null && (taskCounter.going + taskCounter.pending + taskCounter.queue) > 0
        // status: default or in_progress
        params["status"] = if (isInProgress) "in_progress" else "default"
        // is close old entry
        params["is_close"] = if (closeOld) "1" else "0"
        // entry
        params["entry"] = entry
        // is show type
        params["is_show"] = showType.toString()

        StatAgent.logClick(HomePageStats.AI_TASK_ENTRY_CLICK, params)
    }
    /**
     * Codes 1 to 5 map to fixed labels, for example taskStatus 5 gives "queue". Any other value,
     * including 0, falls through to "in_progress".
     */
    private fun resolveStatus(data: TaskData): String {
        return when (data.taskStatus) {
            1 -> "complete"            // 已完成
            2 -> "failure"             // 失败
            3 -> "pending"             // 待处理
            4 -> "cancel"              // 取消
            5 -> "queue"               // 排队中
            else -> "in_progress"      // 执行中
        }
    }

    /**
     * Writes at info level under the fixed tag "AiAgentTask".
     */
    fun logDebug(msg: String) {
        ULog.i("AiAgentTask", msg)
    }
}
