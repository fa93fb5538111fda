/*
 * Base for uploaders that turn each file item into a task, run its network request in a coroutine
 * scope and pass the result to a subclass dispatch hook. upload builds tasks with createTask. It
 * then either dispatches them at once when offline, or launches each one through uploadInternal in
 * parallel. Listener changes are launched as coroutines and serialized by a mutex, so they take
 * effect after the call returns.
 */
package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload

import com.bririlin.kmp.base.net.NetworkMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import listener.UploadListener
import kotlin.coroutines.EmptyCoroutineContext

abstract class AbstractUploader<F : Any, R : Any, NET_PARAM : Any, NET_RESP : Any, TASK: UploadTask2<F, NET_RESP, NET_PARAM>> : ChatUploader<F, R> {
    private val taskList: MutableList<TASK> = ArrayList()
    private val listenerList: MutableList<UploadListener<F>> = ArrayList()
    /**
     * No dispatcher is given, so launched coroutines run on Dispatchers.Default.
     */
    private val uploadScope = CoroutineScope(EmptyCoroutineContext)

    // Guards changes to the listener list
    private val mutex = Mutex()

    protected fun getTasks(): MutableList<TASK> = taskList
    protected fun getListeners(): MutableList<UploadListener<F>> = listenerList

    protected fun getScope(): CoroutineScope = uploadScope

    // ====================== 业务实现逻辑 ======================
    companion object {
        private suspend fun <F : Any> addListenerInternal(
            manager: AbstractUploader<F, *, *, *, *>,
            listener: UploadListener<F>
        ) {
            manager.mutex.withLock {
                manager.getListeners().add(listener)
            }
        }

        private suspend fun <F : Any> removeListenerInternal(
            manager: AbstractUploader<F, *, *, *, *>,
            listener: UploadListener<F>
        ) {
            manager.mutex.withLock {
                manager.getListeners().remove(listener)
            }
        }

        /**
         * Runs one task in order: onStart, build the request parameters, send the request, then
         * feed the response back to the task.
         */
        suspend fun <F : Any, NET_PARAM : Any, NET_RESP : Any, TASK : UploadTask2<F, NET_RESP, NET_PARAM>> uploadInternal(
            manager: AbstractUploader<F, *, NET_PARAM, NET_RESP, TASK>,
            task: TASK
        ) {
            task.onStart()
            val response = task.request(task.buildNetParam())
            task.onResponse(response)
            // A task whose state became CANCELED is not dispatched; any other state reaches
            // dispatchTask.
            if (task.state != State.CANCELED) {
                manager.dispatchTask(task)
            }
        }
    }
    // ====================== 抽象方法 ======================
    abstract fun createTask(item: F): TASK
    abstract fun dispatchTask(task: TASK)
    // ====================== 接口重写 ======================
    override fun upload(fileItem: MutableList<F>) {
        val tasks = fileItem.map { createTask(it) }

        // When offline, every task is marked unavailable and dispatched without a request.
        if (!NetworkMonitor.viewModel.isConnected()) {
            tasks.forEach {
                it.onNetworkUnavailable()
                dispatchTask(it)
            }
            return
        }

        // 启动任务，并行
        tasks.forEach {task->
            getScope().launch { uploadInternal(this@AbstractUploader, task) }
        }

    }

    override fun retry(fileItem: F) {
        // Matches by equality of the file item; the first match wins.
        val task = getTasks().firstOrNull { it.file == fileItem }
        if (task != null) {
            getScope().launch { uploadInternal(this@AbstractUploader, task) }
        } else {
            // With no matching task, the item goes through the full upload path, including the
            // network check.
            getScope().launch { upload(mutableListOf(fileItem)) }
        }
    }

    override fun cancel(item: F) {

    }

    override fun addListener(listener: UploadListener<F>) {
        // The add happens later in a coroutine, so the listener may not be registered yet when
        // this returns.
        getScope().launch { addListenerInternal(this@AbstractUploader, listener) }
    }

    override fun removeListener(listener: UploadListener<F>) {
        getScope().launch { removeListenerInternal(this@AbstractUploader, listener) }
    }

    override fun release() {

    }

}
