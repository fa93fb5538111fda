/*
 * Prunes an upload session's task map in place, keeping only tasks whose data path exactly equals
 * a URL in the shown list; a null session is left alone.
 */
package app.chat.aitool3

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadTask

object UploadListFilter {
    fun retainShownTasks(session: UploadSession?, showList: List<UploadItem>) {
        // Survivors are collected into a separate map so the task map is not modified while its
        // values are being iterated.
        val retainedTasks = mutableMapOf<String, UploadTask>()
        val showUrlSet = showList.map { it.url }.toHashSet()

        session?.tasks?.values?.forEach { task ->
            if (showUrlSet.contains(task.data.path)) {
                retainedTasks[task.id] = task
            }
        }

        session?.tasks?.size
        session?.tasks?.clear()
        session?.tasks?.putAll(retainedTasks)
        session?.tasks?.size
    }
}
