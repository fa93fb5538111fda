/*
 * Adapts upload manager events for one local file into the two callbacks. Every event is checked
 * against filePath, so several listeners can share the manager and each acts only on its own file.
 * onFinish calls onFail and onPause calls onSuccess with the record. Both then unregister the
 * listener. The remaining events are ignored.
 */
package com.brarelor

import com.uc.framework.fileupdown.upload.FileUploadRecord
import clouddrive.upload2.UploadListener
import com.alrivik.feature.clouddrive.upload.UploadManager

class BrareLorUploadListener(
    private val filePath: String,
    private val onFail: () -> Unit,
    private val onSuccess: Function1<in FileUploadRecord, Unit>
) : UploadListener {
    override fun onStatusChanged(status: Int) {}

    override fun onStart(record: FileUploadRecord) {}

    override fun onProgress(
        record: FileUploadRecord,
        current: Long,
        total: Long
    ) {}

    override fun onFinish(
        record: FileUploadRecord,
        errCode: Int,
        errMessage: String
    ) {
        // Matching is by exact path string, so filePath must equal the path the record reports.
        if (record.filePath == filePath) {
            onFail()
            // Removal happens after the callback returns, so any later event for this file reaches
            // no one.
            UploadManager.getInstance().removeListener(this)
        }
    }

    override fun onCancel(record: FileUploadRecord) {}

    override fun onError(
        record: FileUploadRecord,
        errCode: Int,
        errMessage: String
    ) {}

    override fun onPause(record: FileUploadRecord) {
        if (record.filePath == filePath) {
            onSuccess.invoke(record)
            UploadManager.getInstance().removeListener(this)
        }
    }
}
