/*
 * Adapts a ChatFileUploader to the ChatUploader interface for UploadItem lists. upload turns each
 * item into an upload file and wraps it in an UploadTask inside one shared UploadSession. It also
 * records an UploadTaskWrapper that pairs the task with the caller's item. All work runs in
 * coroutines on a main-thread scope, where uploadInternal handles wrappers in order and reports
 * timing to UploadTraceReporter and outcomes to every registered UploadListener. Progress comes
 * through one progressListener attached to each task and is mapped back to the caller's item by
 * task id, while tasks and batch persist across upload, retry and cancel until release cancels the
 * scope and drops the uploader.
 */
package com.alrivik.chat_native.upload

import android.util.Log
import com.bririlin.kmp.base.net.NetworkMonitor
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploader
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.config.BizType
import com.alrivik.chat.trace.ChatTrace
import com.alrivik.chat.trace.TraceEvent2
import com.alrivik.chat.trace.Type
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.upload.UploadFile2
import com.alrivik.chat.upload.serivce.AuditStatus
import com.alrivik.chat.upload.serivce.ChatFileUploader
import com.alrivik.chat.upload.serivce.ChatFileUploaderFactory
import com.alrivik.chat.upload.serivce.UploadProgressListener
import com.alrivik.chat.upload.serivce.UploadResult
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadTask
import com.alrivik.chat_native.config.AgentConfig
import com.alrivik.chat_native.config.AgentControl
import com.alrivik.chat_native.config.ChatNativeConfigProvider
import app.ui.FileTypeResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import listener.UploadListener
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 上传适配器
 *
 * 封装 [ChatFileUploader]，对外仅暴露 [ChatUploader] 接口。
 * 通过延迟初始化 ([Lazy]) 从 [ChatNativeConfigProvider] 获取配置并创建上传器实例；
 * 在 [release] 时释放上传器。
 */
class NativeChatUploaderAdapter() : ChatUploader<UploadItem, UploadResult> {

    /** 配置延迟初始化持有者，首次访问时通过 [defaultConfig] 获取 [AgentConfig] */
    private val configHolder = lazy { defaultConfig() }
    /** [ChatFileUploader] SDK 核心上传器实例，由 [configHolder] 驱动初始化 */
    private var uploader: ChatFileUploader? = null
    /** 当前所属的上传批次会话，[upload] 时绑定 */
    private var batch: UploadSession? = null
    /** 协程作用域，在 [Dispatchers.Main] 上执行上传逻辑 */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /** 已注册的上传监听器列表 */
    private var listeners = mutableListOf<UploadListener<UploadItem>>()
    /** 当前活跃的上传任务列表，线程安全 */
    private val tasks: CopyOnWriteArrayList<UploadTaskWrapper> = CopyOnWriteArrayList()
    /** 是否已释放，释放后不再发起上传，线程安全 */
    private var released = AtomicBoolean(false)

    /**
     * 使用注入的 [ChatFileUploader] 构造上传适配器。
     */
    constructor(injectUploader: ChatFileUploader) : this() {
        // Kotlin runs the primary constructor and the init block before this body, so init has
        // already built an uploader from config when one was available; this assignment replaces
        // it with the injected instance.
        uploader = injectUploader
    }

    /**
     * On both constructors uploader is still null here, so the check always passes; if
     * defaultConfig yields null no uploader is built, and upload, retry and cancel then return
     * without doing work.
     */
    init {
        if (uploader == null) {
            // Reading value forces the lazy holder, which calls defaultConfig once and caches the
            // result for any later read.
            configHolder.value?.let { config ->
                val uploadSessionId = UUID.randomUUID().toString()
                // The same random UUID is the uploader's traceId and the sessionId of the trace
                // event below, linking this uploader to its reported trace; the cast throws
                // ClassCastException if the factory returns another type.
                uploader = ChatFileUploaderFactory.createUploader(
                    bizId = BizType.bizId(),
                    subBizId = null,
                    traceId = uploadSessionId,
                    uploadConfig = config.uploadConfig()
                ) as ChatFileUploader
                val traceBizName = config.bizConfig.sceneName
                ChatTrace.report(
                    TraceEvent2(
                        sessionId = uploadSessionId,
                        eventBizType = Type.BIZ,
                        eventBizId = BizType.bizId(),
                        eventBizName = traceBizName
                    )
                )
            }
        }
    }

    /** 进度监听器，接收 [UploadTask] 的进度回调并转发给业务层 */
    private val progressListener: UploadProgressListener =
        UploadProgressListener { uploadTask, data, progress ->
            onProgress(this, uploadTask, data, progress)
        }

    /** 返回当前批次会话，尚未创建时为 null */
    override fun getExtraParams(fileItem: List<UploadItem>): UploadSession? = batch

