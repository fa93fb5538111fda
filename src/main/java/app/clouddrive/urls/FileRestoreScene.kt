/*
 * Queries the task endpoint for a finished restore task and posts a FILE_RESTORE message when the
 * reply reports restored files. reportRestored builds the same signed GET as the delete scene,
 * with the task id as a parameter plus the account headers. It then reads code, affected_file_num
 * and fid from the JSON reply. The message is stored through the inherited postItem, and any
 * exception ends the call without posting.
 */
package app.clouddrive.urls

import android.text.TextUtils
import app.cloud.session.CloudDriveTaskCenter
import app.messagecenter.MessageCenterItem
import util.resolveFileName
import url.UrlUtils as UrlBuilder
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import org.json.JSONObject

class FileRestoreScene(sceneType: SceneType) : ActionScene(sceneType) {

    companion object {
        val instance: FileRestoreScene = FileRestoreScene(SceneType.FILE_RESTORE)

        private val actionLabel: String by lazy {
            "https://cdrive.example/cd?method=jump&target=files"
        }

        fun reportRestored(taskId: String) {
            try {
                val configHelper = CloudDriveHelper.signUrl(CloudDriveConfig.getTaskQueryUrl())
                val urlBuilder = UrlBuilder.addParam(
                    configHelper,
                    "task_id",
                    taskId
                )
                val requestBuilder = Http.get(urlBuilder)
                requestBuilder.contentType("application/json")
                val accountManager = AccountManager.getInstance()
                requestBuilder.addHeader(
                    "X-U-KPS-WG",
                    accountManager.getKpsWg()
                )
                requestBuilder.addHeader("X-U-Content-Encoding", "wg")
                // One timestamp string feeds both X-U-VCODE and the signature from
                // createSignWithTime, so the two headers are built from the same value.
                val vcode = System.currentTimeMillis().toString()
                requestBuilder.addHeader("X-U-VCODE", vcode)
                requestBuilder.addHeader(
                    "X-U-SIGN-WG",
                    accountManager.createSignWithTime(vcode)
                )

                val call = requestBuilder.execute()
                val responseStr = CloudDriveHelper.readResponseBody(call)
                // An empty body skips parsing, and a reply whose code is missing reads as -1 and
                // is ignored like any non-zero code.
                if (!TextUtils.isEmpty(responseStr)) {
                    val rootObject = JSONObject(responseStr)
                    if (rootObject.optInt(
                            "code", -1
                        ) == 0
                    ) {
                        val dataObject = rootObject.optJSONObject("data")
                        if (dataObject == null) {
                        } else {
                            val affectedFileNum = dataObject.optInt("affected_file_num", 0)
                            // fid defaults to an empty string when absent, and that value goes
                            // both to resolveFileName and into the extra data.
                            val fid = dataObject.optString("fid", "")
                            // Without a positive affected_file_num, whether it is missing or 0, no
                            // item is built and nothing is posted.
                            if (affectedFileNum > 0) {
                                val fileName = resolveFileName(fid)
                                
                                // For example, 2 restored files give the title "2项文件已恢复". The
                                // subtitle names the file, and extraJson keeps the count and fid.
                                val item = MessageCenterItem(
                                    sessionId = CloudDriveTaskCenter.getDriveKey(),
                                    sceneType = SceneType.FILE_RESTORE.code,
                                    priority = SceneType.FILE_RESTORE.priority,
                                    title = affectedFileNum.toString(
                                    ) + "项文件已恢复",
                                    subtitle = fileName,
                                    buttonText = "去查看",
                                    actionType = "link",
                                    actionUrl = actionLabel,
                                    extraData = JSONObject().apply {
                                        put("task_id", taskId)
                                        put("file_num", affectedFileNum)
                                        put("fid", fid)
                                    }.toString(),
                                    status = 1
                                )

                                // Status is 1 and no dataStartAt is set. postItem inserts on a
                                // posted task and queues the unconsumed-message report only when
                                // the insert returns true.
                                instance.postItem(item)
                            }
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }
}
