/*
 * Receives push messages from the RMB SDK for the logged-in account and routes each one by channel
 * id to a parser or handler: cloud-drive task results, member changes, group IM, video
 * transcoding, assistant messages and messages sent from a PC. registerChannels creates one
 * listener, stamps its registerTime and subscribes it to every channel; unregisterChannels removes
 * them through the stored sListener. Server-channel JSON is parsed into CloudDriveRMBMessageData,
 * and dispatchTask then branches on taskType. PC messages are turned into MutualPCMessageModel
 * lists that are stored, traced and synced. Handler objects are created lazily on the listener
 * instance, while the foreground flags they read are static and set through the companion setters.
 */
package com.alrivik.feature.clouddrive.push

import android.text.TextUtils
import android.util.Log
import cms.CmsConfig
import com.alibaba.fastjson.JSON
import com.elmeza.group.GroupMessageManager
import com.efs.tracing.SpanBuilder
import com.uc.base.net.rmbsdk.RmbManager
import com.uc.base.net.rmbsdk.RmbMessageData
import com.uc.base.net.rmbsdk.RmbMessageListener
import com.uc.sdk.ulog.ULog
import com.alrivik.business.channel.IMAccountChannelRmbListener
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatHelper2
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveConfig2
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager
import com.alrivik.feature.clouddrive.download.ApkDownloader
import com.alrivik.feature.clouddrive.download.CloudDownloadManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.message.CloudDriveMessageCenter
import com.alrivik.feature.clouddrive.tornevo.MutualPushHandler
import com.alrivik.feature.clouddrive.tornevo.TorneVoRecorder
import com.alrivik.feature.clouddrive.tornevo.db.TorneVoDBHelper
import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel
import com.alrivik.feature.clouddrive.tornevo.model.TorneVoRecord
import com.alrivik.feature.clouddrive.tornevo.utils.MutualThreadManager
import com.alrivik.feature.clouddrive.push.model.CloudDriveReceivePCMessageData
import com.alrivik.feature.clouddrive.reporter.PlayResourceManager
import com.alrivik.feature.flutter.FlutterViewManager
import com.alrivik.services.permission.PermissionRequest
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import messaging.EventCenter
import app.clouddrive.urls.DecompressNotifier
import app.clouddrive.urls.FileDeleteScene
import app.clouddrive.urls.FileRestoreScene
import fileutil.FileSizeFormatter
import logging.Logger2
import java.util.Date
import java.util.HashMap
import java.util.Objects
import java.util.UUID
import notify.AlwaysTrueCheck
import notify.AssistantHandler
import notify.CloudImageSync
import notify.DecompressPermissionCallback
import notify.DecompressToastTask
import notify.DeviceNameInfo
import notify.DialogDismissTask
import notify.PendingState
import notify.SaveSuccessClickAction
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import fv2.PreferenceStore
import risk.RefactorCloudDriveHelper
import util.StringUtils2
import tracker.EventTracker
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager

/**
 * One instance is created per registerChannels call and receives callbacks for every channel it
 * subscribes, so the handler fields and registerTime below belong to that one registration.
 */
class CloudDriveMessageListener : RmbMessageListener {

    /**
     * Each handler starts null and is created the first time a message that needs it arrives, then
     * reused for later messages on this listener. A fresh listener from registerChannels starts
     * with none.
     */
    private var messageHandler: PendingState? = null
    private var shareSaveHandler: ShareSaveHandler? = null
    private var taskHandler: ConvertResultNotifier? = null
    private var decompressHandler: CloudDownloadTaskHelper? = null
    private var offlineHandler: AlwaysTrueCheck? = null
    private var groupSaveHandler: GroupSaveHandler? = null
    private var assistantHandler: AssistantHandler? = null
    private var createFileHandler: CloudImageSync? = null

    /**
     * One store handler serves both the user-id store channel and the utdid store channel, so
     * state it keeps is shared across the two.
     */
    private var channelStoreHandler: CloudDriveChannelStoreHandler? = null

    /**
     * Set by registerChannels just before subscribing. parseRMBNoStoreData compares
     * capacity-change event times against it. Example: registerTime 5000 and event_time 4000 gives
     * no refresh, while event_time 6000 triggers one.
     */
    private var registerTime: Long = 0

