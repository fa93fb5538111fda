package fileupload

import com.uc.framework.fileupdown.upload.UploadCallback
import com.alrivik.files.util.FileThreadManager
import com.alrivik.usbextend.db.FileIdDbTask

class FileIdQueryTask(
    val fileIdLists: List<List<CompositeFileId>>,
    val bizId: String,
    val sourceTag: String,
    val folderId: String,
    val accountKey: String,
    val extraFileList: List<String?>?,
    val uploadCallback: UploadCallback?,
    val userId: String
) : Runnable {
    /**
     * Posts one database task per batch, each with its own DeviceRecordBuilder, so batches share
     * no callback. An empty list posts nothing.
     */
    override fun run() {
        for (fileIdList in fileIdLists){
            val callback =
                DeviceRecordBuilder(bizId, sourceTag, folderId, accountKey, extraFileList, uploadCallback, userId)
            FileThreadManager.post(1, FileIdDbTask(fileIdList, callback))
        }
    }
}
