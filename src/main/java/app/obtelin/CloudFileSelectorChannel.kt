/*
 * Runs a cloud-drive file picker through a Flutter plugin and reports exactly one SelectorResult
 * per accepted select call. The select method reserves a busy flag and numbers the session, then
 * either opens the picker at once or first waits for login through a registered listener. Opening
 * runs on the main thread; if the plugin call returns false, the engine is pre-warmed and the call
 * is retried every 50 ms until it succeeds or 15 s pass. The raw map the plugin returns is checked
 * and turned into a success, cancel or error result. The cancel method bumps the session number so
 * late callbacks are dropped.
 */
package app.obtelin

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.skbase.belmevia.SKCloudFileType
import com.alrivik.feature.flutter.FlutterStartupManager
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import belmevia.FileSelector
import belmevia.SelectedFile
import belmevia.SelectorRequest
import belmevia.SelectorResult
import account.AccountLoginHelper
import account.LoginStateListener

/**
 * FileSelector 实现——通过 Flutter 弹出云盘文件选择器。
 *
 * AtomicBoolean.compareAndSet 在回调入口原子抢锁，保证 callback 恰好调用一次；
 * 取消时通过 sessionId 递增使飞行中的异步回调整体失效，不向已取消会话回传结果；
 * 当前在主线程时直接回复，否则切到主线程回复。
 */
class CloudFileSelectorChannel : FileSelector {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True from an accepted select until its one result is delivered or cancel runs; only one
     * selection may be open at a time.
     */
    private val openState = AtomicBoolean(false)
    /**
     * Each select and each cancel increments this, so a callback holding an older number knows its
     * session is gone.
     */
    private val sessionId = AtomicLong(0)
    private val activeListener = AtomicReference<LoginStateListener?>(null)
    /**
     * The engine-wait runnable currently queued on mainHandler, kept so cancel or a new wait can
     * remove it.
     */
    private val pendingPoll = AtomicReference<Runnable?>(null)

    override fun select(request: SelectorRequest, callback: FileSelector.ResultCallback): Boolean {
        // A second select while one is open gets a selector_busy error and false, and leaves the
        // open session untouched.
        if (!openState.compareAndSet(false, true)) {
            replyOnMainThread(
                callback,
                SelectorResult.ofError("selector_busy", "Cloud file selector is already open")
            )
            return false
        }
        val currentSession = sessionId.incrementAndGet()
        // 单入口保证：无论哪条路径终止请求，都先释放 busy 状态再回调；
        // 已取消的会话整体失效，不回传结果。
        val oneShot = FileSelector.ResultCallback { result ->
            if (sessionId.get() == currentSession && openState.compareAndSet(true, false)) {
                // Passing both checks means the session was not cancelled and this is the first
                // result, because the compareAndSet lets only one caller clear the flag.
                replyOnMainThread(callback, result)
            }
        }
        val loggedIn = UserInfoProxy.getInstance().isLogin()
        if (loggedIn) {
            // Already logged in, so the login listener is skipped and the result is whatever the
            // open attempt returns.
            return ensureEngineAndOpen(request, oneShot, currentSession)
        }
        // 未登录：先拉起登录页，登录完成后再进入 ensureEngine 流程
        val completed = AtomicBoolean(false)
        val listener = object : LoginStateListener {
            private fun finish(result: SelectorResult?) {
                // Guards against both onCompleted and onLoginCancel arriving, so the listener is
                // removed and acted on only once.
                if (!completed.compareAndSet(false, true)) return
                activeListener.compareAndSet(this, null)
                AccountLoginHelper.getInstance().removeLoginStateListener(this)
                if (result != null) {
                    oneShot.onResult(result)
                } else if (sessionId.get() == currentSession && openState.get()) {
                    // Login finished, but the picker opens only if the session has not been
                    // cancelled meanwhile.
                    ensureEngineAndOpen(request, oneShot, currentSession)
                }
            }

            override fun onCompleted() {
                finish(null)
            }

            override fun onLoginCancel() {
                // 用户主动关闭登录页 -> 视为取消，晚到的登录成功回调不再重开
                finish(SelectorResult.ofCancelled(request.fileType))
            }

            // These events are ignored; only onCompleted and onLoginCancel end the wait for login.
            override fun onLogout() {}
            override fun onAuthSuccess() {}
            override fun onVipStatusChanged() {}
            override fun onUserInfoUpdated() {}
            override fun onLoginSuccess() {}
        }
        activeListener.set(listener)
        // Stored in activeListener first so that cancel can unregister it even before any login
        // event arrives.
        AccountLoginHelper.getInstance().addLoginStateListener(listener)
        // Re-check the login state after the listener is registered.
        if (UserInfoProxy.getInstance().isLogin()) {
            // Covers a login that completed between the first check and registering the listener,
            // which would otherwise leave the request waiting.
            listener.onCompleted()
        } else {
            UserInfoProxy.getInstance().showLoginWindow()
        }
        // True here means the request is pending, not that a file was chosen.
        return true
    }