    /**
     * 注册上传监听器。
     *
     * 重复注册自动去重，防止同一个监听器被多次添加。
     */
    override fun addListener(listener: UploadListener<UploadItem>) {
        // Uses equals on the listener, so one already present is not added again and gets each
        // callback only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Removes the first equal entry; removing a listener that was never added changes nothing.
     */
    override fun removeListener(listener: UploadListener<UploadItem>) {
        listeners.remove(listener)
    }

    /**
     * 重试指定文件的上传。
     *
     * @param fileItem 需要重试的上传项
     */
    override fun retry(fileItem: UploadItem) {
        // Matches the caller's item by equals and reuses its existing wrapper, so the retried task
        // keeps its id, its session and the progressListener already attached to it.
        val uploadTaskWrapper = tasks.find { it.originFile == fileItem }
        val uploader = this.uploader
        if (uploadTaskWrapper != null && uploader != null) {
            scope.launch {
                uploadInternal(mutableListOf(uploadTaskWrapper))
            }
        }
    }

    /**
     * 取消指定文件的上传任务。
     *
     * 从会话中移除对应文件并通知监听器；
     * 若会话内已无任务，则调用 [ChatFileUploader.bindSessionId] 并传入 "user remove"。
     */
    override fun cancel(searchFileItem: UploadItem) {
        // Returns at once if no upload has created a session yet or if release has cleared the
        // uploader.
        scope.launch {
            val session = batch ?: return@launch
            val chatUploader = uploader ?: return@launch
            val targetTaskWrapper: UploadTaskWrapper? = tasks.find {
                it.originFile == searchFileItem
            }
            if (targetTaskWrapper == null) {
                // Reached when the item was never uploaded through this adapter or was already
                // removed; only the session's remaining task count is logged.
                Log.i("ChatUpload", "delete file fail, remain is ${session.tasks.size}")
            } else {
                chatUploader.configureSession(session, targetTaskWrapper.uploadTask.data)
                // After removal, progress callbacks for this task no longer find a wrapper in
                // onProgress and are not forwarded to listeners.
                tasks.remove(targetTaskWrapper)
                listeners.forEach {
                    it.onRemoved(searchFileItem)
                }
            }
            // session.tasks is the session's own collection, not the adapter's tasks list, and
            // this check runs even when no wrapper matched; stopSession gets the reason "user
            // remove", and batch still refers to the stopped session afterwards.
            if (session.tasks.isEmpty()) {
                chatUploader.stopSession(session, "user remove")
            }
        }
    }

    /**
     * 释放上传适配器的所有资源。
     *
     * 调用上传器自身的 [ChatFileUploader.release] 方法做清理，
     * 将上传器引用置空并标记为已释放。
     */
    override fun release() {
        // Cancels the scope first so coroutines from upload, retry and cancel are cancelled before
        // the uploader they captured is released; a cancelled scope cannot launch again, so the
        // adapter cannot be used after this.
        scope.cancel()
        uploader?.release()
        // The reference and the flag change together under the adapter's monitor; on a repeated
        // release compareAndSet leaves the flag true and uploader is already null, so the
        // uploader's release is not called twice.
        synchronized(this) {
            uploader = null
            released.compareAndSet(false, true)
        }
        batch = null
    }

    /**
     * 发起文件上传。
     *
     * 将业务层传入的 [UploadItem] 列表转换为 [UploadTask]，
     * 并绑定到新建的或现有的 [UploadSession] 会话中，随后异步执行上传。
     *
     * @param fileItem 待上传文件项列表
     */
    override fun upload(fileItem: MutableList<UploadItem>) {
        // This is checked before launching; work that has already been scheduled is cancelled
        // together with the scope on release.
        if (released.get()){
            return
        }
        // Captured before launching so the coroutine uses this instance even if release clears the
        // field later; uploadInternal rereads the field and stops if it is null by then.
        val uploader = uploader ?: return
        scope.launch {
            val fileList = fileItem.map {
                // map keeps order, so fileList[i] is built from fileItem[i].
                UploadFileFactory.createUploadFile(it.filePath, name = it.fileName)
            }
            var session = batch
            // The first upload creates the session and stores it in batch; later uploads reuse it
            // until release sets batch to null.
            if (session == null) {
                session = uploader.createSession(null)
                batch = session
            }
            val tasks = fileList.map {
                UploadTask(
                    session = session,
                    data = it
                )
            }
            tasks.forEach {
                // Every task gets the same listener instance; onProgress tells tasks apart only by
                // task id.
                it.addListener(progressListener)
            }
            // Pairs tasks with caller items by index: for items A and B, tasks[0] wraps A and
            // tasks[1] wraps B.
            val cpy = tasks.mapIndexed { index, uploadTask ->
                UploadTaskWrapper(uploadTask, fileItem[index])
            }
            // The local tasks shadows the field, so the qualifier is needed to add the wrappers to
            // the shared list that retry, cancel and onProgress search.
            this@NativeChatUploaderAdapter.tasks.addAll(cpy)
            uploadInternal(cpy)
        }
    }

    companion object {
        /**
         * 上传进度回调
         */
        private fun onProgress(
            adapter: NativeChatUploaderAdapter,
            uploadTask: UploadTask,
            data: UploadFile2,
            progress: Float
        ) {
            // toInt truncates the scaled value, so a progress of 0.457 is sent as 45 and 1.0 as
            // 100; updates for tasks not in the list are dropped.
            adapter.tasks.find { it.uploadTask.id == uploadTask.id }?.let {
                adapter.listeners.forEach { listener ->
                    listener.onProgress(it.originFile, (progress * 100).toInt())
                }
            }
        }

        /**
         * 获取默认 Agent 配置。
         *
         * 通过 [ChatNativeConfigProvider] 获取配置提供者，
         * 读取 [BizType] 默认类型下的 [AgentControl]，
         * 并返回其对应的 [AgentConfig]。
         */
        private fun defaultConfig(): AgentConfig? {
            // Only the control for BizType.defaultType() is read; a null AgentConfig leaves the
            // adapter without an uploader.
            val provider = ChatNativeConfigProvider.instance()
            val agentControl = provider.agentControl(BizType.defaultType())
            return agentControl.agentConfig()
        }

        private suspend fun NativeChatUploaderAdapter.uploadInternal(
            list: List<UploadTaskWrapper>
        ) {
            val traceReporter = UploadTraceReporter
            // The cost is measured from each file's own startTime up to the moment of reporting,
            // so it covers that file's review or upload call.
            fun reportUpload(
                uploadTaskWrapper: UploadTaskWrapper,
                traceInfo: TraceRecord,
                result: UploadResult,
                startTime: Long
            ) {
                val uploadTask = uploadTaskWrapper.uploadTask
                val finishTime = System.currentTimeMillis()
                traceReporter.reportUpload(
                    innerCost = finishTime - startTime,
                    record = traceInfo,
                    result = result
                )
            }
            // Reread from the adapter so an uploader cleared by release stops the whole list
            // before any file is handled.
            val chatUploader = this@uploadInternal.uploader ?: return
            // Wrappers are handled in list order; return@forEach moves to the next wrapper instead
            // of leaving uploadInternal.
            list.forEach { wrapper ->
                val traceInfo = traceReporter.createTraceInfo(wrapper.uploadTask)
                val startTime = System.currentTimeMillis()
                // Non-local data goes to reviewLocally instead of executeTask and skips the
                // connectivity check; after reporting, the loop moves on without reaching
                // executeTask.
                if (!wrapper.uploadTask.data.isLocal) {
                    val result = chatUploader.reviewLocally(wrapper.uploadTask)
                    ULog.e("ChatUpload", "Not local file upload result $result")
                    reportUpload(wrapper, traceInfo, result, startTime)
                    if (result.success) {
                        //审核未通过
                        if (result.auditStatus == AuditStatus.NOT_APPROVED) {
                            // A successful result with NOT_APPROVED still reaches onComplete, but
                            // the item's status is set to 2 first, so listeners receive it already
                            // changed.
                            wrapper.originFile.status = 2
                        }
                        listeners.forEach {
                            // finishTime is read per listener, so the duration can differ slightly
                            // from one listener to the next.
                            val finishTime = System.currentTimeMillis()
                            it.onComplete(
                                wrapper.originFile,
                                finishTime - startTime,
                                wrapper.originFile.getFileSize(),
                                isCloud = false,
                                null
                            )
                        }
                    } else {
                        listeners.forEach {
                            it.onError(
                                wrapper.originFile,
                                result.code.toString(),
                                result.msg ?: "",
                                mutableMapOf()
                            )
                        }
                    }
                    return@forEach
                } else {
                    // Only local files are checked for connectivity; without it a failure with
                    // code -9999 is traced, and listeners get "No Net" as both code and message
                    // with no upload attempted.
                    if (!NetworkMonitor.isConnected()) {
                        reportUpload(
                            wrapper,
                            traceInfo,
                            UploadResult(
                                success = false,
                                code = -9999,
                                msg = "No Net"
                            ),
                            startTime
                        )
                        listeners.forEach {
                            it.onError(
                                wrapper.originFile,
                                "No Net",
                                "No Net",
                                mutableMapOf()
                            )
                        }
                        return@forEach
                    }
                }
                // Reached only for local files when a connection is present.
                val result = chatUploader.executeTask(wrapper.uploadTask)
                ULog.e("ChatUpload", "local file upload result $result")
                reportUpload(wrapper, traceInfo, result, startTime)
                if (result.success) {
                    listeners.forEach {
                        val finishTime = System.currentTimeMillis()
                        it.onComplete(
                            wrapper.originFile,
                            finishTime - startTime,
                            wrapper.originFile.getFileSize(),
                            isCloud = false,
                            null
                        )
                    }
                } else {
                    // The numeric code is passed as a string and a null msg becomes an empty
                    // string; unlike the reviewLocally branch, no item status is changed here.
                    listeners.forEach {
                        it.onError(
                            wrapper.originFile,
                            result.code.toString(),
                            result.msg ?: "",
                            mutableMapOf()
                        )
                    }
                }
            }
        }
    }
}
