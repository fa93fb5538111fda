package chat.question

import app.chat.model.QcQuestion
import chat.bridge.CameraCaptureParams
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alrivik.chat.upload.serivce.UploadTask
import com.alrivik.chat_native.contentview.data_model.ChatQaItem
import com.alrivik.chat_native.contentview.data_model.MediaContent
import com.bririlin.qc.api.QcMimeType

/**
 * The image part of a question sent in the chat: the images uploaded for it ([uploadTasks]), a
 * question handed over whole ([question]), or the files the chat was given ([resourceSource]).
 *
 * Sent to the chat service as an image question whose meta data lists the images under
 * "resource_infos" (the form the sent image card reads back); a question handed over whole is sent
 * as it is.
 */
data class ImageChatQuestion(
    val uploadTasks: List<UploadTask>? = null,
    val question: app.chat.model.QcQuestion? = null,
    val resourceSource: CameraCaptureParams? = null,
) : ChatQaItem, MediaContent {

    override fun getMimeType(): String = question?.mimeType ?: QcMimeType.IMAGE.type

    override fun getQcQuestion(): QcQuestion {
        val content = getContent()
        return QcQuestion(
            content = content.content,
            mimeType = content.mimeType,
            action = content.action,
            status = content.status,
            role = content.role,
            metaData = content.metaData,
        )
    }

    override fun getContent(): app.chat.model.QcQuestion {
        question?.let { return it }
        return app.chat.model.QcQuestion(
            mimeType = getMimeType(),
            metaData = MediaQuestionMeta.build(uploadTasks, resourceSource),
        )
    }
}

/**
 * Builds the "resource_infos" meta data of an image or file question, one entry per uploaded task
 * (its upload result) or per file the chat was given.
 */
internal object MediaQuestionMeta {

    fun build(uploadTasks: List<UploadTask>?, resourceSource: CameraCaptureParams?): String {
        val infos = JSONArray()
        uploadTasks?.forEach { infos.add(fromTask(it)) }
        resourceSource?.items?.forEach { item ->
            val info = JSONObject()
            info["success"] = true
            info["id"] = item.materialId ?: item.resKey ?: item.cacheId
            info["file_name"] = item.title
            info["file_format"] = item.format
            info["file_size"] = item.fileSize
            info["file_path"] = item.filePath
            info["width"] = item.width
            info["height"] = item.height
            infos.add(info)
        }
        val meta = JSONObject()
        meta["resource_infos"] = infos
        return meta.toJSONString()
    }

    fun fromTask(task: UploadTask): JSONObject {
        val file = task.data
        val result = task.result
        val info = JSONObject()
        info["success"] = result?.success ?: false
        info["id"] = result?.resKey ?: task.remoteKey ?: file.id
        info["file_name"] = file.fileName
        info["file_format"] = file.suffix
        info["url"] = result?.url
        info["file_size"] = file.sizeBytes
        info["file_path"] = file.filePath
        return info
    }
}
