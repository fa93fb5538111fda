package chat.question

import app.chat.model.QcQuestion
import chat.bridge.RemoteFile
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alrivik.chat.upload.serivce.UploadTask
import com.alrivik.chat_native.contentview.data_model.ChatQaItem
import com.alrivik.chat_native.contentview.data_model.MediaContent
import com.bririlin.qc.api.QcMimeType

/**
 * The file (document) part of a question sent in the chat: the files uploaded for it
 * ([uploadTasks]), a question handed over whole ([question]), or files already uploaded before
 * ([documentItems]).
 *
 * Sent to the chat service as a file question whose meta data lists the files under
 * "resource_infos"; a question handed over whole is sent as it is.
 */
data class FileChatQuestion(
    val uploadTasks: List<UploadTask>? = null,
    val question: app.chat.model.QcQuestion? = null,
    val documentItems: List<RemoteFile>? = null,
) : ChatQaItem, MediaContent {

    override fun getMimeType(): String = question?.mimeType ?: QcMimeType.FILE.type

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
        val infos = JSONArray()
        uploadTasks?.forEach { infos.add(MediaQuestionMeta.fromTask(it)) }
        documentItems?.forEach { file ->
            val info = JSONObject()
            info["success"] = true
            info["id"] = file.materialId
            info["file_format"] = file.format
            info["url"] = file.url
            infos.add(info)
        }
        val meta = JSONObject()
        meta["resource_infos"] = infos
        return app.chat.model.QcQuestion(
            mimeType = getMimeType(),
            metaData = meta.toJSONString(),
        )
    }
}