    /**
     * Returns true whenever the request is still in progress or was dropped as stale, and false
     * only when pre-warming throws.
     */
    private fun ensureEngineAndOpen(request: SelectorRequest, callback: FileSelector.ResultCallback, session: Long): Boolean {
        // A stale or cancelled session ends silently, since oneShot would discard any result
        // anyway.
        if (sessionId.get() != session || !openState.get()) return true
        // 非主线程时切到主线程再执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { ensureEngineAndOpen(request, callback, session) }
            return true
        }
        // A true return ends the work here; the plugin's own callbacks deliver the result later.
        if (sendOpenRequest(request, callback)) return true
        // 引擎未就绪 -> 预热 + 轮询重试
        try {
            // If preWarmEngine throws, no poll is scheduled and the error reaches the caller
            // through oneShot.
            FlutterStartupManager.getInstance().preWarmEngine()
            scheduleEngineWait(request, callback, session)
            return true
        } catch (t: Throwable) {
            callback.onResult(
                SelectorResult.ofError(
                    "flutter_engine_init_failed",
                    t.message ?: t.javaClass.simpleName
                )
            )
            return false
        }
    }

    private fun sendOpenRequest(request: SelectorRequest, callback: FileSelector.ResultCallback): Boolean {
        // 每次请求的单次回调保护
        val done = AtomicBoolean(false)
        // The map keys and values form the request protocol; result_mode and protocol_version must
        // match what mapToResult expects, version 1.
        val args = mapOf(
            "selector_type" to request.mode.wireValue,
            "download_on_confirm" to true,
            "initial_pdf" to (request.fileType == SKCloudFileType.PDF),
            "result_mode" to "structured",
            "protocol_version" to 1,
            "scene" to request.scene.wireValue,
            "max_pdf_pages" to request.minCount,
            "max_image_items" to request.maxCount,
        )
        // A false return makes the caller start the engine wait, which calls this again with a new
        // done flag.
        return CloudAppPlugin.showCloudFileSelector(
            args,
            { result -> parseSelectorResult(done, callback, result) },
            { code, message -> reportError(done, callback, code, message) },
        )
    }

    private fun parseSelectorResult(done: AtomicBoolean, callback: FileSelector.ResultCallback, raw: Any?) {
        // The per-attempt done flag lets only the first of the success and error callbacks
        // through.
        if (!done.compareAndSet(false, true)) return
        val payload = mapToResult(raw)
        replyOnMainThread(callback, payload)
    }

    private fun Any?.toSafeString(): String = if (this == null) "" else this.toString()

    /**
     * Any shape problem becomes an error result instead of an exception, so the caller always
     * receives one result.
     */
    private fun mapToResult(raw: Any?): SelectorResult {
        val map = raw as? Map<*, *> ?: return SelectorResult.ofError(
            "invalid_result", "Cloud file selector returned an invalid result"
        )
        // Accepts a number or a numeric string: 1 and "1" both give 1, while "v1" or a missing key
        // give 0 and are rejected below.
        val protocolVersion = when (val value = map["protocol_version"]) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull() ?: 0
            else -> 0
        }
        if (protocolVersion != 1) {
            return SelectorResult.ofError(
                "unsupported_protocol", "Unsupported cloud file selector result version"
            )
        }
        // Parsed before the status check, so a cancel result carries whatever type the map named,
        // or null.
        val selectorType = SKCloudFileType.fromWireValue(map["selector_type"].toSafeString())
        return when (map["status"].toSafeString()) {
            "cancel" -> SelectorResult.ofCancelled(selectorType)
            "error" -> SelectorResult.ofError(
                map["error_code"].toSafeString().ifEmpty { "selector_error" },
                map["error_message"].toSafeString(),
            )
            "success" -> {
                // Only success needs a valid type; cancel and error pass through without one.
                if (selectorType == null) {
                    return SelectorResult.ofError(
                        "invalid_selector_type", "Cloud file selector returned an invalid type"
                    )
                }
                val rawFiles = map["files"] as? List<*> ?: return SelectorResult.ofError(
                    "invalid_files", "Cloud file selector returned invalid files"
                )
                // Entries that are not maps, or lack a local path or name, are dropped; a
                // total_size of "12x" becomes 0.
                val files = rawFiles.mapNotNull { item ->
                    val fileMap = item as? Map<*, *> ?: return@mapNotNull null
                    val localPath = fileMap["file_local_path"].toSafeString()
                    val name = fileMap["file_name"].toSafeString()
                    if (localPath.isBlank() || name.isBlank()) return@mapNotNull null
                    SelectedFile(
                        fileMap["fid"].toSafeString(),
                        name,
                        localPath,
                        fileMap["content_type"].toSafeString(),
                        when (val value = fileMap["total_size"]) {
                            is Number -> value.toLong()
                            is String -> value.toLongOrNull() ?: 0L
                            else -> 0L
                        },
                    )
                }
                // If every entry was dropped, for example files holding two entries without local
                // paths, the whole result is download_failed.
                if (files.isEmpty()) SelectorResult.ofError("download_failed", "No file downloaded")
                else SelectorResult.ofSuccess(selectorType, files)
            }
            else -> SelectorResult.ofError(
                "invalid_status", "Cloud file selector returned an invalid status"
            )
        }
    }

    /**
     * Shares the done flag with parseSelectorResult; an empty code is replaced by selector_error.
     */
    private fun reportError(done: AtomicBoolean, callback: FileSelector.ResultCallback, code: String, message: String) {
        if (!done.compareAndSet(false, true)) return
        replyOnMainThread(
            callback,
            SelectorResult.ofError(code.ifEmpty { "selector_error" }, message)
        )
    }

    override fun cancel() {
        // Incremented first, so any callback already running sees a different session and delivers
        // nothing.
        sessionId.incrementAndGet()
        pendingPoll.getAndSet(null)?.let { mainHandler.removeCallbacks(it) }
        activeListener.getAndSet(null)?.let {
            AccountLoginHelper.getInstance().removeLoginStateListener(it)
        }
        // Cleared last, after the old poll and listener are removed, so a new select can begin at
        // once; the cancelled caller receives no result.
        openState.set(false)
    }

    private fun replyOnMainThread(callback: FileSelector.ResultCallback, result: SelectorResult) {
        // On the main thread the callback runs synchronously inside this call; elsewhere it is
        // posted.
        if (Looper.myLooper() == Looper.getMainLooper()) callback.onResult(result)
        else mainHandler.post { callback.onResult(result) }
    }

    private fun scheduleEngineWait(
        request: SelectorRequest,
        callback: FileSelector.ResultCallback,
        session: Long,
    ) {
        // 最多等待 15s
        val deadline = SystemClock.uptimeMillis() + 15_000L
        // lateinit lets the runnable refer to itself, for re-posting and for compareAndSet on
        // pendingPoll.
        lateinit var retry: Runnable
        retry = Runnable {
            if (sessionId.get() == session && openState.get()) {
                if (sendOpenRequest(request, callback)) {
                    // compareAndSet clears pendingPoll only if it still holds this runnable,
                    // leaving a newer poll in place.
                    pendingPoll.compareAndSet(retry, null)
                    return@Runnable
                }
                // With a 50 ms delay and a 15 000 ms deadline this gives about 300 attempts before
                // the timeout error.
                if (SystemClock.uptimeMillis() >= deadline) {
                    pendingPoll.compareAndSet(retry, null)
                    callback.onResult(
                        SelectorResult.ofError(
                            "flutter_engine_not_ready",
                            "Flutter engine initialization timed out"
                        )
                    )
                } else {
                    mainHandler.postDelayed(retry, 50)
                }
            } else {
                // 会话已被取消或会话切换，结束轮询
                pendingPoll.compareAndSet(retry, null)
            }
        }
        // getAndSet 原子替换并清理旧的轮询
        pendingPoll.getAndSet(retry)?.let { mainHandler.removeCallbacks(it) }
        // The first retry runs 50 ms later rather than at once, since sendOpenRequest has just
        // returned false.
        mainHandler.postDelayed(retry, 50)
    }
}
