/*
 * Holds the single relay banner state and the push-channel subscriptions that feed it.
 * registerTaskRmbChannel subscribes the data-sync listener, which fetches task details and calls
 * handleTaskDetail, and also subscribes a login-channel listener. handleTaskDetail either merges a
 * task into the current banner or replaces the banner, then posts it on the message bus. reset
 * clears the banner state, while unregisterTaskRmbChannel drops both subscriptions and allows
 * registering again.
 */
package com.alrivik.feature.relay

import com.uc.base.net.rmbsdk.RmbManager
import com.uc.base.net.rmbsdk.RmbMessageListener
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.relay.req.FileInfo
import com.alrivik.feature.relay.req.RelayBannerData
import com.alrivik.feature.relay.req.TaskDetailData
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus
import logging.LogModule
import logging.Logger2

import java.util.concurrent.atomic.AtomicBoolean

object RelayTaskManager {
    private var bannerData: RelayBannerData? = null
    private val loginChannelListener: RmbMessageListener = LoginChannelListener()

    private val dataSyncChannelListener: RmbMessageListener = RelayMessageListener()

    /**
     * Task type of the last freshly created banner; together with bannerData it decides whether
     * the next task merges or replaces.
     */
    private var lastTaskType = 0
    /**
     * Set on registration and cleared on unregistration, so repeated register calls subscribe only
     * once.
     */
    private val registered = AtomicBoolean(false)
    internal fun handleTaskDetail(taskDetailData: TaskDetailData) {
        val taskType = taskDetailData.taskType
        val contentInfo = taskDetailData.contentInfo
        if (contentInfo != null) {
            // Same task type (other than types 1 and 2) merges into the existing banner
            if (lastTaskType == taskType && (taskType != 1 && taskType != 2)
                && bannerData != null
            ) {
                bannerData?.taskType = taskType
                bannerData?.content = contentInfo.content
                bannerData?.contentName = contentInfo.contentName
                bannerData?.expireAt = taskDetailData.expireAt
                bannerData?.deviceName = taskDetailData.deviceName
                bannerData?.appId = taskDetailData.appId
                // The merged list keeps the earlier files first and then appends the new task's
                // files; for example, 2 existing plus 3 new files give a list of 5.
                val tempList: MutableList<FileInfo> = ArrayList()
                if (bannerData != null && bannerData?.fileInfos?.isNotEmpty() == true) {
                    tempList.addAll(bannerData?.fileInfos!!)
                }
                if (contentInfo.fileInfos != null && contentInfo.fileInfos?.isNotEmpty() == true) {
                    tempList.addAll(contentInfo.fileInfos!!)
                }
                bannerData?.fileInfos = tempList
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_RELAY_BANNER, 0, 0, bannerData)
                return
            }
            // Types 1 and 2, a change of type, or no current banner all start a new banner, and
            // any earlier files are discarded.
            lastTaskType = taskType
            bannerData = RelayBannerData()
            bannerData?.taskType = taskType
            bannerData?.content = contentInfo.content
            bannerData?.contentName = contentInfo.contentName

            bannerData?.fileInfos = contentInfo.fileInfos
            bannerData?.expireAt = taskDetailData.expireAt
            bannerData?.deviceName = taskDetailData.deviceName
            bannerData?.appId = taskDetailData.appId
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_RELAY_BANNER, 0, 0, bannerData)
        }
    }

    fun registerTaskRmbChannel() {
        // Registration requires a logged-in account, because the login channel is keyed by the
        // user id.
        if (!AccountManager.getInstance().isLogin()) return
        if (registered.get()) return
        registered.set(true)
        RmbManager.getInstance()
            .registerChannelByUtdid("quark_data_sync", dataSyncChannelListener)
        RmbManager.getInstance()
            .registerChannelByUserId(AccountManager.getInstance().uid, "quark_common_ch_login", loginChannelListener)
        Logger2.log(LogModule.RELAY, "RelayTaskManager", "registerTaskRmbChannel channelId = quark_data_sync")
    }

    /**
     * Leaves the registered flag and the channel subscriptions untouched.
     */
    fun reset() {
        bannerData = null
        lastTaskType = 0;
    }

    fun unregisterTaskRmbChannel() {
        registered.set(false)
        RmbManager.getInstance().unregisterChannel("quark_data_sync", dataSyncChannelListener)
        RmbManager.getInstance()
            .unregisterChannel("quark_common_ch_login", loginChannelListener)
        Logger2.log(LogModule.RELAY, "RelayTaskManager", "unregisterTaskRmbChannel channelId = quark_data_sync")
    }
}
