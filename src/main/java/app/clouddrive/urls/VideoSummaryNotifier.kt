/*
 * Posts a message-center item when a video AI task completes. The title depends on the task type,
 * the file's resolved name is the subtitle, and a fixed home URL is the action. Any exception
 * while resolving the name or posting is swallowed.
 */
package app.clouddrive.urls

import app.cloud.session.CloudDriveTaskCenter
import app.messagecenter.MessageCenterItem
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import util.resolveFileName
import org.json.JSONObject

/**
 * 视频AI 消息通知
 */
class VideoSummaryNotifier(type: SceneType) : ActionScene(type) {

    companion object {
        @JvmField
        val instance : VideoSummaryNotifier = VideoSummaryNotifier(SceneType.VIDEO_SUMMARY)
        /**
         * Computed once, on first use, by invoking VideoAiHomeUrlBuilder and reused as every
         * item's action URL.
         */
        private val titleLazy : String by lazy { VideoAiHomeUrlBuilder().invoke() as String }


        /**
         * 视频AI总结完成消息
         */
        @JvmStatic
        fun sendVideoSummaryNotice(fid: String, taskType: Int, taskId: String) {
            try {
                val fileName = resolveFileName(fid)
                var title = "视频AI总结已完成"
                // Only task type 105 switches the title to the courseware-extraction text; 102 and
                // every other value keep the summary title.
                if (taskType != 102) {
                    if (taskType == 105) {
                        title = "视频AI课件提取已完成"
                    }
                }

                instance.postItem(
                    MessageCenterItem(
                        CloudDriveTaskCenter.getDriveKey(),
                        SceneType.VIDEO_SUMMARY.code,
                        priority = SceneType.VIDEO_SUMMARY.priority,
                        title = title,
                        subtitle = fileName,
                        buttonText = "去查看",
                        actionType = "link",
                        actionUrl = titleLazy,
                        extraData = JSONObject().apply {
                            // The raw fid, task id and task type are passed along in extraData.
                            put("fid", fid)
                            put("task_id", taskId)
                            put("task_type", taskType)
                        }.toString(),
                        status = 1
                    )
                )
            } catch (ignore: Exception) {
            }
        }
    }

}
