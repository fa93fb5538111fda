/*
 * Handles messages pushed on the relay channel. It logs each message and parses its JSON payload.
 * For command "1" with an unexpired task, it fetches the task detail over the network and hands
 * any detail that carries content to RelayTaskManager to build a banner. Parse, lookup and fetch
 * errors are swallowed, so a malformed or failed message is simply dropped.
 */
package com.alrivik.feature.relay

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.rmbsdk.RmbMessageData
import com.uc.base.net.rmbsdk.RmbMessageListener
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.relay.req.RelayCallback
import com.alrivik.feature.relay.req.RelayNetworkManager
import com.alrivik.feature.relay.req.TaskDetailRespData
import logging.LogModule
import logging.Logger2

class RelayMessageListener : RmbMessageListener {
    override fun onReceivedData(data: RmbMessageData?) {
        // Logging sits in its own try so that a serialization failure cannot stop the message from
        // being processed.
        try {
            Logger2.log(
                LogModule.RELAY,
                "RelayTaskManager",
                "RmbMessageListener data " + JSON.toJSONString(data)
            )
        } catch (ignored: Exception) {
        }
        data?.let { msgData ->
            if (msgData.data == null) return
            try {
                val jsonData = JSON.parseObject(msgData.data)
                val cmd = jsonData.getString("cmd")
                if ("1" == cmd) {
                    val innerData: JSONObject? = jsonData.getJSONObject("data")
                    innerData?.let {
                        val taskId = it.getString("task_id")
                        val expiredAt = it.getLong("expire_at")
                        // expire_at is in seconds and is compared against the clock divided by
                        // 1000. For example, expire_at 1000 and a clock of 1000500 ms give 1000 >=
                        // 1000, so the task counts as expired and is skipped.
                        if (System.currentTimeMillis() / 1000 >= expiredAt) {
                            ULog.i(
                                "MultiDeviceRelay", "RelayTaskManager mRmbChanelListener 任务过期 ，expireAt = " +
                                        expiredAt + ", taskId = " + taskId
                            )
                            return@let
                        }

                        val callback = object : RelayCallback<TaskDetailRespData> {

                            override fun onSuccess(responseData: TaskDetailRespData) {
                                if (responseData.taskDetailData != null && responseData.taskDetailData?.contentInfo != null) {
                                    RelayTaskManager.handleTaskDetail(responseData.taskDetailData!!)
                                }
                            }

                            // Fetch errors are ignored, so no banner is shown for a task whose
                            // detail cannot be loaded.
                            override fun onError(code: Int, errorMsg: String?, isNotifyFront: Boolean) {
                            }
                        }
                        // A null task_id throws at this point and is caught by the outer handler,
                        // so the message is dropped without a fetch.
                        RelayNetworkManager.fetchTaskDetail(taskId!!, callback)
                    }
                }
            } catch (ignored: java.lang.Exception) {
            }
        }
    }
}
