/*
 * Hands an upload's dispose handle to its task's progress entry under the session lock; a task
 * without an entry drops the handle.
 */
package com.alrivik.chat.upload.serivce

class DisposableRegistrar(private val ext: Map<String, String>, private val session: UploadSession, private val task: UploadTask) : UploadResultObserver {
    override fun onResult(disposable: DisposeGuard) {
        synchronized(session) {
            val taskProgress = session.taskProgressMap[task]
            taskProgress?.setHandle(disposable)
        }
    }
}
