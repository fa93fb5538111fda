/*
 * Handles a document conversion result. On success it first posts a conversion notice through
 * ThreadManager. Unless suppressToast is set, it then shows a five-second clickable toast for
 * success or failure and logs exposure and click stats. Clicking the success toast opens the
 * result as a gallery deeplink for PDF2IMG or a web window otherwise; clicking the failure toast
 * opens a fixed task-list deeplink. Last, the whole message is serialized with fastjson and
 * forwarded to CloudDriveMessageCenter.
 */
package com.alrivik.feature.clouddrive.push

import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatAgent2
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.message.CloudDriveMessageCenter
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import app.deeplink.DeeplinkRouter
import app.clouddrive.urls.DocConvertNotifier
import messaging.MessageCenter
import spm.ParamBuilder
import stat.StatEvent
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * 文档转换任务执行结果的提示
 */
class ConvertResultNotifier {
    /**
     * 处理转换结果：成功时发送转换通知，并弹出可点击的结果提示
     *
     * @param data
     */
    fun onConvertResult(data: CloudDriveRMBMessageData) {
        // Null fid, taskId or convertType become empty strings for the notice; category passes
        // through unchanged.
        val fileID = if (data.fid != null) data.fid else ""
        val taskID = if (data.taskId != null) data.taskId else ""
        val type = if (data.convertType != null) data.convertType else ""
        val target = data.category
        // The notice is sent before the suppressToast check, so it goes out even when toasts are
        // off.
        if (data.status == 2) {
            // 转换成功，发送通知
            ThreadManager.post(0) { DocConvertNotifier.sendDocConvertNotice(taskID, type, target, fileID) }
        }
        // Returning here also skips the stats and the forwarding to the message center at the end.
        if (suppressToast) {
            return
        }
        // Every status other than 2 takes the failure branch.
        if (data.status == 2) { // 转换成功 --> 2
            val statEvent = buildStatEvent("succeeded_toast", "toast", "succeeded")
            // A null event only skips the stat; the toast still shows.
            if (statEvent != null) {
                val params: MutableMap<String, String> = buildCommonParams()
                params["task_id"] = data.taskId
                StatAgent.onExposureEvent(statEvent, params)
            }
            // The click handler goes through the companion's openConvertedFile, which reuses this
            // instance's stat helpers.
            ToastManager.getInstance().showClickableToast(
                data.taskTitle + " 转换成功", "查看结果", 5000
            ) { view -> openConvertedFile(this@ConvertResultNotifier, data, view) }
        } else { // 转换失败
            val statEvent = buildStatEvent("failed_toast", "toast", "failed")
            if (statEvent != null) {
                val params: MutableMap<String, String> = buildCommonParams()
                params["failed_code"] = data.errorCode.toString()
                params["task_id"] = data.taskId
                StatAgent.onExposureEvent(statEvent, params)
            }
            ToastManager.getInstance().showClickableToast(
                data.taskTitle + " 转换失败", "查看任务", 5000
            ) { view ->
                val statEvent1 = buildStatEvent("failed_toast_click", "toast", "failed")
                if (statEvent1 != null) {
                    val params: MutableMap<String, String> = buildCommonParams()
                    params["button_name"] = "go_to_tasklist"
                    params["failed_code"] = data.errorCode.toString()
                    params["task_id"] = data.taskId
                    StatAgent.onClickEvent(statEvent1, params)
                }
                (DeeplinkRouter.instance as DeeplinkRouter).canHandle("http://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\",\"subTab\":\"unarchive\",\"pageType\":\"single_transport\"}}")
            }
        }
        // The message center receives the whole message data as a fastjson string.
        val object1 = JSON.toJSONString(data)
        CloudDriveMessageCenter.getInstance().onMessage(object1)
    }

