/*
 * Builds a video-preview task from add-more-page request data. It decodes the request's embedded
 * JSON into a SpaceItem and packs it, with the request's own fields, into PreviewData. Executing
 * the task posts that PreviewData on the message bus to open the AI video preview, with
 * preview-only mode switched off.
 */
package app.videopreview2

import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.ucweb.common.util.msg.MessageDef
import imagegen.ImageGenRequestParams
import codec.JsonCodec
import messaging.MessageBus
import previewdata.PreviewData

class VideoPreviewTask(data: SpaceItem?, private val dto: PreviewData) : Task2<SpaceItem>() {
    companion object {
        fun create(data: ImageGenRequestParams.AddMorePageData): Task2<SpaceItem>? {
            // A decode failure is swallowed into a null item. Fields read from the item then fall
            // back to empty strings or null, while the request's own fields are still used.
            return runCatching {
                JsonCodec.json().decodeFromString(SpaceItem.serializer(), data.json)
            }.getOrNull().let { dat ->
                val reqId = dat?.content?.extra?.reqId.orEmpty()
                val recordId = dat?.content?.recordId
                val images = dat?.content?.extra?.params?.attachments?.map { it.image?.url }
                    ?.filterNotNull()
                    ?.filter { it.isNotEmpty() }

                val previewData = PreviewData(
                    dat, data.videoId, data.title, data.cover,
                    data.url,
                    data.tags, recordId.orEmpty(), dat?.content?.extra?.scene.orEmpty(),
                    data.source, reqId, data.from, data.pageType
                )
                // When decoding failed, an empty SpaceItem() is passed instead, so create always
                // returns a task.
                VideoPreviewTask(dat ?: SpaceItem(), previewData)
            }
        }
    }

    override fun execute() {
        // Any exception while building params or sending the message is swallowed, so execute does
        // not propagate errors.
        runCatching {
            val params = mutableMapOf<String, Any?>()
            params["data"] = dto
            params["from"] = dto.from
            params["onlyPreview"] = false
            MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_VIDEO_PREVIEW_OPEN, 0, 0, params)
        }
    }
}
