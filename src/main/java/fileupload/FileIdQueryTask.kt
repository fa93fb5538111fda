/*
 * Splits a file-id lookup into one database task per inner list and posts each task to
 * FileThreadManager. Every task gets its own DeviceRecordBuilder built from the same upload
 * parameters.
 */
package fileupload

import com.uc.framework.fileupdown.upload.FileUploader
import com.alrivik.files.util.FileThreadManager
import com.alrivik.usbextend.db.FileIdDbTask

class FileIdQueryTask(
    val fileIdLists: List<*>,
    val bizId: String,
    val sourceTag: String,
    val folderId: String,
    val accountKey: String,
    val extraFileList: List<*>?,
    val uploadCallback: FileUploader?,
    val userId: String
) : Runnable {
    override fun run() {
        // Each element must be a List, or the cast below throws ClassCastException and stops the
        // remaining posts.
        for (fileIdList in fileIdLists){
            // A new builder per batch means no callback state is shared between batches.
            val callback =
                DeviceRecordBuilder(bizId, sourceTag, accountKey, folderId, extraFileList, uploadCallback, userId)
            FileThreadManager.postTask(1, FileIdDbTask(fileIdList as List<*>, callback))
        }
    }
}
