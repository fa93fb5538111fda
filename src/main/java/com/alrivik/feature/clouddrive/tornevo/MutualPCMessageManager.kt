/*
 * Tracks read state for group-chat messages and sends read acknowledgements for them. A shared LRU
 * cache maps message id to the time an ack was prepared. processInnerUrl and readRmbMsg fill the
 * cache, checkReadStatus and readRmbMsg consult it, and processPending empties it. The URL entry
 * points processPushMsg and readRmbMsgIfNeed unwrap a group-chat link that may be nested in
 * another link, rewrite its qk_params JSON and send an ack for the opened file's message as a side
 * effect. resolveGroupChatState inspects the current window to decide whether a message may be
 * shown, and dismissAllDialogs closes dialogs registered through addDialogRef.
 */
package com.alrivik.feature.clouddrive.tornevo

import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.util.LruCache
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import cms.CmsConfig
import com.uc.push.data.PushMsg
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel
import com.alrivik.feature.flutter.FlutterAppWindow
import com.alrivik.feature.flutter.FlutterUtil
import com.alrivik.feature.player.slidevideopage.SlideVideoPage
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.thread.ThreadManager
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Objects
import app.clouddrive.message.PCMessageCheckResult
import org.json.JSONArray
import org.json.JSONObject
import app.widget.WidgetLogger

object MutualPCMessageManager {
    // 全局设缓存，防重复
    private val readCache = LruCache<String, Long>(100)

    /**
     * Set only by disableRmbCheck and read only through isRmbCheckEnabled; nothing in this object
     * sets it back to true.
     */
    private var rmbCheckEnabled = true

    /**
     * References are weak, so registering a dialog does not keep it alive; entries whose referent
     * was collected stay until removeDialogRef(null) or dismissAllDialogs.
     */
    private val dialogRefs: MutableList<WeakReference<Any>> = mutableListOf()

    @JvmStatic
    fun addDialogRef(key : Any?) {
        // Any object can be registered, including null, but only Dialog instances are ever
        // dismissed.
        dialogRefs.add(WeakReference<Any>(key))
    }

    @JvmStatic
    fun removeDialogRef(key : Any?) {
        // Matches by equality on the referent, so passing null also drops every entry whose
        // referent was already collected.
        dialogRefs.removeAll { it.get() == key }
    }

    /**
     * Non-Dialog entries and dialogs that are not showing are not dismissed, but the final clear
     * still drops them.
     */
    @JvmStatic
    fun dismissAllDialogs() {
        // Every dialog that is still showing is dismissed, then the list is cleared.
        val activeDialogs = dialogRefs.filter { ref ->
            (ref.get() as? Dialog)?.isShowing == true
        }

        activeDialogs.forEach { activeDialog ->
            (activeDialog.get() as? Dialog)?.dismiss()
            activeDialog.clear() // 显式释放
        }

        dialogRefs.clear()
    }

    /**
     * The result is posted through ThreadManager instead of being delivered on the caller's stack,
     * so every early return in readRmbMsg and sendReadAck reports the same way. A null callback
     * only produces an empty post.
     */
    fun invokeCallback(callback: ValueCallback<Boolean>?, isSuccess: Boolean) {
        ThreadManager.post(2) {
            callback?.onReceiveValue(isSuccess)
        }
    }

    // 查询是否已读
    @JvmStatic
    fun checkReadStatus(
        mutualPCMessageModels: List<MutualPCMessageModel>?,
        resultAction: (List<MutualPCMessageModel>?) -> Unit
    ) {
        // A null list and an empty list are handled alike: resultAction gets null.
        if (mutualPCMessageModels.isNullOrEmpty()) {
            ULog.i(
                TAG,
                "checkRmbMsgIsRead,onReceiveValue false: mutualPCMessageModels.isEmpty "
            )
            resultAction.invoke(null)
            return
        }
        ULog.i(
            TAG,
            "checkRmbMsgIsRead, mutualPCMessageModels=" + mutualPCMessageModels.size + " readCache=" + readCache.snapshot().size
        )
        // Cache hits mutate the models in place. For example, if model A was cached at t=5000 and
        // model B is absent, A gets msgReadTime=5000 and the read flag, while B is left untouched.
        mutualPCMessageModels.forEach {
            val time = if (!it.msgId.isNullOrEmpty()) readCache[it.msgId] else null
            if (time != null && time > 0) {
                it.msgReadTime = time
                it.setRmbHasRead(true)
            }
        }

        // CheckRmbMsgReadTask runs on a worker only when at least one model is still unread after
        // the cache is applied, and resultAction is handed to it.
        val needCheck = mutualPCMessageModels.any { !it.isHasRead }
        if (needCheck) {
            ThreadManager.execute(CheckRmbMsgReadTask(mutualPCMessageModels, resultAction))
        } else {
            ULog.i(
                TAG,
                "checkRmbMsgIsRead,onReceiveValue false: all HasRead"
            )
            // When the cache covered every model, resultAction receives null rather than the list,
            // so callers see the new read state only through the mutated models.
            resultAction.invoke(null)
        }
    }