    /**
     * Routes a delivery by channelId through one if/else chain. The PC-message channel is handled
     * by a separate if after the chain, so its check runs for every message but matches only that
     * channel. A null delivery is dropped before any logging.
     */
    override fun onReceivedData(data: RmbMessageData?) {
        if (data == null) return
        ULog.i(Tag, "onReceivedData ${data.channelId} ${data.data}")
        if ("clouddrive_server_channel".equals(data.channelId)) {
            // parseRMBData returns null for an empty or unparseable payload, and dispatchTask
            // returns at once on null, so bad payloads end here silently apart from the parser's
            // error log.
            val messageData = parseRMBData(data.data)
            dispatchTask(messageData)
        } else if ("clouddrive_quark_channel_nostore".equals(data.channelId)) {
            parseRMBNoStoreData(data.data)
        } else if ("clouddrive_quark_channel_store".equals(data.channelId) ||
            "clouddrive_quark_channel_utdid_store".equals(data.channelId)
        ) {
            // Logs only the channel and whether the payload is empty, not the payload itself.
            ULog.i("UploadDamageTrace", "act=receive_rmb | channel=${data.channelId}, dataEmpty=${TextUtils.isEmpty(data.data)}")

            // Created on first use so that both store channels reuse the same handler instance.
            if (channelStoreHandler == null) {
                channelStoreHandler = CloudDriveChannelStoreHandler()
            }
            channelStoreHandler!!.handleData(data.data)
        } else if ("member_server_channel_sp".equals(data.channelId)) {
            handleMemberMessage(data.data)
        } else if ("quark_drive_im_nw".equals(data.channelId)) {
            // The key passed to GroupMessageManager is non-null only when the new channel is
            // enabled and the CMS switch reads 1, which is its default. Otherwise null is passed
            // and handleRmbMessage gets no key.
            val key : String? = if (CloudDriveHelper.isNewChannelEnabled()) {
                try {
                    // The unread-flag update sits in a try block. Malformed JSON, a missing "msgs"
                    // object or a null payload only logs, and the message still reaches
                    // handleRmbMessage below.
                    val dataObject = JSON.parseObject(data.data).getJSONObject("data")
                    if (dataObject != null) {
                        val msgs = dataObject.getJSONObject("msgs")
                        val messageType = msgs.getIntValue("msg_type")
                        val msgSeq = msgs.getString("msg_seq")
                        Log.e("MutualPCMessageManager", "updateUnreadFlag messageType:$messageType msgSeq:$msgSeq")
                        // Only message type 23 with a sequence that parses above zero updates the
                        // unread flag. Example: msg_seq "1024" passes; "0", or a value that
                        // parseLong maps to its 0 default, is skipped.
                        if (23 == messageType && !TextUtils.isEmpty(msgSeq) && StringUtils2.parseLong(msgSeq, 0L) > 0L) {
                            GroupMessageManager.getInstance().updateUnreadFlag(msgSeq)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("MutualPCMessageManager", "updateUnreadFlag error", e)
                }
                if (1 == CmsConfig.getInt("cms_handle_msg_ge_kong_use_new_key", 1)) {
                    "min_ve_android_qk_clouddrive"
                } else {
                    null
                }
            } else {
                null
            }
            // Runs for every message on this channel, whether or not the unread-flag update
            // succeeded.
            GroupMessageManager.getInstance().handleRmbMessage(data.data,key)
        } else if ("cloud_alvania_video_resolution_trans_finish".equals(data.channelId)) {
            CloudDownloadManager.getInstance().handleVideoTransMessage(data.data)
        } else if ("clouddrive_assistant".equals(data.channelId)) {
            // Logs only the channel here; the payload was already logged at the top.
            ULog.d(Tag, "onReceivedData, channel = ${data.channelId}")
            if (assistantHandler == null) {
                assistantHandler = AssistantHandler()
            }
            assistantHandler!!.handleMessage(data.data)
        }

        // Messages sent from a PC: parse, drop stale or typeless ones, then build records and
        // models by type, store and trace them, sync them and report stats.
        if ("clouddrive_server_channel_c".equals(data.channelId)) {
            // An empty payload or a JSONException yields null, and that null makes the code below
            // return before any work.
            val messageData: CloudDriveReceivePCMessageData? = if (TextUtils.isEmpty(data.data)) {
                null
            } else {
                val messageData = CloudDriveReceivePCMessageData()
                try {
                    val rootMessage = JSONObject(data.data)
                    messageData.title = rootMessage.optString("title")
                    val type = rootMessage.optString("type")
                    messageData.sender = rootMessage.optString("sender")
                    messageData.type = type
                    messageData.behaviorSource = rootMessage.optString("behavior_source")
                    // device_info may be absent, leaving deviceInfo null; the device model and
                    // name then stay "" further down.
                    val deviceInfoObject = rootMessage.optJSONObject("device_info")
                    messageData.deviceInfo = deviceInfoObject
                    // A missing fid_list yields an empty list rather than null. optString turns
                    // non-string entries into their string form.
                    val fidList = rootMessage.optJSONArray("fid_list")
                    val tempFidList = ArrayList<String>()
                    if (fidList != null) {
                        for (i in 0 until fidList.length()) {
                            tempFidList.add(fidList.optString(i))
                        }
                    }
                    messageData.fidList = tempFidList
                    val extraList = rootMessage.optJSONObject("extra")
                    // A missing extra object is replaced with an empty JSONObject, so lookups on
                    // messageData.extra later run against an object. The local extraList can still
                    // be null, which is why the reads below use ?. on it.
                    messageData.extra = extraList ?: JSONObject()
                    messageData.eventTime = rootMessage.optLong("event_time")
                    messageData.traceID = rootMessage.optString("trace_id")

                    // Conversation id and type come from extra first and fall back to the top
                    // level. If both are missing, optString leaves "".
                    var conversationId = extraList?.optString("conversation_id")
                    if (StringUtils2.isEmpty(conversationId)) {
                        conversationId = rootMessage.optString("conversation_id")
                    }
                    var conversationType = extraList?.optString("conversation_type")
                    if (StringUtils2.isEmpty(conversationType)) {
                        conversationType = rootMessage.optString("conversation_type")
                    }
                    // read_pop_msg carries a list of message ids in extra.msg_ids; an absent or
                    // empty array leaves msgIds unset. Other types carry a single msgId instead.
                    if ("read_pop_msg" == type) {
                        val array = extraList?.optJSONArray("msg_ids")
                        if (array != null && array.length() > 0) {
                            val msgIds = ArrayList<String>()
                            for (i in 0 until array.length()) {
                                msgIds.add(array.optString(i))
                            }
                            messageData.msgIds = msgIds
                        }
                    } else {
                        val msgIds = extraList?.optString("msg_id")
                        // The msg_id from extra is used when a conversation id was found,
                        // otherwise the root msg_id. Example: extra {conversation_id:"c1",
                        // msg_id:"m1"} with root msg_id "m0" gives "m1"; with no conversation id
                        // anywhere it gives "m0".
                        messageData.msgId = if (StringUtils2.isEmpty(conversationId)) rootMessage.optString("msg_id") else msgIds
                    }
                    messageData.conversationId = conversationId
                    messageData.conversationType = conversationType
                    messageData
                } catch (ignored: JSONException) {
                    null
                }
            }

            // 新通道按小时的浮点配置，旧通道按小时的整数配置
            val delayMs =
                    if (CloudDriveHelper.isNewChannelEnabled()) {
                        // The new channel reads the key as fractional hours, default 0.5, so 0.5 ×
                        // 3,600,000 = 1,800,000 ms.
                        val delayHours = CmsConfig.getFloat(
                            "clouddrive_trans_data_expiration_duration", 0.5f
                        )
                        (delayHours * 60.0f * 60.0f * 1000.0f).toLong()
                    } else {
                        // The old channel reads the same key as whole hours, default 72, so 72 ×
                        // 3,600,000 = 259,200,000 ms.
                        val delayHours = CmsConfig.getInt(
                            "clouddrive_trans_data_expiration_duration", 72
                        )
                        delayHours * 3600000L
                    }
            // Cutoff timestamp: messages whose eventTime is older than now minus delayMs are
            // dropped. Example: now 10,000,000 and delay 1,800,000 gives a cutoff of 8,200,000, so
            // eventTime 8,000,000 is dropped. A missing event_time parses as 0 and falls below any
            // positive cutoff.
            val ttl72h = System.currentTimeMillis() - delayMs
            if (messageData == null || ttl72h > messageData.eventTime) return

            val type = messageData.type
            // A missing type would match no branch and leave nothing to sync, so such messages
            // stop here. This check also lets type!! in the stats below succeed.
            if (TextUtils.isEmpty(type)) return

            var groupID = ""
            var content = ""
            var fromWhere = ""
            var msgTitle = ""
            val extra = messageData.extra
            if (extra != null) {
                groupID = extra.optString("group_id")
                // Without a group_id, each message gets its own random UUID, so its records and
                // models are grouped only with each other.
                if(TextUtils.isEmpty(groupID)){
                    groupID = UUID.randomUUID().toString()
                }
                content = extra.optString("content")

                msgTitle = extra.optString("qk_doc_title")
                // Title falls back to the content text when qk_doc_title is empty.
                if(msgTitle.isEmpty()){
                    msgTitle = content
                }

                fromWhere = extra.optString("fromwhere")
                try {
                    // The value is copied from "fromwhere" to "from_where" on the same extra
                    // object. That object is then stored in each TorneVoRecord, so records
                    // carry both keys. optString yields "" rather than null when the key is
                    // absent.
                    extra.putOpt("from_where", fromWhere)
                } catch (ignored: JSONException) {
                }
            }

            // Default to "" so the models get empty strings rather than null when device_info is
            // absent. optString also gives "" for missing keys.
            var deviceModel: String? = ""
            var deviceName: String? = ""
            val deviceInfo = messageData.deviceInfo
            if (deviceInfo != null) {
                deviceModel = deviceInfo.optString("device_model")
                deviceName = deviceInfo.optString("device_name")
            }

            // syncMsgList feeds the recorder and syncFids, and fidList feeds the database insert.
            // Types other than the three handled below leave both empty but still reach the sync
            // and stats steps.
            val syncMsgList: MutableList<MutualPCMessageModel> = ArrayList()
            val fidList: MutableList<TorneVoRecord> = ArrayList()

            // Semicolon-joined fids used in the trace and the stats. Example: fids a, b, c give
            // "a;b;c".
            val fidCombind = StringBuilder()

            // user_behavior builds one database record and one sync model per fid. An empty fid
            // list builds neither, yet still continues to syncFids and the stats.
            if ("user_behavior" == type) {
                for (fid in messageData.fidList) {
                    val uid = AccountManager.getInstance().uid
                    fidCombind.append(fid)
                    // The separator is left off after the entry at the last position, so the
                    // joined string has no trailing ";".
                    if (messageData.fidList.indexOf(fid) != messageData.fidList.size - 1) {
                        fidCombind.append(";")
                    }
                    // Every record for this message shares the same extra object, which now
                    // carries from_where, along with the same groupID and the time it was built.
                    fidList.add(
                        TorneVoRecord.create(
                            "",
                            uid,
                            fid,
                            "",
                            false,
                            "",
                            "",
                            4,
                            groupID,
                            System.currentTimeMillis(),
                            0L,
                            0,
                            0L,
                            extra,
                            null
                        )
                    )
                    syncMsgList.add(
                        buildPCMessageModel(
                            type,
                            groupID,
                            fid,
                            msgTitle,
                            content,
                            messageData.eventTime,
                            deviceModel,
                            deviceName,
                            fromWhere,
                            messageData
                        )
                    )
                }

                // 批量插入数据库
                if (!fidList.isEmpty()) {
                    // The whole batch is inserted in a single call, and only when at least one
                    // record was built.
                    TorneVoDBHelper.insertRecords(fidList, null)
                }

            } else if ("transfer_text" == type) {
                // transfer_text produces one model with an empty fid and no database record, so
                // fidCombind stays "" in the trace and stats.
                syncMsgList.add(
                    buildPCMessageModel(
                        type,
                        groupID,
                        "",
                        msgTitle,
                        content,
                        messageData.eventTime,
                        deviceModel,
                        deviceName,
                        fromWhere,
                        messageData
                    )
                )
            } else if ("read_pop_msg" == type) {
                // A read receipt is only flushed when the new channel is enabled. It is posted to
                // thread 0 of MutualThreadManager, while syncFids below uses thread 1.
                if (CloudDriveHelper.isNewChannelEnabled()) {
                    val syncMsgPopList: MutableList<MutualPCMessageModel> = ArrayList()
                    syncMsgPopList.add(
                        buildPCMessageModel(
                            type,
                            groupID,
                            "",
                            msgTitle,
                            content,
                            messageData.eventTime,
                            deviceModel,
                            deviceName,
                            fromWhere,
                            messageData
                        )
                    )
                    val pushHandler = MutualPushHandler.getInstance()
                    if (!syncMsgPopList.isEmpty()) {
                        MutualThreadManager.postToThread(0) {
                            pushHandler.flushRecords(syncMsgPopList)
                        }
                    }
                }
                // read_pop_msg returns here whatever the channel state, so it skips the recorder,
                // syncFids and the stats report.
                return
            }

            // Recorder tracing runs only when the recorder is enabled. The span records the push
            // id, joined fids, trace id and source, with the current time as its start.
            if (TorneVoRecorder.getInstance().isEnabled) {
                // 构造trace参数
                val builder =
                    SpanBuilder(
                        "插入数据库",
                        TorneVoRecorder.getInstance().tracer
                    )
                builder.setLabel("insert_record")
                builder.putAttribute("push_id", data.pushId)
                builder.setStartTime(System.currentTimeMillis())
                builder.putAttribute("fid", fidCombind.toString())
                builder.putAttribute("trace_id", messageData.traceID)
                builder.putAttribute("from_where", fromWhere)

                val trace =
                    TorneVoRecorder.InsertTrace(
                        builder
                    )
                TorneVoRecorder.getInstance().insertRecords(
                    syncMsgList,
                    trace
                )
            }

            // syncFids runs whether or not the recorder is enabled. It is posted to thread 1 with
            // the same groupID used for the records.
            val pushHandler = MutualPushHandler.getInstance()
            MutualThreadManager.postToThread(1) {
                pushHandler.syncFids(groupID, syncMsgList)
            }
            // 上报统计
            val stat = HashMap<String, String>()
            stat["from_where"] = fromWhere
            stat["fid"] = fidCombind.toString()
            // traceID may be null and is replaced with "". type is non-null here because empty
            // types returned earlier.
            stat["trace_id"] = messageData.traceID ?: ""
            stat["msg_type"] = type!!

            val pageBuilder =
                CloudDriveStats.buildPageInfo("news_upass_receive", "0", "0")
            // The page entry is reported only when buildPageInfo returns a builder.
            if (pageBuilder != null) {
                CloudDriveStats.reportPageEntry(pageBuilder, "unknown", stat)
            }
        }

    }

    /**
     * Copies the given values into a new MutualPCMessageModel with nested DeviceInfo and Extra
     * objects. The message-level ids are copied only when messageData is non-null.
     */
    private fun buildPCMessageModel(type: String, groupID: String, fid: String,msgTitle: String,
                                    content: String, eventTime: Long, deviceModel: String?, deviceName: String?,
                                    fromWhere: String, messageData: CloudDriveReceivePCMessageData?): MutualPCMessageModel {
        val messageModel = MutualPCMessageModel()
        messageModel.type = type
        messageModel.groupID = groupID
        messageModel.fid = fid
        messageModel.eventTime = eventTime

        val deviceInfo = MutualPCMessageModel.DeviceInfo()
        deviceInfo.deviceModel = deviceModel
        deviceInfo.deviceName = deviceName
        messageModel.deviceInfo = deviceInfo

        val extra = MutualPCMessageModel.Extra()
        extra.fromwhere = fromWhere
        extra.content = content
        extra.msgTitle = msgTitle
        messageModel.extra = extra

        if (messageData != null) {
            messageModel.msgId = messageData.msgId
            messageModel.msgIds = messageData.msgIds
            messageModel.conversationId = messageData.conversationId
            messageModel.conversationType = messageData.conversationType
        }
        return messageModel
    }

    /**
     * Handles the non-store channel by the top-level "type". Any Throwable, including one from a
     * null or malformed payload, is swallowed, and unknown types are ignored.
     */
    private fun parseRMBNoStoreData(strData: String?) {
        var isUpdateUserInfo = false
        try {
            val jsonObject = JSONObject(strData)
            when (jsonObject.optString("type")) {
                "file_risk_type_sync" -> RefactorCloudDriveHelper.getInstance().onMessage(strData)
                "user_capacity_change" -> {
                    // A capacity change refreshes member info only if it happened after this
                    // listener registered. A missing event_time defaults to 0 and never passes
                    // once registerTime is set.
                    val time = jsonObject.optLong("event_time", 0)
                    if (time > registerTime) {
                        isUpdateUserInfo = true
                    }
                    if (isUpdateUserInfo) {
                        // 刷新用户信息
                        EventCenter.getInstance().sendEvent(NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED)
                    }
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Branches on message_type. Types 2 and 3 persist the raw payload and forward it. Type 1
     * tracks the payload and forwards it. Type 5 sends the member-info-changed event and reports a
     * stat without forwarding. Every other type, including a missing one that parses as 0, is only
     * forwarded. An unparseable payload returns before any branch.
     */
    private fun handleMemberMessage(strData: String?) {
        val msg = parseMemberRMBData(strData) ?: return
        val messageType = msg.messageType
        if (messageType == 2 || messageType == 3) {
            // Only the latest type 2 or 3 payload is kept, because each one overwrites the stored
            // string.
            PreferenceStore.getInstance().putString("setting_clouddrive_last_member_receive_msg", strData)
            CloudDriveUploadManager.getInstance().onMemberMessage(msg)
        } else if (messageType == 1) {
            if (!TextUtils.isEmpty(strData)) {
                val printLog = StringBuilder()
                // The tracked value is the hour stamp, an underscore, then the raw payload, e.g.
                // "yyyyMMddHH_<payload>". If formatting throws, whole days since the epoch are
                // used instead: 1,700,000,000,000 ms / 1000 / 60 / 60 / 24 = 19675.
                val time = try {
                    SystemUtil.getDateFormat("yyyyMMddHH").format(Date())
                } catch (e: Exception) {
                    "" + System.currentTimeMillis() / 1000L / 60L / 60L / 24L
                }
                EventTracker.track("0149C00E084FD862", printLog.append(time).append("_").append(strData).toString())
            }
            CloudDriveUploadManager.getInstance().onMemberMessage(msg)
        } else if (messageType == 5) {
            EventCenter.getInstance().sendEvent(NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED)
            val statMap = HashMap<String, String?>()
            statMap["ev_ac"] = "cloud_alvania_member"
            statMap["action"] = "change"
            // The stat pairs the member type currently held by MemberModel with the type carried
            // by the message. The latter is null when body.ext_info or member_type is absent.
            statMap["current_member"] = MemberModel.getInstance().currentMemberType
            statMap["effect_member"] = msg.memberType
            CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", "", statMap)
        } else {
            CloudDriveUploadManager.getInstance().onMemberMessage(msg)
        }
    }

    /**
     * Returns null for an empty payload or a parse failure, which is logged. Missing strings
     * default to "", message_type defaults to 0, and member_type stays null unless
     * body.ext_info.member_type is present.
     */
    private fun parseMemberRMBData(strData: String?): MemberMessage? {
        return if (TextUtils.isEmpty(strData)) {
            null
        } else {
            try {
                val root = JSONObject(strData)
                val data: MemberMessage = MemberMessage()
                data.title = root.optString("title", "")
                data.subTitle = root.optString("sub_title", "")
                data.deeplink = root.optString("deeplink", "")
                data.messageType = root.optInt("message_type", 0)

                val body = root.optJSONObject("body")
                val extInfo = body?.optJSONObject("ext_info")
                data.memberType = extInfo?.optString("member_type", null)
                data
            } catch (e: Exception) {
                Logger2.error("", e)
                null
            }
        }
    }

    /**
     * Maps the server-channel JSON onto CloudDriveRMBMessageData with per-field defaults; an empty
     * payload or any exception gives null. Example: {"task_type":6,"status":2,"playable":1} yields
     * taskType 6, status 2, isPlayable true, category 6 and empty strings elsewhere.
     */
    private fun parseRMBData(strData: String?): CloudDriveRMBMessageData? {
        return if (TextUtils.isEmpty(strData)) {
            null
        } else {
            try {
                val p = CloudDriveRMBMessageData()
                val j = JSONObject(strData)
                p.taskTitle = j.optString("task_title", "")
                p.taskType = j.optInt("task_type", 0)
                p.taskId = j.optString("task_id", "")
                p.convertType = j.optString("convert_type", "")
                p.pdirFid = j.optString("pdir_fid", "")
                p.fid = j.optString("fid", "")
                p.category = j.optInt("category", 6)
                p.time = j.optLong("base_time", 0)
                p.isPlayable = j.optInt("playable", 0) == 1
                // isPrivate is true only for name_space 1. The raw value is also kept in
                // nameSpace, which the decompress branch tests against 2.
                p.isPrivate = j.optInt("name_space", 0) == 1
                p.status = j.optInt("status", 0)
                p.errorCode = j.optInt("error_code", 0)
                p.urlBasedMd5Id = j.optString("url_based_md5_id", "")

                val client_info = j.optJSONObject("client_info")
                // Both client_info flags are true only when the object exists and the value is
                // exactly 1; an absent client_info leaves both false.
                p.needDownload = client_info != null && client_info.optInt("auto_dl", 0) == 1
                p.needUploadHls = client_info != null && client_info.optInt("auto_upload_hls_index", 0) == 1
                p.parseMode = j.optInt("parse_mode")
                p.fileName = j.optString("file_name")
                p.eventType = j.optString("event_type")
                p.title = j.optString("title")
                p.landingPage = j.optString("landing_page")
                p.pwdID = j.optString("pwd_id")
                p.entry = j.optString("entry")
                p.utdid = j.optString("utdid")
                p.rightSource = j.optString("right_source")
                p.nameSpace = j.optInt("name_space")
                p.extra = j.optJSONObject("extra")

                // The raw payload is kept only for task type 17, whose share-save branch reparses
                // it to add result fields before sending it to Flutter.
                if (p.taskType == 17) {
                    p.originJson = strData
                }
                // Batch-save counts default to 0. The detail list is set only when the array is
                // present, and entries that are not objects are skipped.
                val batchSaveAs = j.optJSONObject("batch_save_as")
                if (batchSaveAs != null) {
                    val batchSaveAsData = CloudDriveRMBMessageData.BatchSaveAs()
                    batchSaveAsData.toPdrFid = batchSaveAs.optString("to_pdir_fid")
                    batchSaveAsData.subTaskTotalCnt = batchSaveAs.optInt("sub_task_total_cnt")
                    batchSaveAsData.subTaskSuccCnt = batchSaveAs.optInt("sub_task_succ_cnt")
                    batchSaveAsData.subTaskFailCnt = batchSaveAs.optInt("sub_task_fail_cnt")
                    val subTaskDetailList = batchSaveAs.optJSONArray("sub_task_detail_list")
                    if (subTaskDetailList != null) {
                        val list = ArrayList<CloudDriveRMBMessageData.SubTaskDetail>()
                        for (i in 0 until subTaskDetailList.length()) {
                            val obj = subTaskDetailList.optJSONObject(i)
                            if (obj != null) {
                                val detail = CloudDriveRMBMessageData.SubTaskDetail()
                                detail.taskId = obj.optString("task_id")
                                detail.status = obj.optInt("status")
                                detail.code = obj.optInt("code")
                                list.add(detail)
                            }
                        }
                        batchSaveAsData.list = list
                    }
                    p.mBatchSaveAs = batchSaveAsData
                }
                p
            } catch (e: Exception) {
                Logger2.error("", e)
                null
            }
        }
    }

    /**
     * Branches on taskType. Most branches return on their own. Types 1001, 30 and 40 fall through
     * to a shared tail that posts DeviceNameInfo when status is 2 and parseMode is 374, 375 or
     * 376. Unlisted task types return without doing anything.
     */
    private fun dispatchTask(data: CloudDriveRMBMessageData?) {
        if (data == null) return

        when (data.taskType) {
            17 -> {
                if (shareSaveHandler == null) shareSaveHandler = ShareSaveHandler()
                // Only these four entry values are handled; for any other entry, type 17 does
                // nothing beyond creating the handler.
                if ("quark_mobile_share_detail".equals(data.entry) || "album_share".equals(data.entry)
                    || "quark_mobile_group".equals(data.entry) || "quark_mobile_group_player".equals(data.entry)
                ) {
                    try {
                        val jsonObject = JSONObject(data.getOriginJson())
                        // Status 2 maps to "success" and every other status to "failure", and
                        // error_code is added as a string. A JSONException drops only the Flutter
                        // event, and the foreground check below still runs.
                        jsonObject.put("result", if (data.status == 2) "success" else "failure")
                        jsonObject.put("error_code", data.errorCode.toString())
                        FlutterViewManager.getInstance().dispatchEventSafely("onCloudDriveShareSaveNotify", jsonObject.toString())
                    } catch (e: JSONException) {
                    }
                    // Toasts and stats are skipped while ShareSaveHandler.isForeground is set
                    // through setShareSaveForeground.
                    if (!ShareSaveHandler.isForeground) {
                        // Success needs status 2 and a non-empty fid. Status 2 with an empty fid,
                        // and statuses other than 2 or 3, report nothing.
                        if (data.status == 2 && !TextUtils.isEmpty(data.fid)) {
                            // While a batch save is running, the per-item toast and its page stat
                            // are suppressed, but the save_result stat below is still reported.
                            if (!QuarkBatchUrlManager.isBatchSaving()) {
                                val saveSuccess = CloudDriveStats.buildPageInfo("save_succeeded_toast", "toast", "save_succeeded")
                                if (saveSuccess != null) {
                                    StatAgent.trackEvent(saveSuccess, CloudDriveStats.createBaseParams())
                                }
                                // The clickable success toast appears only for the share-detail
                                // and album entries. Group entries get their stat but no toast
                                // here.
                                if ("quark_mobile_share_detail".equals(data.entry) ||
                                    "album_share".equals(data.entry)
                                ) {
                                    ToastManager.getInstance().showClickableToast(
                                        "保存成功", "查看", 5000,
                                        SaveSuccessClickAction(data)
                                    )
                                }
                            }
                            val saveSuccessParam = HashMap<String, String>()
                            saveSuccessParam["result"] = "success"
                            saveSuccessParam["errorcode"] = data.errorCode.toString()
                            saveSuccessParam["id"] = data.pwdID
                            CloudDriveStats.reportEntryEvent("save_result", "", saveSuccessParam)
                        } else if (data.status == 3) {
                            if (!QuarkBatchUrlManager.isBatchSaving()) {
                                ToastManager.getInstance().showToast("保存失败", 0)
                            }
                            val saveFailParam = HashMap<String, String>()
                            saveFailParam["result"] = "failure"
                            saveFailParam["errorcode"] = data.errorCode.toString()
                            saveFailParam["id"] = data.pwdID
                            CloudDriveStats.reportEntryEvent("save_result", "", saveFailParam)
                        }
                    }
                }
                return
            }
            4 -> {
                val taskId = data.taskId
                if (!TextUtils.isEmpty(taskId)) {
                    // The deletion report is posted to thread 0 and only when the task id is
                    // non-empty.
                    ThreadManager.post(0) {
                        FileDeleteScene.reportDeleted(taskId)
                    }
                }
                return
            }
            13 -> {
                if (decompressHandler == null) decompressHandler = CloudDownloadTaskHelper()
                // Non-null local copy so the permission callback receives the helper itself rather
                // than the nullable field.
                val decompressHandler1 = decompressHandler!!
                val value = HashMap<String, String>()
                value["taskid"] = data.taskId
                // Fixed "0" for the finish stat. The success-toast stat below uses "1" instead
                // when CloudDownloadTaskHelper.retryEnabled is set.
                val isForeground = "0"
                value["isForeground"] = isForeground
                if (data.status == 2) {
                    val fid = data.fid
                    val taskId = data.taskId
                    //发送解压完成消息
                    ThreadManager.post(
                        ThreadManager.THREAD_BACKGROUND,
                        DecompressNotifier(
                            fid,
                            taskId ?: ""
                        )
                    )

                    if (data.needDownload) {
                        // An auto-download is only started on the device whose utdid sent it. A
                        // mismatch returns at once, which also skips the finish stat and the
                        // message-center dispatch at the end of this branch.
                        if (!TextUtils.equals(data.utdid, StatHelper2.getUtdid())) {
                            Log.e("DecompressHandler", "utDid not equal current Utdid")
                            return
                        }
                        // 获取下载权限
                        var resultDecompressFid = data.fid
                        if (data.extra != null) {
                            val unwrappedSingleFile =
                                data.extra.optBoolean("unwrapped_single_file", false)
                            if (unwrappedSingleFile) {
                                // 这种情况下使用 single_result_fid
                                resultDecompressFid = data.extra.optString("single_result_fid", data.fid)
                            }
                        }
                        val callback = DecompressPermissionCallback(
                            decompressHandler1,
                            resultDecompressFid
                        )
                        // A silent storage permission request tagged for decompress. The callback
                        // holds the helper and the chosen fid to act on the result.
                        val builder = PermissionRequest.Builder()
                        builder.setSilent(true)
                        builder.setTag("CloudDrive_Decompress")
                        val request = PermissionRequest(builder)
                        PermissionsUtil.requestPermission(
                            callback,
                            request,
                            StorageScene.CLOUD_DRIVE
                        )
                    } else {
                        val resultFid = data.fid
                        // Without auto-download, Flutter gets the raw payload as the
                        // decompress-finish event, and a success toast is chosen below.
                        FlutterViewManager.getInstance().dispatchEventSafely(
                            "UCEVT_Flutter_DecompressFinish",
                            data.getOriginJson()
                        )
                        val unzipState = CloudDriveStats.buildPageInfoWithSource("success_toast_display", "success", "toast", "page_clouddrive_home", "a2s0k.homepage")
                        if (unzipState != null) {
                            val unzipStateMap = CloudDriveStats.createBaseParams()
                            unzipStateMap["entry"] = "unknown"
                            unzipStateMap["isforeground"] = if (CloudDownloadTaskHelper.retryEnabled) "1" else isForeground
                            StatAgent.trackEvent(
                                unzipState,
                                unzipStateMap
                            )
                        }
                        val rightSource = data.rightSource
                        val finalIsForeground = CloudDownloadTaskHelper.retryEnabled
                        // A rightSource of "free_trial" adds a fixed prefix to whichever toast is
                        // shown; otherwise the prefix is "".
                        val freeTrial = if (Objects.equals(rightSource, "free_trial")) {
                            "试用特权，"
                        } else {
                            ""
                        }
                        // Toast choice: the foreground flag gives the same-folder text, otherwise
                        // nameSpace 2 gives a second fixed text, and otherwise DecompressToastTask
                        // is posted to the background with the fid and prefix to build its own
                        // toast.
                        if (finalIsForeground) {
                            ToastManager.getInstance()
                                .showToast(freeTrial + "已解压至同目录文件夹下", 2000)
                        } else if (data.nameSpace == 2) {
                            ToastManager.getInstance()
                                .showToast(freeTrial + "已解压至隐私空间", 2000)
                        } else {
                            ThreadManager.post(
                                ThreadManager.THREAD_BACKGROUND, DecompressToastTask(
                                    resultFid,
                                    freeTrial,
                                    data
                                )
                            )
                        }
                    }
                } else {
                    // For any status other than 2, the failure toast and the failure_type stat
                    // value are added only when the foreground flag is off.
                    if (!CloudDownloadTaskHelper.retryEnabled) {
                        ToastManager.getInstance()
                            .showClickableToast("文件云解压失败", "查看任务", 2000, DialogDismissTask())
                        value["failure_type"] = data.errorCode.toString()
                    }
                }

                // The finish stat carries taskid, isForeground and, for failures, failure_type.
                val statisticsDecompress = CloudDriveStats.buildPageInfo("function_unzip_finish", "function", "unzip_finish")
                if (statisticsDecompress != null) {
                    StatAgent.trackCustomEvent(
                        19999,
                        statisticsDecompress,
                        value
                    )
                }
                // The whole data object is serialized with fastjson and sent to the message center
                // for both success and failure, unless the utdid check returned earlier.
                val jsonString = JSON.toJSONString(data)
                CloudDriveMessageCenter.getInstance().dispatchDecompressMessage(jsonString)
                return
            }
            14 -> {
                val taskId = data.taskId
                if (TextUtils.isEmpty(taskId)) return
                // The restore report is posted to thread 0; an empty task id returns without
                // posting.
                ThreadManager.post(0) {
                    FileRestoreScene.reportRestored(taskId)
                }
                return
            }
            12 -> {
                if (taskHandler == null) taskHandler = ConvertResultNotifier()

                taskHandler!!.onConvertResult(data)
                return
            }
            6 -> {
                if (offlineHandler == null) offlineHandler = AlwaysTrueCheck()

                ULog.i("OfflineHandler", "handle: " + data.parseMode)
                val parseMode = data.parseMode
                // These parse modes are ignored entirely, with no stat, toast or dispatch.
                if (parseMode == 14 || parseMode == 15 || parseMode == 301 ||
                    parseMode == 377
                ) {
                    return
                }
                // Serialized before branching, so the dispatch below sends the fields as parsed,
                // whatever the status.
                val jsonString = JSON.toJSONString(data)
                if (data.status == 2) {
                    val title = data.taskTitle
                    if (!TextUtils.isEmpty(title)) {
                        val extension = FileSizeFormatter.getExtension(title, false)
                        // An APK is downloaded only for status 2, a title whose extension is "apk"
                        // and parse mode 3.
                        if (TextUtils.equals(extension, "apk") && data.parseMode == 3) {
                            ApkDownloader.getInstance().downloadApk(data.getFid())
                        }
                    }
                } else if (data.errorCode == 32006 || data.errorCode == 32018) {
                    ThreadManager.post(
                        ThreadManager.THREAD_UI,
                        OfflineErrorTask32006()
                    )
                } else if (data.errorCode == 32005) {
                    ThreadManager.post(
                        ThreadManager.THREAD_UI,
                        OfflineErrorTask32005()
                    )
                } else if (data.errorCode == 32003) {
                    ThreadManager.post(
                        ThreadManager.THREAD_UI,
                        OfflineErrorTask32003()
                    )
                } else if (data.errorCode == 32004) {
                    ThreadManager.post(
                        ThreadManager.THREAD_UI,
                        OfflineErrorTask32004()
                    )
                }
                // Parse modes 202, 304 and 306 go to the sync dispatch; all others go to the plain
                // offline dispatch.
                if (data.parseMode == 202 ||
                    data.parseMode == 304 ||
                    data.parseMode == 306
                ) {
                    CloudDriveMessageCenter.getInstance().dispatchOfflineSyncMessage(jsonString)
                } else {
                    CloudDriveMessageCenter.getInstance().dispatchOfflineMessage(jsonString)
                }
                // The HLS notice uses the task id and follows the client_info
                // auto_upload_hls_index flag.
                if (data.isNeedUploadHls) {
                    PlayResourceManager.getInstance().onRmbNotify(data.getTaskId())
                }
                return
            }
            // No action of its own; it falls through to the shared tail below.
            40 -> {
            }
            1001 -> {
                if (messageHandler == null) messageHandler = PendingState()

                val jsonString = JSON.toJSONString(data)
                // The pending message is dispatched first, then the same data goes through the
                // group-save check, and then the shared tail.
                CloudDriveMessageCenter.getInstance().dispatchPendingMessage(jsonString)
                // 1001 消息同样经过群保存检查
                handleGroupSave(data)
            }
            100 -> {
                if (createFileHandler == null) {
                    createFileHandler = CloudImageSync()
                }
                // Deduplicates create-file messages against a JSON array stored in preferences,
                // matching on file_name and event_type. A match returns with nothing stored.
                // Example: stored [{"file_name":"a.jpg","event_type":"x"}] drops a repeat with the
                // same pair, but a different event_type is appended.
                val tool = PreferenceStore.getInstance()
                val fileRawStr = tool.getString(
                   "setting_clouddrive_last_create_file_msg", "[]"
                )
                try {
                    val fileArr = JSONArray(fileRawStr)
                    for (i in 0 until fileArr.length()) {
                        val item = fileArr.optJSONObject(i)
                        val oldName = item.optString("file_name")
                        val oldEventType = item.optString("event_type")
                        if (oldName == data.fileName && oldEventType == data.eventType) {
                            return
                        }
                    }
                    val jObj = JSONObject()
                    jObj.put("task_type", data.taskType)
                    jObj.put("fid", data.fid)
                    jObj.put("file_name", data.fileName)
                    jObj.put("event_type", data.eventType)
                    jObj.put("title", data.title)
                    // Each new entry stores task_type, fid, file_name, event_type and title, and
                    // the array is written back as one string. If the stored string is malformed,
                    // the JSONException is swallowed and nothing is written.
                    fileArr.put(jObj)
                    val newRawStr = fileArr.toString()
                    tool.putString("setting_clouddrive_last_create_file_msg", newRawStr)
                } catch (ignored: JSONException) {
                }
                return
            }
            30 -> {
                handleGroupSave(data)
            }
            else -> {
                return
            }
        }
        // Reached only by task types 40, 1001 and 30, because every other branch returns.
        if (offlineHandler == null) offlineHandler = AlwaysTrueCheck()
        if (data.status == 2) {
            when (data.parseMode) {
                374,
                375,
                376 -> {
                    ThreadManager.post(ThreadManager.THREAD_BACKGROUND, DeviceNameInfo(data.fid))
                }
            }
        }
    }

    /**
     * Acts only when the config is not disabled and the entry is "quark_mobile_group". Status 2
     * shows the success toast, unless a batch save is running, and reports a stat. Status 3 picks
     * a failure message and reports a stat. Any other status does nothing.
     */
    private fun handleGroupSave(data: CloudDriveRMBMessageData) {
        if (groupSaveHandler == null) groupSaveHandler = GroupSaveHandler()

        if (!CloudDriveConfig2.getInstance().isDisabled && "quark_mobile_group".equals(data.entry)) {
            if (data.status == 2) {
                if (!QuarkBatchUrlManager.isBatchSaving()) {
                    val saveSuccess = CloudDriveStats.buildPageInfo("save_succeeded_toast", "toast", "save_succeeded")
                    if (saveSuccess != null) {
                        StatAgent.trackEvent(saveSuccess, CloudDriveStats.createBaseParams())
                    }
                    ToastManager.getInstance().showClickableToast(
                        "保存成功", "查看", 5000,
                        SaveSuccessClickAction(data)
                    )
                }
                val saveSuccessParam = HashMap<String, String>()
                saveSuccessParam["save_result"] = "success"
                saveSuccessParam["fail_code"] = data.errorCode.toString()
                saveSuccessParam["id"] = data.pwdID
                CloudDriveStats.reportEntryEvent(
                    "group_save_result",
                    "",
                    saveSuccessParam
                )
            } else if (data.status == 3) {
                if (!QuarkBatchUrlManager.isBatchSaving()) {
                    var message = "保存失败"
                    val saveAs = data.mBatchSaveAs
                    if (saveAs != null) {
                        val taskDetails = saveAs.list
                        if (!taskDetails.isEmpty()) {
                            // The code comes from the first sub-task with status 3. With no failed
                            // sub-task, or no batch data, the generic failure message is kept.
                            // Example: details [status 2 code 0, status 3 code 41025] select the
                            // message for 41025.
                            var failCode = 0
                            for (taskDetail in taskDetails) {
                                if (taskDetail.status == 3) {
                                    failCode = taskDetail.code
                                    break
                                }
                            }
                            // Listed codes map to specific fixed messages, and any other code
                            // falls back to the generic one.
                            message = when (failCode) {
                                41014, 41035 -> "转存文件数量超出限制"
                                41025 -> "转存文件层数超限，请重新选择"
                                32003 -> "空间已超限，请清理后重试"
                                41002 -> "转存数量超过限制，请重新选择"
                                41017 -> "不支持保存自己的分享"
                                else -> "保存失败"
                            }
                        }
                    }
                    ToastManager.getInstance().showToast(message, 0)
                }
                // Unlike the success stat, the failure stat carries no id. fail_code comes from
                // the top-level errorCode, not the sub-task code used for the toast.
                val saveFailParam = HashMap<String, String>()
                saveFailParam["save_result"] = "fail"
                saveFailParam["fail_code"] = data.errorCode.toString()
                CloudDriveStats.reportEntryEvent(
                    "group_save_result",
                    "",
                    saveFailParam
                )
            }
        }
    }

    companion object {
        private const val Tag: String = "CloudDriveMessageListener"

        /**
         * The listener from the latest registerChannels call. unregisterChannels uses it to remove
         * the subscriptions and then clears it.
         */
        private var sListener: CloudDriveMessageListener? = null

        /**
         * Requires a logged-in account with a non-empty user id; otherwise nothing is registered.
         * Each call creates a new listener and replaces sListener.
         */
        @JvmStatic
        fun registerChannels() {
            if (!AccountManager.getInstance().isLoggedIn) {
                return
            }

            val primeAccount = AccountManager.getInstance().accountInfo
            // The primary account info is preferred, and the local account info is used when it is
            // null.
            val accountInfo = primeAccount ?: AccountManager.getInstance().localAccountInfo
            val accountId = accountInfo.userId
            ULog.i(Tag, "registerUPassChannel $accountId")
            if (TextUtils.isEmpty(accountId)) return

            val listener = CloudDriveMessageListener()
            sListener = listener
            // registerTime is stamped before any channel is subscribed, so capacity events
            // delivered during registration are compared with a time that is already set.
            listener.registerTime = System.currentTimeMillis()
            val rMBSdkManger = RmbManager.getInstance()
            rMBSdkManger.registerChannelByUserId(accountId, "clouddrive_server_channel", listener)
            rMBSdkManger.registerChannelByUserId(accountId, "clouddrive_quark_channel_nostore", listener)
            rMBSdkManger.registerChannelByUserId(accountId, "member_server_channel_sp", listener)
            rMBSdkManger.registerChannelByUserId(accountId, "clouddrive_server_channel_c", listener)
            rMBSdkManger.registerChannelByUserId(accountId, "clouddrive_quark_channel_store", listener)
            // The only channel here keyed by device utdid rather than user id.
            rMBSdkManger.registerChannelByUtdid("clouddrive_quark_channel_utdid_store", listener)
            rMBSdkManger.registerChannelByUserId(accountId, "cloud_alvania_video_resolution_trans_finish", listener)
            rMBSdkManger.registerChannelByUserId(accountId, "clouddrive_assistant", listener)
            // uop_notice_common goes to the IM account listener rather than this one. It is keyed
            // by AccountManager's uid and ignores history.
            val messageListener = IMAccountChannelRmbListener.getInstance()
            rMBSdkManger.registerChannelAndIgnoreHistoryByUserId(
                AccountManager.getInstance().uid,
                "uop_notice_common", messageListener
            )
            // When group_prefetch_switch is on, which is its default, the group IM channel skips
            // history. Otherwise history is delivered as well.
            if (CmsConfig.getBool("group_prefetch_switch", true)) {
                rMBSdkManger.registerChannelAndIgnoreHistoryByUserId(accountId, "quark_drive_im_nw", listener)
            } else {
                rMBSdkManger.registerChannelByUserId(accountId, "quark_drive_im_nw", listener)
            }
            ULog.i(Tag, "registerUPassChannel end")
        }

        /**
         * Sets the static flag the decompress branch reads: when it is set, the failure toast is
         * suppressed and the success path shows the same-folder toast directly.
         */
        @JvmStatic
        fun setDecompressForeground(foreground: Boolean) {
            CloudDownloadTaskHelper.retryEnabled = foreground
        }

        /**
         * Sets the static flag that makes the type-17 share-save branch skip its toasts and
         * save_result stats.
         */
        @JvmStatic
        fun setShareSaveForeground(foreground: Boolean) {
            ShareSaveHandler.isForeground = foreground
        }

        /**
         * Sets ConvertResultNotifier.suppressToast, read by that notifier when it handles convert
         * results.
         */
        @JvmStatic
        fun setTaskForeground(foreground: Boolean) {
            ConvertResultNotifier.suppressToast = foreground
        }

        /**
         * Removes all nine channels from the stored listener and clears it. uop_notice_common is
         * removed from the IM listener whether or not a listener was stored.
         */
        @JvmStatic
        fun unregisterChannels() {
            if (sListener != null) {
                val rMBSdkManger = RmbManager.getInstance()
                rMBSdkManger.unregisterChannel("clouddrive_server_channel", sListener)
                rMBSdkManger.unregisterChannel("clouddrive_quark_channel_nostore", sListener)
                rMBSdkManger.unregisterChannel("member_server_channel_sp", sListener)
                rMBSdkManger.unregisterChannel("clouddrive_server_channel_c", sListener)
                rMBSdkManger.unregisterChannel("clouddrive_quark_channel_store", sListener)
                rMBSdkManger.unregisterChannel("clouddrive_quark_channel_utdid_store", sListener)
                rMBSdkManger.unregisterChannel("cloud_alvania_video_resolution_trans_finish", sListener)
                rMBSdkManger.unregisterChannel("quark_drive_im_nw", sListener)
                rMBSdkManger.unregisterChannel("clouddrive_assistant", sListener)
                sListener = null
            }
            val listener = IMAccountChannelRmbListener.getInstance()
            RmbManager.getInstance().unregisterChannel("uop_notice_common", listener)
        }
    }

    /**
     * Filled by parseMemberRMBData. messageType is 0 when message_type is missing, which
     * handleMemberMessage forwards like any unlisted type.
     */
    open class MemberMessage {
        @JvmField
        var title: String? = null
        @JvmField
        var subTitle: String? = null
        @JvmField
        var deeplink: String? = null
        @JvmField
        var memberType: String? = null
        @JvmField
        var messageType: Int = 0
    }

    /**
     * Adds extra text, label, link, type and count fields on top of MemberMessage, starting as
     * null or 0.
     */
    class ExtendedMemberMessage : MemberMessage() {
        @JvmField
        var extraText: String? = null
        @JvmField
        var extraLabel: String? = null
        @JvmField
        var extraLink: String? = null
        @JvmField
        var extraType: String? = null
        @JvmField
        var extraCount = 0
    }
}
