/*
 * Gates and launches sending files to another device. A remote config switch decides whether the
 * feature is on, and also picks the toolbox icon and title. The entry points wrap paths or models
 * in RelayData and pass it to openRelay, which filters out deleted local files and groups the
 * rest. Depending on login and a stored first-use flag, openRelay then opens the relay window or
 * shows the guide dialog. Background sending skips the window and runs a task directly. A separate
 * helper fits a multi-file title into a TextView.
 */
package com.alrivik.feature.relay

import android.text.TextUtils
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import fv2.KeyValueStore
import cms.CmsConfig
import messaging.MessageBus
import weakref.CollectionUtils
import java.io.File
import java.util.UUID
import org.json.JSONObject

object SendToPcHelper {

    /**
     * Cached switch value. Empty means not yet read, so the config is fetched on the next access.
     */
    private var relaySwitch: String? = ""

    /**
     * 跟端联动开关，默认关闭
     */
    @JvmStatic
    val isRelayEnabled: Boolean
        get() {
            // Once a non-empty value is read, it is never fetched again; any value other than "1",
            // including the default "0", counts as off.
            if (TextUtils.isEmpty(relaySwitch))
                relaySwitch = CmsConfig.getConfig("cms_client_relay_switch", "0")
            return "1" == relaySwitch
        }

    /**
     * get icon name
     * @return resource name
     */
    @JvmStatic
    fun getRelayIconName(): String {
        return if (isRelayEnabled) "toolbox_send_to_other.png" else "toolbox_send_to_pc.png"
    }

    @JvmStatic
    fun getRelayTitleRes(): Int {
        return if (isRelayEnabled) R.string.relay_send_text_to_other_device else R.string.share_send_url_to_pc
    }

