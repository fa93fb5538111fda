/*
 * Waits for the upload task tied to a question to finish and records the outcome on that question.
 * prepare registers an UploadCallback with UploadManager under the bean's task id. It then
 * suspends until onSuccess or onError resumes it, or until three minutes pass, while progress
 * callbacks go to the UploadListener. The resulting metadata is copied onto the image request
 * messages, the bean is saved through the repo, and a QcPrepareResult reports success or the
 * upload's error.
 */
package com.bririlin.qc.service.send.prepare

import app.chat.element.QcQaBean
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.service.send.PrepareProcessor
import com.bririlin.qc.service.send.QcPrepareResult
import com.bririlin.qc.service.send.QcPrepareType
import com.bririlin.qc.service.send.UploadListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import app.log.DelegatingLogger
import app.chat.model.ServiceHolder
import upload.UploadCallback
import upload.UploadManager
import upload.UploadProgress
import upload.UploadResourceInfo
import upload.toResourceInfoJson

class QcSendUploadProcessor(
    private val bizId: String,
    private val repo: QcChatRepo,
) : PrepareProcessor {

  private val type: QcPrepareType = QcPrepareType.UPLOAD

  /**
   * Saves the single bean in a repo scope keyed by bizId and awaits the write, so prepare returns
   * only after the record is stored.
   */
  private suspend fun updateDB(bean: QcQaBean) {
    repo.runInScope(bizId, "update_db") { s ->
      s.saveMessages(listOf(bean), null)
    }.await()
  }

  suspend fun prepare(
      bean: QcQaBean,
      listener: UploadListener
  ): QcPrepareResult {
    val taskId = bean.uploadTaskId
    // With no task id there is nothing to wait for, so the bean comes back unchanged as a success
    // and the database is not touched.
    if (taskId.isNullOrBlank()) {
      return QcPrepareResult(success = true, bean = bean)
    }
    // 仅支持最大等待3分钟
    val result = withTimeoutOrNull(3 * 60 * 1000L) {
      // On timeout this block is cancelled and withTimeoutOrNull yields null. The elvis below
      // replaces that null with a failed result carrying code -1 and no meta.
      suspendCancellableCoroutine<UploadResult> { continuation ->
        val callBack = object : UploadCallback {
          override fun onProgress(progress: UploadProgress) {
            DelegatingLogger.log(Tag, "on update progress $progress")
            listener.onUploadProgress(UploadProgressEvent(progress))
          }

          override fun onError(
              taskId: String,
              code: Int,
              errorMsg: String,
              resources: List<UploadResourceInfo>?
          ) {
            DelegatingLogger.log(Tag, "on error $errorMsg")
            // Drops a late or repeated callback, because resuming the same continuation twice
            // throws.
            if (continuation.isCompleted) {
              return
            }
            // Meta is built only when the error reports resources. Otherwise the failed result's
            // meta is null, and that null is then written into the image messages' metaData.
            val meta = resources?.let { rlist ->
              Json.encodeToString(
                  MapSerializer(String.serializer(), JsonElement.serializer()),
                  mapOf(
                      "resource_infos" to
                          rlist.toResourceInfoJson()
                  )
              )
            }

            continuation.resume(
                UploadResult(
                    taskId, success = false,
                    meta, code, errorMsg
                )
            )
          }

          override fun onInitProgress(listProgress: List<UploadProgress>) {
            DelegatingLogger.log(Tag, "on init progress")
            for (i in listProgress) {
              DelegatingLogger.log(Tag, "on init progress $i")
            }
            listener.onUploadInitProgress(UploadInitProgressEvent(listProgress))
          }

          override fun onSuccess(
              taskId: String,
              result: List<UploadResourceInfo>
          ) {
            // Wraps the resource infos under a single resource_infos key as a JSON object string,
            // the same shape that onError produces.
            val meta = Json.encodeToString(
                MapSerializer(String.serializer(), JsonElement.serializer()),
                mapOf(
                    "resource_infos" to
                        result.toResourceInfoJson()
                )
            )
            DelegatingLogger.log(Tag, "on success")
            if (continuation.isCompleted) {
              return
            }
            continuation.resume(
                UploadResult(
                    taskId, success = true, meta,
                    0, null
                )
            )
          }
        }
        ServiceHolder.getService()
        // Callbacks for this wait arrive only once the callback is registered under the bean's
        // taskId.
        UploadManager.register(taskId, callBack)
      }
    } ?: UploadResult(
        taskId, success = false,
        null, -1, "upload timeout"
    )
    // Only IMAGE messages take the upload meta, and the others are copied as they are. A null
    // message list stays null.
    val uploadMessages = bean.requestMessages?.map { q ->
      if (q.mimeType == QcMimeType.IMAGE.type) {
        DelegatingLogger.log(Tag, "upload finish meta data is ${result.metaInfo}")
        q.copy(metaData = result.metaInfo)
      } else {
        q.copy()
      }
    }
    // 判断是否全部上传成功了
    if (!result.success) {
      // On failure the stored record is marked as an error at the prepare step. The returned
      // result still carries the original bean, not updateBean.
      val updateBean = bean.copy(
          requestMessages = uploadMessages,
          localRequestErrorCode =
              QcQARequestErrorType.PREPARE_ERROR.errorPrefix,
          localRequestStatus = QcQAUIState.MainState.ERROR.dbValue,
          localRequestErrorStep = QcQAUIState.ErrorStep.PREPARE.dbValue,
      )
      updateDB(updateBean)
      return QcPrepareResult(
          success = false,
          bean = bean,
          errorCode = result.errorCode,
          errorMsg = result.errorMsg
      )
    }
    // On success the error code is cleared and responseStatus is set to "1" before saving. The
    // result sets updateBean so the caller continues with newBean.
    val newBean = bean.copy(
        requestMessages = uploadMessages,
        localRequestErrorCode = null,
        responseStatus = "1",
    )
    updateDB(newBean)

    return QcPrepareResult(
        success = true,
        updateBean = true,
        bean = newBean,
    )
  }

  companion object {
    private const val Tag = "zy_chat"
  }
}
