/*
 * Bridges one Flutter method channel to native cloud-drive features in both directions. Calls from
 * Flutter arrive in onMethodCall, which answers each one immediately, mostly by posting a
 * MessageCenter message or calling a native manager. Calls to Flutter go through channel and do
 * nothing, or return false, while the plugin is detached. dispatchOrDefer holds a single open-file
 * request in the pending fields until Flutter sends flutterInitFinish or an 8-second timeout
 * fires. clearPending empties that slot and cancels the timeout, and every path that consumes or
 * discards the request goes through it or through runPendingCallback.
 */
package com.bririlin.clouddrive.flutter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import account.AccountHolder

import cloud.alvania.backup.BackupFacade

import backupmodel.BackupTask

import app.clouddrive2.LowStorageBackupGuideManager

import messages.CardMessages

import com.bririlin.clouddrive.homepage.main.bottombar.BottomBarRefreshRunnable
import com.bririlin.clouddrive.homepage.main.bottombar.SkillUpdateTipManager
import com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.CDHomeGridIconCMSModel
import com.bririlin.clouddrive.homepage.model.BubbleManager
import com.bririlin.clouddrive.homepage.model.CloudDriveTipItem

import com.ucweb.common.util.thread.ThreadManager

import functional.BiFunction2
import functional.Callback2

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import app.devicelimit.DeviceLimitDialogs
import loading.LoadingDialogController

import messagecenter.MessageCenter

import org.json.JSONObject

/**
 * 网盘 Flutter 方法通道插件
 *
 * 通道名称：com.bririlin.flutter/method/clouddrive_app
 *
 * 功能：
 * - 处理网盘相关的Flutter通信
 * - 通过缓冲机制处理Flutter页面打开请求
 */