    /**
     * 根据当前窗口判断群聊消息的显示状态
     * 1:SlideVideoPage 视频滑动页面 不显示
     * 2:ASR 页面 由 canShowOnThisWindow 决定
     * 3:转发给我的消息(conversationType 为 3) 不显示
     */
    @JvmStatic
    fun resolveGroupChatState(
        rmbUrl: String?,
        windowManager2: WindowManager2?,
        windowEndContainer: AbsWindow?,
        canShowOnThisWindow: Boolean
    ): PCMessageCheckResult {
        // An exception in any check falls back to allowing display.
        return try {
            // 检查1：是否为SlideVideoPage视频滑动页面
            val contentLayer = windowManager2?.getContentLayer()
            // A depth-first search of the content layer; finding a SlideVideoPage overrides
            // canShowOnThisWindow and every later check.
            val isSlideVideoPage = contentLayer?.findChildOfType(SlideVideoPage::class.java)
            Objects.toString(isSlideVideoPage)
            if (isSlideVideoPage != null) {
                return PCMessageCheckResult(canShowOnThisWindow = false, isVideoPage = true)
            }

            // 检查2：是否为Flutter特定页面
            val flutterWindow = windowManager2?.getCurrentWindow() ?: windowEndContainer
            // The current window is preferred, and windowEndContainer is used only when it is
            // unavailable. Only a FlutterAppWindow gets the ASR and conversation-type checks; any
            // other window reaches the default result.
            if (flutterWindow is FlutterAppWindow) {
                val pageName = flutterWindow.windowPageName
                // The deep link is parsed once, then used for both its qk_module query and its
                // qk_params.
                val qkParams = flutterWindow.deepLink?.let { Uri.parse(it) }

                // ASR页面检查
                val isAsrPage = "/clouddrive/asr_record_preview" == qkParams?.getQueryParameter(
                    "qk_module"
                )
                // On the ASR preview page the caller's canShowOnThisWindow passes through
                // unchanged.
                if (isAsrPage) {
                    return PCMessageCheckResult(
                        canShowOnThisWindow = canShowOnThisWindow,
                        isAsrPage = true
                    )
                }

                // 转发消息页面检查
                val queryParams = FlutterUtil.getQkParams(qkParams)
                // optString gives "" when the key is missing, so only the exact string "3" hides
                // the message. For example, {"conversationType":"3"} yields
                // canShowOnThisWindow=false with isSendToMePage=true, while "2" yields true.
                val conversationType = queryParams.optString("conversationType")
                val isSendToMePage = "3" == conversationType
                return PCMessageCheckResult(
                    canShowOnThisWindow = !isSendToMePage,
                    isSendToMePage = isSendToMePage
                )
            }

            // 默认情况：可以在当前窗口显示
            PCMessageCheckResult(canShowOnThisWindow = true)
        } catch (e: Exception) {
            PCMessageCheckResult(canShowOnThisWindow = true)
        }
    }

    // 额外配置项 默认为"1"
    private var groupChatOpenEnable: String? = null

    /**
     * The CMS value is read on first use and cached. A cached empty string causes a re-read on the
     * next call, and a null result falls back to "1". The let branch always returns Unit, so the
     * run branch executes only when the field is null.
     */
    @JvmStatic
    fun getGroupChatOpenEnable(): String {
        groupChatOpenEnable?.let {
            if (it.isEmpty()) {
                groupChatOpenEnable = CmsConfig.getString("cms_group_chat_open_enable", "1")
            }
        } ?: kotlin.run {
            groupChatOpenEnable = CmsConfig.getString("cms_group_chat_open_enable", "1")
        }
        return groupChatOpenEnable ?: "1"
    }