    /**
     * 过滤已删除的本地文件后发起发送
     */
    @JvmStatic
    fun openRelay(data: RelayData?) {
        data ?: return
        // Only the first model's isLocal flag decides whether the whole list is filtered.
        data.sendFileToPCModels?.let {
            val isLocal = it[0].isLocal
            val groupId = UUID.randomUUID().toString()
            if (isLocal) {
                val newList = ArrayList<SendFileToPCModel>()
                for (model in it) {
                    val file = File(model.filePath)
                    // A model is kept if its file exists or reports a nonzero length. Each kept
                    // model gets the shared group id, and its name and size are refreshed from
                    // disk.
                    if (file.exists() || file.length() > 0) {
                        model.groupID = groupId
                        model.fileName = file.name
                        model.fileSize = file.length()
                        newList.add(model)
                    }
                }
                // When every local file is gone, the send stops with a toast and nothing is
                // opened.
                if (newList.isEmpty()) {
                    ToastManager.getInstance().showToast("源文件已删除", 1)
                    return
                }
                data.sendFileToPCModels = newList
            }
        }
        if (AccountManager.getInstance().isLoggedIn) {
            // For logged-in users, the stored flag records that the guide has been shown. The
            // first call shows the guide and sets the flag; later calls open the window through
            // the message bus. Logged-out users always see the guide.
            if (KeyValueStore.getBoolean("15265CD41EF90577", false)) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_RELAY_WINDOW, 0, 0, data)
            } else {
                RelayDialogHelper.showGuideDialog(data)
                KeyValueStore.putBoolean("15265CD41EF90577", true)
            }
        } else {
            RelayDialogHelper.showGuideDialog(data)
        }
    }

    @JvmStatic
    fun sendFilesToPc(
        sendFileToPCModels: List<SendFileToPCModel>,
        fullWindow: Boolean,
        entry: String
    ) {
        val data = RelayData()
        data.fullWindow = fullWindow
        data.sendFileToPCModels = sendFileToPCModels
        data.entry = entry
        openRelay(data)
    }

    @JvmStatic
    fun sendFileToPc(filePath: String, entry: String): Boolean {
        return sendFileToPcWindow(filePath, entry, false)
    }

    @JvmStatic
    fun sendFileToPcWindow(filePath: String, entry: String, fullWindow: Boolean): Boolean {
        // Returns false when the switch is off or the path is missing or a directory. True only
        // means the data was handed to openRelay.
        if (!isRelayEnabled) return false
        val file = File(filePath)
        if (!file.exists() || file.isDirectory) return false
        return try {
            val extraInfo = JSONObject()
            extraInfo.put("from_where", entry)
            val imgModel = SendFileToPCModel.createLocal(filePath, null, extraInfo)
            sendFilesToPc(arrayListOf(imgModel), fullWindow, entry)
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun sendFilesInBackground(filePaths: List<String>, entry: String): Boolean {
        if (!isRelayEnabled || CollectionUtils.isEmpty(filePaths)) return false
        // Any missing path or directory rejects the whole batch before any model is built.
        filePaths.forEach {
            val file = File(it)
            if (!file.exists() || file.isDirectory) return false
        }
        return try {
            val extraInfo = JSONObject()
            extraInfo.put("from_where", entry)
            val models = ArrayList<SendFileToPCModel>()
            filePaths.forEach {
                val imageModel = SendFileToPCModel.createLocal(it, null, extraInfo)
                models.add(imageModel)
            }
            // 发送
            val task = SendFilesTask(models, entry)
            // On a worker thread the task runs inline; otherwise it is posted to the UI thread.
            if (ThreadManager.isWorkThread()) {
                task()
            } else
                ThreadManager.post(ThreadManager.THREAD_UI) { task() }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns an empty string for a null or empty title. Returns the title unchanged for at most
     * one file. Otherwise returns the title plus the count suffix, shortening only the name part
     * when the full text is too wide.
     */
    fun getEllipsizedFileTitle(textView: TextView, realTitle: String?, fileCount: Int): String {
        if (realTitle.isNullOrEmpty()) {
            return ""
        }
        if (fileCount <= 1) {
            return realTitle
        }
        // Width excludes padding. A view that has not been laid out has width 0, so the method
        // returns an empty string instead of measuring.
        val maxWidth = textView.width - textView.paddingLeft - textView.paddingRight
        if (maxWidth <= 0) return "" // 如果宽度无效，避免计算
        // 把多文件数量部分拼接起来，用于测量
        val appendText = "${realTitle} 等${fileCount}个文件"
        val fullTextWidth = textView.paint.measureText(appendText)
        if (fullTextWidth <= maxWidth) {
            // 原本文件名就能完整显示，不用省略
            return appendText
        }

        // ==== 下面进入省略逻辑 ====

        // 拆分真实文件名（name部分），以及后缀（extension部分）
        val lastDotIndex = realTitle.lastIndexOf('.')
        val namePart: String
        val extPart: String
        // For example, "report.final.pdf" splits into "report.final" and ".pdf". Titles like
        // ".bashrc" and "notes." keep the whole title as the name.
        if (lastDotIndex > 0 && lastDotIndex < realTitle.length - 1) {
            // 确保点号不是第一个和最后一个
            namePart = realTitle.substring(0, lastDotIndex)
            extPart = realTitle.substring(lastDotIndex) // ".xxx"
        } else {
            // 没有点号，或者点号在开头结尾（如 "file." / ".file"）
            namePart = realTitle
            extPart = ""
        }

        // 把“ 等99个文件”拼到扩展后面，作为不可省略的部分
        val suffixPart = "$extPart 等${fileCount}个文件"

        // 给后缀部分留出占位后，计算前面name能用多少宽度
        val reservedWidth = textView.paint.measureText(suffixPart)
        // Width left for the name after the fixed extension-and-count part. For example, 300 px of
        // content minus a 90 px suffix leaves 210 px.
        val nameMaxWidth = maxWidth - reservedWidth

        // 用TextUtils.ellipsize来省略name部分
        val ellipsizedName = TextUtils.ellipsize(
            namePart,
            textView.paint,
            nameMaxWidth.toFloat(),
            TextUtils.TruncateAt.MIDDLE
        )

        // 拼接成最终显示文本
        return ellipsizedName.toString() + suffixPart
    }
}
