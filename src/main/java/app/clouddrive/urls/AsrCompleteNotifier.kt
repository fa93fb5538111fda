/*
 * Turns a pushed JSON message string about a finished audio transcription into a message-center
 * item and posts it through the shared instance. Nothing is posted when note_id is blank or the
 * string fails to parse.
 */
package app.clouddrive.urls

import app.cloud.session.CloudDriveTaskCenter
import app.messagecenter.MessageCenterItem
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import org.json.JSONObject

/**
 * 音视频识别转写 完成通知
 */
class AsrCompleteNotifier(type: SceneType) : ActionScene(type) {
    companion object {
        @JvmField
        val instance : AsrCompleteNotifier = AsrCompleteNotifier(SceneType.ASR_COMPLETE)

        /**
         * 音视频识别转写 完成消息
         */
        @JvmStatic
        fun sendAsrCompleteNotice(messageData : String ) {
            // Any exception from parsing or posting is swallowed here, so the caller gets no
            // signal either way.
            try {
                val json = JSONObject(messageData)
                val subTitle = json.optString("sub_title", "")
                val deeplink = json.optString("deeplink", "")
                val noteId = json.optString("note_id", "")
                // Only note_id is required; a missing sub_title or deeplink still posts, with an
                // empty subtitle or an empty action URL.
                if (noteId.isBlank()) {
                    return
                }

                instance.postItem(MessageCenterItem(
                    CloudDriveTaskCenter.getDriveKey(),
                    sceneType = SceneType.ASR_COMPLETE.code,
                    priority = SceneType.ASR_COMPLETE.priority,
                    title = "音频AI总结已完成",
                    subtitle = subTitle,
                    buttonText = "去查看",
                    actionType = "link",
                    actionUrl = deeplink,
                    extraData = JSONObject().apply {
                        put("note_id", noteId)
                    }.toString(),
                    status = 1
                ))
            } catch (ignored: Exception) {

            }
        }
    }

}