    private var groupPreviewOnlyCurrPos: String? = null

    /**
     * Uses the same caching scheme as getGroupChatOpenEnable, under the key
     * cms_group_preview_only_curr_pos.
     */
    @JvmStatic
    fun getGroupPreviewOnlyCurrPos(): String {
        groupPreviewOnlyCurrPos?.let {
            if (it.isEmpty()) {
                groupPreviewOnlyCurrPos = CmsConfig.getString("cms_group_preview_only_curr_pos", "1")
            }
        } ?: kotlin.run {
            groupPreviewOnlyCurrPos = CmsConfig.getString("cms_group_preview_only_curr_pos", "1")
        }
        return groupPreviewOnlyCurrPos ?: "1"
    }

    /**
     * Tests the receiver first, then the children in order, descending into each nested group
     * before moving to the next sibling, so the first pre-order match is returned. The unchecked
     * casts are preceded by isInstance checks.
     */
    private fun <T : View> ViewGroup.findChildOfType(clazz: Class<T>): T? {
        if (clazz.isInstance(this)) return this as T

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (clazz.isInstance(child)) return child as T
            if (child is ViewGroup) {
                val found = child.findChildOfType(clazz)
                if (found != null) return found
            }
        }
        return null
    }

    @JvmStatic
    fun disableRmbCheck() {
        rmbCheckEnabled = false
    }

    @JvmStatic
    fun isRmbCheckEnabled(): Boolean {
        return rmbCheckEnabled
    }

    private const val TAG = "MutualPCMessageManager"


    /**
     * Returns the rewritten URL only when a parameter was added, otherwise the input. It returns
     * null only when qk_params yields nothing, and the input on any exception. Sending the ack is
     * a side effect of opening a file message.
     */
    private fun processInnerUrl(urlInner: String, entryFrom: String?, chatBackAction: String?): String? {
        var resultUrl = ""
        try {
            val mQkParamsObj = FlutterUtil.getQkParams(Uri.parse(urlInner))
                ?: return null
            ULog.i(TAG, "processInnerUrl, mQkParamsObj=$mQkParamsObj")

            val conversationId = mQkParamsObj.optString("conversationId")
            var conversationType = mQkParamsObj.optString("conversationType")
            // A missing type defaults to "3" in the ack body only; qk_params itself is not changed
            // here.
            if (conversationType.isNullOrEmpty()) {
                conversationType = "3"
            }
            var isAdd = false

            val openFileObj = mQkParamsObj.optJSONObject("openFile")
            // Values already present in the link win: entryFrom and chatBackAction are written
            // only when qk_params lacks them.
            if (!entryFrom.isNullOrEmpty()) {
                val fromEntryFrom = mQkParamsObj.optString("entryFrom")
                if (fromEntryFrom.isNullOrEmpty()) {
                    mQkParamsObj.put("entryFrom", entryFrom)
                    isAdd = true
                }
            }

            if (!chatBackAction.isNullOrEmpty()) {
                val fromChatBackAction = mQkParamsObj.optString("chatBackAction")
                if (fromChatBackAction.isNullOrEmpty()) {
                    mQkParamsObj.put("chatBackAction", chatBackAction)
                    isAdd = true
                }
            }

            if (openFileObj != null) {
                val msgId = openFileObj.optString("msg_id")
                // Without both ids, no ack is sent and no openFile defaults are applied, but
                // entryFrom and chatBackAction additions are still written back.
                if (msgId.isNullOrEmpty() ||
                    conversationId.isNullOrEmpty()
                ) {
                    ULog.i(TAG, "processInnerUrl, msgId or conversationId isEmpty")
                    if (isAdd) {
                        resultUrl = replaceQkParams(urlInner, mQkParamsObj)
                    }
                    return if (resultUrl.isEmpty()) urlInner else resultUrl
                }
                val containsOnlyCurrPos = openFileObj.has("onlyCurrPos")
                val containsOpenEnable = openFileObj.has("openEnable")
                // Only absent keys are filled, because has() is used, so even empty existing
                // values are kept. With the default config, {"msg_id":"m1"} becomes
                // {"msg_id":"m1","openEnable":"1","onlyCurrPos":"1"}.
                if (!containsOnlyCurrPos || !containsOpenEnable) {
                    if (!containsOpenEnable) {
                        val openEnable = getGroupChatOpenEnable()
                        openFileObj.put("openEnable", openEnable)
                    }
                    if (!containsOnlyCurrPos) {
                        val onlyCurrPos = getGroupPreviewOnlyCurrPos()
                        openFileObj.put("onlyCurrPos", onlyCurrPos)
                    }
                    mQkParamsObj.put("openFile", openFileObj)
                    isAdd = true
                }

                val msgIds = ArrayList<String>()
                msgIds.add(msgId)
                // The id is cached before sendReadAck is called, so it is marked even when
                // sendReadAck stops early because the user is logged out.
                readCache.put(msgId, System.currentTimeMillis())
                val body = JSONObject().apply {
                    put("conversation_id", conversationId)
                    put("conversation_type", conversationType)
                    put("msg_ids", JSONArray(msgIds as Collection<*>?))
                    put("auto_ack_conversation", 1)
                    put("device_model", Build.MODEL)
                }
                // sendReadAck only validates here; the request itself runs in ReadRmbMsgTask on a
                // worker thread.
                sendReadAck(body, ReadRmbLogCallback())
            }

            if (isAdd) {
                resultUrl = replaceQkParams(urlInner, mQkParamsObj)
                ULog.i(TAG, "processInnerUrl, add param resultUrl=$resultUrl")
            }
            return if (resultUrl.isEmpty()) urlInner else resultUrl
        } catch (e: java.lang.Exception) {
            ULog.i(TAG, "processInnerUrl e:$e")
            return urlInner
        }
    }

    /**
     * Accepts either a group-chat URL or a wrapper whose url query parameter holds one, matched by
     * the substring clouddrive/group/chat. Returns the input whenever nothing changed or an
     * exception occurs.
     */
    @JvmStatic
    private fun processRmbMsgReadIfNeed(urlString: String?, entryFrom: String?, chatBackAction: String?): String? {
        try {
            if (urlString.isNullOrEmpty()) {
                return urlString
            }

            ULog.i(TAG, "processRmbMsgReadIfNeed, urlString=$urlString")
            val uri: Uri = Uri.parse(urlString)
            val urlInner = uri.getQueryParameter("url")

            val targetUrl = if (urlInner.isNullOrEmpty()) urlString else urlInner
            if (targetUrl.contains("clouddrive/group/chat")) {
                ULog.i(TAG, "processRmbMsgReadIfNeed, targetUrl=$targetUrl")
                val resultUrlNew = processInnerUrl(targetUrl, entryFrom, chatBackAction)
                // For a wrapper, the new inner URL is encoded and spliced over the raw text from
                // "url=" to the next "&". For example, "…&url=OLD&src_pkg=push" becomes "…&url=" +
                // encoded new inner + "&src_pkg=push". A direct URL is returned as is.
                if (!resultUrlNew.isNullOrEmpty() && resultUrlNew != targetUrl) {
                    if (urlInner != null) {
                        val str = URLEncoder.encode(resultUrlNew, "UTF-8")
                        var start = urlString.indexOf("url=")
                        if (start >= 0) {
                            start += 4
                            var end = urlString.indexOf("&", start)
                            if (end < 0) end = urlString.length
                            val part1 = urlString.take(start)
                            val part2 = urlString.substring(end)
                            val resultUrl = part1 + str + part2
                            ULog.i(TAG, "processRmbMsgReadIfNeed, resultUrl=$resultUrl")
                            return resultUrl
                        }
                        // If the literal text "url=" is not found, the wrapper is returned
                        // unchanged even though the inner URL was rewritten.
                        return urlString
                    }
                    return resultUrlNew
                }
            }
        } catch (e: Exception) {
            ULog.i(TAG, "processRmbMsgReadIfNeed e:$e")
        }
        return urlString
    }

    // 已读回执
    @JvmStatic
    fun readRmbMsg(
        mutualPCMessageModels: List<MutualPCMessageModel>?,
        callback: ValueCallback<Boolean>?
    ) {
        if (mutualPCMessageModels.isNullOrEmpty()) {
            WidgetLogger.appendLog("readRmbMsg,onReceiveValue false: mutualPCMessageModels.isEmpty")
            invokeCallback(callback, false)
            return
        }

        WidgetLogger.appendLog(
            "readRmbMsg,mutualPCMessageModels=" + mutualPCMessageModels.size
        )

        // When every model is flagged read, no request is sent and false is reported.
        if (mutualPCMessageModels.all { it.isHasRead }) {
            WidgetLogger.appendLog("readRmbMsg,onReceiveValue false: all hasRead ")
            invokeCallback(callback, false)
            return
        }

        // The loop only looks for the first model without a positive cache entry. That model
        // triggers a single ack built from all unread models and then returns. When every model is
        // cached, false is reported.
        for (model in mutualPCMessageModels) {
            val time = if (!model.msgId.isNullOrEmpty()) readCache[model.msgId] else null
            if (time == null || time <= 0) {
                val body = JSONObject()
                val msgIds = ArrayList<String>()
                var isConversationTypeUser = false
                var conversationId: String? = ""
                // This selects models not flagged read that have a msgId, including ones already
                // in the cache.
                val noReadModels = mutualPCMessageModels.filterNot { it.isHasRead }
                    .filter { !it.msgId.isNullOrEmpty() }

                for (it in noReadModels) {
                    // Only one conversation id is sent, taken from the first unread model that has
                    // one.
                    if (conversationId.isNullOrEmpty() && !it.conversationId.isNullOrEmpty()) {
                        conversationId = it.conversationId
                    }
                    // Any unread model with type "3" makes the body type 3, otherwise it is 2. For
                    // example, types ["2","3"] give 3.
                    if (it.conversationType == "3") {
                        isConversationTypeUser = true
                    }
                    // Duplicate ids are sent once, but each one is still re-stamped in the cache.
                    if (!msgIds.contains(it.msgId)) {
                        msgIds.add(it.msgId)
                    }
                    readCache.put(it.msgId, System.currentTimeMillis())
                }

                body.put("conversation_id", conversationId)
                body.put("conversation_type", if (isConversationTypeUser) 3 else 2)
                body.put("msg_ids", JSONArray(msgIds as Collection<*>?))
                body.put("auto_ack_conversation", 1)
                body.put("device_model", Build.MODEL)

                // The callback wrapper receives the full input list, not only the unread subset.
                sendReadAck(body, RmbReadCallback(mutualPCMessageModels, callback))
                return
            }
        }
        WidgetLogger.appendLog("readRmbMsg,onReceiveValue false: all hasRead ")
        invokeCallback(callback, false)
    }

    @JvmStatic
    fun sendReadAck(body: JSONObject?, callback: ValueCallback<Boolean>?) {
        // A null body and a logged-out user both report false asynchronously and send nothing.
        if (body == null) {
            WidgetLogger.appendLog("readRmbMsg,onReceiveValue false: body.isEmpty")
            invokeCallback(callback, false)
            return
        }

        if (!AccountManager.getInstance().isLogin()) {
            WidgetLogger.appendLog("readRmbMsg, no login")
            invokeCallback(callback, false)
            return
        }

        ThreadManager.execute(ReadRmbMsgTask(body, callback))
    }

    // 已读回执
    @JvmStatic
    fun processPushMsg(pushMsg: PushMsg?): String? {
        // Returns an empty string rather than null when the message or its URL is missing.
        if (pushMsg == null || pushMsg.openUrl.isNullOrEmpty()) {
            return ""
        }

        ULog.i(TAG, "PushMsg pushMsg.openUrl=" + pushMsg.openUrl)
        // Push opens always add entryFrom "push_notification" and chatBackAction "backToMain" when
        // the link lacks them.
        val resultUrl = processRmbMsgReadIfNeed(
            pushMsg.openUrl,
            "push_notification",
            "backToMain"
        )
        // The PushMsg is mutated in place, so later readers of openUrl see the rewritten link.
        if (!resultUrl.isNullOrEmpty() && resultUrl != pushMsg.openUrl) {
            pushMsg.openUrl = resultUrl
        }
        ULog.i(TAG, "PushMsg after resultUrl=$resultUrl")
        return pushMsg.openUrl
    }

    // 已读回执
    @JvmStatic
    fun readRmbMsgIfNeed(url: String?): String? {
        // The flag is true only for a qkcloudlink wrapper with action open_url, an inner url whose
        // qk_module is the group-chat page, and "push" in src_pkg or src_ch, ignoring case. A
        // parse error leaves it false, and the URL is still processed with null extras.
        var isPushWrappedGroupChatUrl = false
        if (!url.isNullOrEmpty()) {
            try {
                val uri: Uri = Uri.parse(url)
                isPushWrappedGroupChatUrl =
                    "qkcloudlink".equals(uri.scheme, true) &&
                            "open_url".equals(uri.getQueryParameter("action"), true) &&
                            uri.getQueryParameter("url").takeUnless { it.isNullOrEmpty() }
                                ?.let { Uri.parse(it) }
                                ?.getQueryParameter("qk_module") == "/clouddrive/group/chat" &&
                            listOf(
                                uri.getQueryParameter("src_pkg").orEmpty(),
                                uri.getQueryParameter("src_ch").orEmpty()
                            ).any { it.contains("push", ignoreCase = true) }
            } catch (e: Exception) {
                ULog.i(TAG, "isPushWrappedGroupChatUrl e:$e")
            }
        }

        // openFile 判断这一块在 processRmbMsgReadIfNeed 中已处理
        val resultUrl =
            processRmbMsgReadIfNeed(
                url,
                if (isPushWrappedGroupChatUrl) "push_notification" else null,
                if (isPushWrappedGroupChatUrl) "backToMain" else null,
            )
        // isChange is true when the URL came back unchanged, so the return selects resultUrl only
        // when it differs. Any ack was already sent inside processRmbMsgReadIfNeed either way.
        val isChange = url == resultUrl
        ULog.i(
            TAG,
            "readRmbMsgIfNeed isPushWrappedGroupChatUrl=$isPushWrappedGroupChatUrl"
        )
        ULog.i(TAG, "readRmbMsgIfNeed change=" + !isChange + " url=" + url + " ")
        ULog.i(TAG, "readRmbMsgIfNeed resultUrl=" + resultUrl + " ")
        return if (!isChange) resultUrl else url
    }

    @JvmStatic
    fun scheduleReadCacheCleanup() {
        // Posts to the UI thread without running the cleanup inline.
        ThreadManager.post(ThreadManager.THREAD_UI, ResetTransferRunnable())
    }

    /** The read-cache cleanup that scheduleReadCacheCleanup posts: forgets the messages marked read. */
    @JvmStatic
    fun processPending() {
        // Removes every id, so later checks depend only on the flags already set on the models.
        readCache.evictAll()
    }

    /**
     * Replaces the raw value after the first "qk_params=", up to the next "&" or the end, with the
     * URL-encoded JSON and keeps all other parameters. For example, "…qk_params=OLD&x=1" becomes
     * "…qk_params=" + encoded JSON + "&x=1". Without the key, or on an exception, the URL is
     * returned unchanged.
     */
    private fun replaceQkParams(url: String, paramJsonObject: JSONObject): String {
        var resultUrl = url
        try {
            val key = "qk_params="
            var startIndex = url.indexOf(key)
            if (startIndex < 0) {
                ULog.i(TAG, "replaceQkParams skip: qk_params not found")
                return url
            }
            startIndex += key.length
            if (startIndex > url.length) {
                ULog.i(TAG, "replaceQkParams skip: invalid qk_params index")
                return url
            }
            var endIndex = url.indexOf("&", startIndex)
            if (endIndex < 0) endIndex = url.length
            if (endIndex < startIndex) {
                ULog.i(TAG, "replaceQkParams skip: invalid qk_params range")
                return url
            }
            val encodedString = URLEncoder.encode(paramJsonObject.toString(), "UTF-8")
            val part1 = url.take(startIndex)
            val part2 = url.substring(endIndex)
            resultUrl = part1 + encodedString + part2
        } catch (e: Exception) {
            ULog.i(TAG, "replaceQkParams e:$e")
        }
        return resultUrl
    }
}