    /**
     * Returns an event only when StatAgent2 has a non-empty navigation id. The spm B part parsed
     * from that id, the type and the result label form the common params, and the page id becomes
     * the event's page; otherwise callers get null and skip the stat.
     */
    private fun buildStatEvent(event: String, type: String, suc: String): StatEvent? {
        val statEvent: StatEvent? = null
        val citem = StatAgent2.getInstance()
        val aId = citem.getPageId("")
        val navigationId = citem.getNavigationId("")
        if (!TextUtils.isEmpty(navigationId)) {
            val actionId = ParamBuilder.parseSpmB(navigationId)
            val commonParams = ParamBuilder.create(actionId, type, suc)
            return StatEvent.create(aId, event, commonParams, "clouddrive")
        }
        return statEvent
    }

    private fun buildCommonParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        val userType: String = MemberModel.getInstance().getMemberType()
        // VIP maps to 1, SUPER_VIP to 2, EXP_VIP to 3 and EXP_SVIP to 4; any other value,
        // including null, maps to 0.
        params["user_type"] =
            if (TextUtils.equals(userType, "VIP")) "1" else if (TextUtils.equals(userType, "SUPER_VIP")) "2" else if (TextUtils.equals(
                    userType,
                    "EXP_VIP"
                )
            ) "3" else if (TextUtils.equals(
                    userType,
                    "EXP_SVIP"
                )
            ) "4" else "0"
        params["log_type"] = if (AccountManager.getInstance().isLoggedIn()) "1" else "0"
        return params
    }

    companion object {
        /**
         * A global switch read on every result: when true, only the success notice is sent.
         */
        @JvmField
        var suppressToast: Boolean = false

        @JvmStatic
        fun openConvertedFile(
            notifier: ConvertResultNotifier,
            data: CloudDriveRMBMessageData,
            view: View
        ) {
            val statEvent = notifier.buildStatEvent("succeeded_toast_click", "toast", "succeeded")
            if (statEvent != null) {
                val params: MutableMap<String, String> = notifier.buildCommonParams()
                params["button_name"] = "open_file"
                params["task_id"] = data.taskId
                StatAgent.onClickEvent(statEvent, params)
            }
            // PDF2IMG opens the gallery deeplink; any other type, including an empty one, opens a
            // web window.
            if (!TextUtils.isEmpty(data.convertType) && "PDF2IMG" == data.convertType) {
                val convertModel: MutableMap<String, Any?> = HashMap()
                // cur_fid is set only for a nonzero category, while pdir_fid is always the file
                // id.
                if (data.category != 0) {
                    convertModel["cur_fid"] = data.fid
                }
                convertModel["pdir_fid"] = data.fid
                convertModel["file_name"] = ""
                convertModel["updated_at"] = ""
                convertModel["l_created_at"] = ""
                convertModel["name_space"] = "0"
                convertModel["curr_index"] = "0"
                convertModel["sortType"] = ""
                convertModel["type"] = ""
                convertModel["forceUseFileModels"] = false
                convertModel["uploadAction"] = true
                convertModel["entry"] = ""
                convertModel["source"] = "all"
                val immerseMap: MutableMap<String, Any?> = HashMap()
                immerseMap["immerse"] = true
                convertModel["flutter_view_mode"] = immerseMap
                var param: String? = null
                try {
                    // The model is serialized with Gson and URL-encoded as UTF-8 so that it fits
                    // in the deeplink's query value.
                    param = URLEncoder.encode(Gson().toJson(convertModel), "UTF-8")
                } catch (ignore: UnsupportedEncodingException) {
                }
                val url =
                    "http://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/gallery&qk_params=" + param
                (DeeplinkRouter.instance as DeeplinkRouter).canHandle(url)
            } else {
                // Both convert URLs get open_from and fid appended with '&'.
                val isOffice2pdf =
                    !TextUtils.isEmpty(data.convertType) && "OFFICE2PDF" == data.convertType
                val finalParams = WebWindowParams()
                finalParams.url =
                    (if (isOffice2pdf) CloudDriveConfig.getOfficeConvertUrl() else CloudDriveConfig.getDocConvertUrl()) + "&open_from=succeeded_toast&fid=" + data.fid
                MessageCenter.getInstance()
                    .sendMessage(MessageDef.LOAD_URL, 0, 0, finalParams)
            }
        }
    }
}