object CloudAppPlugin : MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    private const val TAG = "CloudAppPlugin"

    /**
     * Null before onAttachedToEngine and after onDetachedFromEngine. Every outgoing helper checks
     * it first.
     */
    private var channel: MethodChannel? = null
    private var appContext: Context? = null
    /**
     * Set to true only by flutterInitFinish and reset on every attach or detach. dispatchOrDefer
     * and showCloudFileSelector use it to tell whether Flutter can take calls yet.
     */
    private var flutterReady = false
    /**
     * The buffer holds one request. Buffering a new one calls clearPending first, so the earlier
     * request is dropped and its callback never runs.
     */
    private var pendingArguments: Map<String, Any?>? = null
    private var pendingCallback: (() -> Unit)? = null
    /**
     * The account uid at the moment of buffering. flutterInitFinish compares it with the current
     * account before it opens anything.
     */
    private var pendingUid: String? = null

    /**
     * Posts both the timeout task and requests that dispatchOrDefer receives off the main thread,
     * so the pending fields are written from the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 等待Flutter就绪超时后，直接执行缓存的回调
    private val pendingTimeoutTask = Runnable { runPendingCallback() }

    /**
     * Exposed as a static method for Java callers. It returns null whenever no engine is attached.
     */
    @JvmStatic
    fun getChannel(): MethodChannel? = channel

    /**
     * A new engine must announce itself again through flutterInitFinish, so readiness starts false
     * even if an earlier engine was ready.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        appContext = binding.applicationContext
        flutterReady = false
        channel = MethodChannel(binding.binaryMessenger, "com.bririlin.flutter/method/clouddrive_app").apply {
            setMethodCallHandler(this@CloudAppPlugin)
        }
    }

    /**
     * Any buffered request is discarded without running its callback, and its timeout is
     * cancelled.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        flutterReady = false
        clearPending()
    }

    /**
     * No activity state is kept, so the four activity lifecycle hooks are empty.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {}

    override fun onDetachedFromActivity() {}

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}

    /**
     * Every branch replies with result.success, unknown method names included, so Flutter never
     * receives notImplemented or an error from this handler.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // Flutter初始化完成回调
            "flutterInitFinish" -> {
                // Readiness is set before the buffer is checked, so later dispatchOrDefer calls
                // skip buffering even when nothing was pending.
                flutterReady = true
                result.success(true)

                // With no channel the buffered request stays in place, and its timeout still runs
                // the callback later.
                if (channel == null) return
                val arguments = pendingArguments ?: return
                val callback = pendingCallback
                val uid = pendingUid
                // The buffer is emptied and the timeout cancelled before anything runs, so the
                // callback cannot also fire from runPendingCallback.
                clearPending()

                // The file is opened only if the same account is still logged in. For example, a
                // request buffered under uid A while the user has since switched to uid B only
                // runs its callback.
                if (uid.isNullOrEmpty() || !AccountHolder.isLoggedIn() || AccountHolder.getUid() != uid) {
                    callback?.invoke()
                    return
                }
                dispatchPending(arguments, callback)
            }

            "getBackupActionType" -> {
                val backupType = call.argument<String>("backup_type")
                var status = 0
                if (backupType != null) {
                    // The comparison ignores case. The first 7 entries of DEFAULT_BACKUP_LIST are
                    // combined with bitwise OR, not summed: values 1 and 2 give 3, but 2 and 2
                    // give 2. The list must have at least 7 entries.
                    status = if ("all" == backupType.lowercase()) {
                        val list: Array<String> = BackupTask.DEFAULT_BACKUP_LIST
                        var tempStatus = 0
                        for (i in 0 until 7) {
                            tempStatus = tempStatus or BackupFacade.getBackupCount(list[i])
                        }
                        tempStatus
                    } else {
                        // Any other value is passed through with its original casing.
                        BackupFacade.getBackupCount(backupType)
                    }
                }
                // A missing backup_type replies 0.
                result.success(status)
            }

            "getHomeGridCmsIcons" -> {
                // Each icon is reduced to three string fields, which the channel codec can carry.
                val icons = CDHomeGridIconCMSModel.snapshot().icons.map { icon ->
                    mapOf(
                        "name" to icon.name,
                        "iconPath" to icon.iconPath,
                        "nightIconPath" to icon.nightIconPath,
                    )
                }
                result.success(icons)
            }

            "getHomeGridIconSnapshot" -> {
                // Taking one snapshot means theme_switch and icons describe the same state.
                val snapshot = CDHomeGridIconCMSModel.snapshot()
                val icons = snapshot.icons.map { icon ->
                    mapOf(
                        "name" to icon.name,
                        "iconPath" to icon.iconPath,
                        "nightIconPath" to icon.nightIconPath,
                    )
                }
                // The schema version is a fixed 1, and the icon maps match getHomeGridCmsIcons.
                result.success(
                    mapOf(
                        "schema_version" to 1,
                        "theme_switch" to snapshot.themeSwitch,
                        "icons" to icons,
                    )
                )
            }

            "activateLowStorageBackupGuide" -> {
                LowStorageBackupGuideManager.activate()
                result.success(null)
            }

            "getLowStorageBackupGuideState" -> {
                // reload() runs before shouldShow is read, so the reply reflects freshly loaded
                // state.
                val canShow = LowStorageBackupGuideManager.reload().shouldShow
                result.success(mapOf("canShow" to canShow))
            }

            // FlutterDialog显示
            "showFlutterDialog" -> {
                (call.argument<String?>("scene"))?.let { scene ->
                    MessageCenter.getInstance().post(CardMessages.SHOW_FLUTTER_DIALOG, 0, 0, scene)
                }
                // The reply is true even when scene is missing and no message was posted.
                result.success(true)
            }

            // FlutterDialog隐藏
            "hideFlutterDialog" -> {
                MessageCenter.getInstance().post(CardMessages.HIDE_FLUTTER_DIALOG)
                result.success(true)
            }

            // 删除分组
            "deleteGroup" -> {
                // The raw call arguments are forwarded untouched as the message object.
                MessageCenter.getInstance().post(CardMessages.DELETE_GROUP, 0, 0, call.arguments)
                result.success(true)
            }
            
            // 底部TAB切换
            "switchHomeBottomBar" -> {
                (call.argument<String>("tabName"))?.let { curTabName ->
                    try {
                        // The tab name is wrapped with from set to flutter. A JSON failure is only
                        // logged, and Flutter still gets true.
                        val json = JSONObject()
                        json.put("tabName", curTabName)
                        json.put("from", "flutter")
                        MessageCenter.getInstance().post(CardMessages.SWITCH_BOTTOM_BAR, 0, 0, json)
                    } catch (ex: Exception) {
                        Log.e(TAG, "switchHomeBottomBar error: $ex")
                    }
                }
                result.success(true)
            }
            
            // 底部TAB页面渲染完成
            "renderSuccess" -> {
                (call.argument<String>("tabName"))?.let { curTabName ->
                    try {
                        // Only the tab name string is posted. The surrounding catch keeps an
                        // exception from the post out of the reply path.
                        MessageCenter.getInstance().post(CardMessages.RENDER_SUCCESS, 0, 0, curTabName)
                    } catch (ex: Exception) {
                        Log.e(TAG, "switchHomeBottomBar error: $ex")
                    }
                }
                result.success(true)
            }

            // 显示底部导航栏
            "showHomeBottomBar" -> {
                MessageCenter.getInstance().post(CardMessages.SHOW_BOTTOM_BAR)
                result.success(true)
            }

            // 隐藏底部导航栏
            "closeHomeBottomBar" -> {
                MessageCenter.getInstance().post(CardMessages.CLOSE_BOTTOM_BAR)
                result.success(true)
            }

            // 更新传输列表未读数
            "updateTransportCount" -> {
                // The count is forwarded with whatever type the codec produced.
                call.argument<Any>("count")?.let { unreadCount ->
                    MessageCenter.getInstance().post(CardMessages.UPDATE_TRANSPORT_COUNT, 0, 0, unreadCount)
                }
                result.success(true)
            }

            "onCloudSkillUpdateRead" -> {
                // 读取默认提示值（结果未使用）
                val tipValue = SkillUpdateTipManager.DEFAULT_VALUE
                // The bottom-bar refresh is queued on ThreadManager, and the string 1 is sent back
                // right away.
                ThreadManager.post(BottomBarRefreshRunnable())
                result.success(mapOf("result" to "1"))
            }

            // 设备管理页已退出
            "exitDevicePage" -> {
                // A missing flag counts as false, so leaving the page without deleting resumes the
                // pending dialog.
                val deleted = call.argument<Boolean>("deleted") ?: false
                if (deleted) {
                    DeviceLimitDialogs.dismissDeviceLimitDialog()
                    DeviceLimitDialogs.dismissDeviceOfflineDialog()
                } else {
                    DeviceLimitDialogs.resumePendingDialog()
                }
                result.success(true)
            }

            // 显示设备上限弹框
            "showDeviceLimitDialog" -> {
                DeviceLimitDialogs.showDeviceLimitDialog()
                result.success(true)
            }

            // 显示设备离线弹框
            "showDeviceOfflineDialog" -> {
                DeviceLimitDialogs.showDeviceOfflineDialog()
                result.success(true)
            }

            // 展示首页气泡
            "showBubbleMessage" -> {
                // Values are read as Number so that both Int and Long from the codec work. The
                // defaults are style 0, a stay time of 3000 ms and empty strings.
                val bubbleType: Int = call.argument<Number>("style")?.toInt() ?: 0
                val bubbleStayTime: Long = call.argument<Number>("stayTime")?.toLong() ?: 3000L
                val bubbleId: String = call.argument("id") ?: ""
                val bubbleText: String = call.argument("content") ?: ""
                val bubble = CloudDriveTipItem(
                    bubbleId, bubbleText, 3 /* "transfer" TAB */, bubbleStayTime,
                    bubbleType, call.argument<String>("title") ?: "",
                    call.argument<String>("btnHint") ?: "", call.argument<String>("deeplink") ?: ""
                )
                // The bubble is queued rather than shown here, so the reply does not wait for
                // display.
                BubbleManager.enqueueAsync(bubble)
                result.success(true)
            }

            // 展示首页记忆卡片
            "showMemoriesHomeCardPage" -> {
                MessageCenter.getInstance().post(CardMessages.SHOW_MEMORIES_CARD)
                result.success(true)
            }

            // 隐藏首页记忆卡片
            "hideMemoriesHomeCardPage" -> {
                MessageCenter.getInstance().post(CardMessages.HIDE_MEMORIES_CARD)
                result.success(true)
            }

            // 移除首页记忆卡片
            "removeMemoriesHomeCardPage" -> {
                MessageCenter.getInstance().post(CardMessages.REMOVE_MEMORIES_CARD)
                result.success(true)
            }

            // 首页分享文件已保存
            "homeShareFileSaved" -> {
                // As with deleteGroup, the raw call arguments are forwarded as the message object.
                MessageCenter.getInstance().post(CardMessages.HOME_SHARE_FILE_SAVED, 0, 0, call.arguments)
                result.success(true)
            }

            "showCloudDriveLoading" -> {
                // The loading dialog is shown and dismissed by the two branches here, which reply
                // without waiting for it.
                LoadingDialogController.show()
                result.success(true)
            }

            "dismissCloudDriveLoading" -> {
                LoadingDialogController.dismiss()
                result.success(true)
            }

            else -> result.success(true)
        }
    }

    /**
     * 打开秘密空间页面
     * @param source 来源标识
     * @param from 来源页面
     */
    fun openSecretPage(source: String = "home", from: String = "clouddrive_home_page") {
        // Fire-and-forget, and nothing happens while detached. The defaults describe the home-page
        // entry.
        channel?.invokeMethod("openSecretPage", mutableMapOf("source" to source, "from" to from))
    }

    /**
     * 询问Flutter是否能弹框
     * @param resumeCallback 返回当前是否能弹框
     */
    fun queryShouldShowHomeDialog(resumeCallback: () -> Boolean) {
        // Flutter replies with a scene string. resumeCallback is asked only for a non-empty
        // string: true posts SHOW_FLUTTER_DIALOG with that scene, and false reports the scene back
        // through cantShowHomeDialog. Errors, notImplemented, empty replies and a missing channel
        // do nothing.
        channel?.invokeMethod("shouldShowHomeDialog", null, object : MethodChannel.Result {
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            }

            override fun notImplemented() {
            }

            override fun success(details: Any?) {
                if (details is String && details.isNotEmpty()) {
                    if (resumeCallback()) {
                        MessageCenter.getInstance()
                            .post(CardMessages.SHOW_FLUTTER_DIALOG, 0, 0, details)
                    } else {
                        getChannel()?.invokeMethod("cantShowHomeDialog", mutableMapOf("scene" to details))
                    }
                }
            }
        })
    }

    /**
     * 清除图片磁盘缓存
     */
    fun clearImageDiskCache() {
        // Fire-and-forget with no reply handler.
        channel?.invokeMethod("clearImageDiskCache", null)
    }

    /**
     * 查询转存列表的排序方式
     * @param resultCallback 回调，参数为排序方式，失败或为空时为null
     */
    fun querySaveAsSortWay(resultCallback: Callback2<String?, Unit>) {
        // resultCallback is called exactly once for each reply from Flutter, with null for errors,
        // notImplemented and empty or non-string replies. It is never called when no channel is
        // attached.
        channel?.invokeMethod("getSaveAsListSortWay", null, object : MethodChannel.Result {
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                resultCallback.invoke(null)
            }

            override fun notImplemented() {
                resultCallback.invoke(null)
            }

            override fun success(result: Any?) {
                if (result is String && result.isNotEmpty()) { 
                    resultCallback.invoke(result)
                } else {
                    resultCallback.invoke(null)
                }
            }
        })
    }

    /**
     * The status string is sent as the raw argument, not inside a map.
     */
    fun sendMemoriesCardStatus(status: String) {
        channel?.invokeMethod("onMemoriesCardStatusChanged", status)
    }

    /**
     * 通知 Flutter 气泡被点击
     *
     * @param bubbleId 气泡 ID
     * @return 是否成功通知
     */
    fun notifyBubbleClicked(bubbleId: String): Boolean {
        // A blank id is rejected because it would produce a malformed method name.
        if (bubbleId.isBlank()) {
            return false
        }
        val ch = channel
        if (ch == null) {
            return false
        }
        return try {
            // The method name includes the id: id a1 becomes bubble_a1_clicked. True means only
            // that the invoke did not throw, not that Flutter handled it.
            val methodName = "bubble_${bubbleId}_clicked"
            ch.invokeMethod(methodName, null)
            true
        } catch (e: Exception) {
            Log.e("com.bririlin.flutter/method/clouddrive_app", "notifyBubbleClicked failed for bubbleId=$bubbleId", e)
            false
        }
    }

    /**
     * 通知 Flutter 气泡对应的 TAB 被选中
     * @param bubble 当前被点击的 TAB 对应的提示项
     * @return 是否通知成功
     */
    fun notifyBubbleTabSelected(bubble: CloudDriveTipItem): Boolean {
        // Uses the same naming as notifyBubbleClicked, with the suffix _tab_selected. The bubble
        // priority is sent under the key type, and failures return false without logging.
        if (bubble.id.isBlank()) {
            return false
        }
        val ch = channel ?: return false
        return try {
            val methodName = "bubble_${bubble.id}_tab_selected"
            ch.invokeMethod(methodName, mapOf("type" to bubble.priority))
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 尝试立即执行Flutter通道调用，Flutter未就绪时缓存待后续执行
     * @param arguments 需要透传给Flutter的参数
     * @param callback Flutter通道执行成功且返回true时触发，无法交给Flutter处理时也会触发
     * @return 是否成功触发请求或成功入队
     */
    fun dispatchOrDefer(arguments: Map<String, Any?>, callback: (() -> Unit)?): Boolean {
        // Off the main thread, the request is re-posted to the main looper with a copy of the
        // arguments, and true is returned before any decision is made.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(FlutterDeferredAction(arguments.toMap(), callback))
            return true
        }
        // While detached or not ready, the request is buffered with a copy of the arguments and
        // the current uid, and runPendingCallback is scheduled for 8000 ms later. Any earlier
        // buffered request is dropped.
        if (channel == null || !flutterReady) {
            clearPending()
            pendingArguments = arguments.toMap()
            pendingCallback = callback
            pendingUid = AccountHolder.getUid()
            mainHandler.postDelayed(pendingTimeoutTask, 8000L)
            return true
        }
        // On the ready path a stale buffered request is discarded before the new one is
        // dispatched.
        clearPending()
        dispatchPending(arguments, callback)
        // Every path returns true, so callers cannot use the result to tell dispatched from
        // buffered.
        return true
    }

    /**
     * Removing the timeout first keeps a discarded request's callback from firing later.
     */
    private fun clearPending() {
        mainHandler.removeCallbacks(pendingTimeoutTask)
        pendingArguments = null
        pendingCallback = null
        pendingUid = null
    }

    /**
     * The callback runs when Flutter answers true, when no channel is attached (started is false),
     * or when the invoke throws. A false answer, an error or notImplemented from Flutter leaves it
     * uncalled.
     */
    private fun dispatchPending(arguments: Map<String, Any?>, callback: (() -> Unit)?) {
        try {
            val started = openFileWithResult(arguments) { success ->
                if (success) {
                    callback?.invoke()
                }
            }
            if (!started) {
                callback?.invoke()
            }
        } catch (ex: Exception) {
            Log.e(TAG, "continue watching dispatch failed: ${ex.javaClass.simpleName}")
            callback?.invoke()
        }
    }

    @JvmStatic
    fun runPendingCallback() {
        // The callback runs only if arguments were actually buffered, and those arguments are
        // discarded unopened. The timeout is not removed here, which is harmless when the timeout
        // itself is the caller.
        val callback = pendingCallback
        val hasPending = pendingArguments != null
        pendingArguments = null
        pendingCallback = null
        pendingUid = null
        if (hasPending) {
            callback?.invoke()
        }
    }

    /**
     * This and the next four helpers pass their arguments straight through and ignore any reply.
     */
    fun openDocOverviewDialog(arguments: Map<String, Any?>) {
        channel?.invokeMethod("openDocOverviewDialog", arguments)
    }

    fun openReferencesDialog(arguments: Map<String, Any?>) {
        channel?.invokeMethod("openReferencesDialog", arguments)
    }

    fun openResourceDialog(arguments: Map<String, Any?>) {
        channel?.invokeMethod("openResourceDialog", arguments)
    }

    fun preloadReferencesData(arguments: Map<String, Any?>) {
        channel?.invokeMethod("preloadReferencesData", arguments)
    }

    fun previewFileWithBasicInfo(arguments: Map<String, Any?>) {
        channel?.invokeMethod("previewFileWithBasicInfo", arguments)
    }

    /**
     * 触发Flutter端打开文件
     * @param arguments 需要透传给Flutter的参数
     */
    fun openFile(arguments: Map<String, Any?>): Boolean {
        // True means only that the call was sent. No result is awaited.
        val ch = channel ?: return false
        ch.invokeMethod("openFile", arguments)
        return true
    }

    /**
     * 触发Flutter端打开文件，处理结果通过resultCallback回传
     * @return 通道是否可用
     */
    fun openFileWithResult(arguments: Map<String, Any?>, resultCallback: Callback2<Boolean, Unit>): Boolean {
        // Only a reply of exactly true counts as success. A true return means the channel existed,
        // so one of the three reply paths will eventually call resultCallback.
        val ch = channel ?: return false
        ch.invokeMethod("openFile", arguments, object : MethodChannel.Result {
            override fun success(@androidx.annotation.Nullable result: Any?) {
                resultCallback(result == true)
            }

            override fun error(code: String, @androidx.annotation.Nullable message: String?, @androidx.annotation.Nullable details: Any?) {
                resultCallback(false)
            }

            override fun notImplemented() {
                resultCallback(false)
            }
        })
        return true
    }

    // region save_as_list
    fun saveSelectFile(arguments: Map<String, Any?>) {
        channel?.invokeMethod("saveSelectFile", arguments)
    }

    /**
     * source and from are set first. routeParams are then merged at the top level and can
     * overwrite those keys, while statParams is nested under its own key.
     */
    fun openSearchPage(
        source: String = "",
        from: String = "",
        statParams: Map<String, String>? = null,
        routeParams: Map<String, Any?>? = null
    ) {
        val args = mutableMapOf<String, Any?>("source" to source, "from" to from)
        if (statParams != null) {
            args["statParams"] = statParams
        }
        if (routeParams != null) {
            args.putAll(routeParams)
        }
        channel?.invokeMethod("openSearchPage", args)
    }

    // endregion
    // region notify_eve_module_feature_homepage
    fun switchHomeBottomBar(tabName: String, callback: Callback2<Boolean, Unit>?) {
        // Any success reply counts as true whatever its value. With no channel, callback is never
        // called.
        channel?.invokeMethod("onSwitchHomeBottomBar", mutableMapOf("tabName" to tabName),
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    callback?.invoke(true)
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    callback?.invoke(false)
                }

                override fun notImplemented() {
                    callback?.invoke(false)
                }
            })
    }
    // endregion

    // region show_cloud_file_selector
    /**
     * 显示云侧文件选择器
     * @param arguments 透传给 Flutter FileSelector 的参数
     * @param onSuccess 选择成功回调
     * @param onError 失败回调，参数为错误码和错误信息
     * @return 是否请求已成功发出（Flutter 引擎就绪时为 true）
     */
    fun showCloudFileSelector(
        arguments: Map<String, Any?>,
        onSuccess: Callback2<Any?, Unit>,
        onError: BiFunction2<String, String, Unit>
    ): Boolean {
        // Unlike dispatchOrDefer, nothing is buffered: a missing channel or an engine that is not
        // yet ready returns false at once.
        val ch = channel ?: return false
        if (!flutterReady) return false

        // Throwable is caught so that a failed invoke reaches onError with the code invoke_failed.
        // The method still returns true in that case.
        try {
            ch.invokeMethod("showCloudFileSelector", arguments, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    onSuccess(result)
                }

                override fun error(code: String, errorMessage: String?, details: Any?) {
                    onError(code, errorMessage ?: "")
                }

                override fun notImplemented() {
                    // A missing Flutter handler is reported under the fixed code not_implemented.
                    onError("not_implemented", "Flutter 未实现文件选择器")
                }
            })
        } catch (e: Throwable) {
            Log.e(TAG, "showCloudFileSelector failed", e)
            val message = e.message ?: e.javaClass.simpleName
            onError("invoke_failed", message)
        }
        return true
    }
    // endregion

}
