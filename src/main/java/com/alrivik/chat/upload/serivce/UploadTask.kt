/*
 * Tracks one file upload in a session: its progress, timing marks, remote key, result and state,
 * and passes progress and state changes to registered listeners. The listener sets are locked on
 * themselves, while progress, state and result are locked on the task. Notifications run as
 * coroutines on the main dispatcher in the task's MainScope, and each one loops over a copy of its
 * listener set. start reports UPLOADING, onFinish stores the result and reports 100% and FINISH
 * before dropping state listeners, and release empties both sets.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFile2
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.log.Logger2
import app.ui.UuidGenerator

class UploadTask(
    val id: String = UuidGenerator.INSTANCE.generateId(),
    val session: UploadSession,
    val data: UploadFile2,
    val config: TaskConfig = TaskConfig(),
    private val progressListeners: LinkedHashSet<UploadProgressListener> = LinkedHashSet(),
    private val stateListeners: LinkedHashSet<UploadStateListener> = LinkedHashSet(),
) {
    var progress: Float = 0f

    var uploadStartTime: Long = 0L

    var ossUploadStartTime: Long = 0L

    var reviewStartTime: Long = 0L

    var reviewRequestStartTime: Long = 0L

    var remoteKey: String? = null

    var result: UploadResult? = null

    var state: TaskState = TaskState.WAITING

    val scope = MainScope()

    var resultDeferred: Deferred<UploadResult>? = null

    fun addListener(listener: UploadProgressListener) {
        synchronized(progressListeners) {
            progressListeners.add(listener)
        }
    }

    fun removeListener(listener: UploadProgressListener) {
        synchronized(progressListeners) {
            progressListeners.remove(listener)
        }
    }

    /** Registers a listener for the task's state changes; one already registered is ignored. */
    fun addStateListener(listener: UploadStateListener) {
        synchronized(stateListeners) {
            stateListeners.add(listener)
        }
    }

    /**
     * The set is copied under its lock and the listeners are called outside it, so a listener that
     * adds or removes listeners during delivery does not change the set being looped over.
     */
    private fun notifyState(task: UploadTask, data: UploadFile2, state: TaskState): Job {
        return scope.launch(Dispatchers.Main.immediate) {
            val listeners: Set<UploadStateListener> = synchronized(stateListeners) {
                stateListeners.toCollection(LinkedHashSet())
            }
            for (listener in listeners) {
                listener.onStateChanged(task, data, state)
            }
        }
    }

    /**
     * With Main.immediate, the block runs at once when the caller is already on the main thread;
     * otherwise it is dispatched there.
     */
    fun onFinish(result: UploadResult): Job {
        return scope.launch(Dispatchers.Main.immediate) {
            synchronized(this@UploadTask) {
                this@UploadTask.result = result
                progress = 1f
                state = TaskState.FINISH
            }
            // 发送100%, 最终状态
            onProgress(
                this@UploadTask,
                data,
                progress,
                true
            )
            notifyState(
                this@UploadTask,
                data,
                state
            )
            // 切换到主线程, 清除监听器
            scope.launch(Dispatchers.Main) {
                synchronized(stateListeners) {
                    stateListeners.clear()
                }
            }
        }
    }

    fun onProgress(
        task: UploadTask,
        data: UploadFile2,
        progress: Float,
        force: Boolean
    ): Job {
        return scope.launch(Dispatchers.Main.immediate) {
            app.log.DelegatingLogger.d("ChatFileUploader", "onProgress:$progress", null)
            // A report that arrives after FINISH without force returns here, leaving progress at 1
            // and notifying no one.
            synchronized(this@UploadTask) {
                // 已经完成了，不再重复报告进度
                if (state == TaskState.FINISH && !force) {
                    return@launch
                }
            }
            synchronized(this@UploadTask) {
                this@UploadTask.progress = progress
            }
            val listeners: Set<UploadProgressListener> = synchronized(progressListeners) {
                progressListeners.toCollection(LinkedHashSet())
            }
            for (listener in listeners) {
                listener.onProgress(task, data, progress)
            }
        }
    }

    /**
     * Only state listeners are told here; the reset of progress to 0 reaches progress listeners
     * only on the next onProgress.
     */
    fun start() {
        synchronized(this) {
            state = TaskState.UPLOADING
            progress = 0f
        }
        notifyState(this, data, TaskState.UPLOADING)
    }

    fun release() {
        // The clearing is queued on the main thread, so notifications already queued there run
        // first with the listeners they copied.
        scope.launch(Dispatchers.Main) {
            synchronized(progressListeners) {
                progressListeners.clear()
            }
            synchronized(stateListeners) {
                stateListeners.clear()
            }
        }
    }
}
