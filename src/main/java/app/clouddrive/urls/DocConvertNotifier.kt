/*
 * Posts a "conversion succeeded" message-center item after a document conversion task.
 * sendDocConvertNotice first fetches the task's data from the server. It then takes the subtitle,
 * conversion type and target file type from that data, using the caller's arguments as fallbacks.
 * It asks buildTargetUrl for the action link and also builds a file-list card URL for the target
 * fid. fetchTaskData returns null on any failure and every derived value has a default, so the
 * notice is still posted when the fetch fails; other exceptions drop the notice silently.
 */
package app.clouddrive.urls

import android.text.TextUtils
import app.cloud.session.CloudDriveTaskCenter
import app.messagecenter.MessageCenterItem
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrlConfig
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import java.net.URLEncoder
import urlutil.UrlBuilder
import util.resolveFileName
import org.json.JSONObject

class DocConvertNotifier(type: SceneType) : ActionScene(type) {
    companion object {
        @JvmField
        val instance : DocConvertNotifier = DocConvertNotifier(SceneType.DOC_CONVERT_COMPLETE)

        /**
         * 发送文档转换通知
         */
        @JvmStatic
        fun sendDocConvertNotice(taskId: String, defaultConvertType: String, targetFileType: Int, fileId: String) {
            try {
                // A null result only makes the lookups below fall back to empty strings and the
                // caller's arguments.
                val taskData: JSONObject? = instance.fetchTaskData(taskId)
                // 首先尝试从 taskData 的 doc_convert 字段中获取 fid
                val docConvert = taskData?.optJSONObject("doc_convert")
                // 获取目标 fid
                val docTargetFid = docConvert?.optString("target_fid", "") ?: ""
                val docTargetFileName = docConvert?.optString("target_file_name", "") ?: ""
                // 获取 task_title
                val taskTitle = taskData?.optString("task_title", "") ?: ""
                // The server's task_title wins; when it is empty, the subtitle is the name
                // resolved from the source fileId.
                val title =  if (taskTitle.isEmpty()) {
                    resolveFileName(fileId)
                } else  {
                    taskTitle
                }
                // 从 taskData 中获取 doc_convert 的 target_type，如果没有则使用传入的 convertType
                val convertType = if (docConvert == null) {
                    defaultConvertType
                } else {
                    docConvert.optString("target_type", defaultConvertType)
                }
                // 从 taskData 中获取 doc_convert 的 target_file_type，如果没有则使用传入的 targetFileType
                val targetFileTypeValue = if (targetFileType >= 0) {
                    targetFileType
                } else if (docConvert != null) {
                    docConvert.optInt("target_file_type", 1)
                } else {
                    1
                }
                // 根据 convertType 和 fileType 决定跳转到哪里
                var url = instance.buildTargetUrl(fileId, docTargetFid, convertType, targetFileTypeValue)
                val params = JSONObject().apply {
                    put("statParams", JSONObject())
                    put("flutter_view_mode", JSONObject().apply {
                        put("immerse", true)
                    })
                    put("params", JSONObject().apply {
                        put("fid", docTargetFid)
                        put("crumbPopPage", 1)
                        put("canBackHome", true)
                        put("module", "/clouddrive/files")
                    })
                }
                // This card URL uses docTargetFid as it stands and is stored only inside
                // extraData, separate from the action URL chosen above.
                val cardUrl: String = "https://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" + URLEncoder.encode(
                    params.toString(),
                    "UTF-8"
                )
                instance.postItem(
                    MessageCenterItem(
                        CloudDriveTaskCenter.getDriveKey(),
                        sceneType = SceneType.DOC_CONVERT_COMPLETE.code,
                        priority = SceneType.DOC_CONVERT_COMPLETE.priority,
                        title = "转换成功",
                        subtitle = title,
                        buttonText = "去查看",
                        actionType = "link",
                        actionUrl = url,
                        extraData = JSONObject().apply {
                            put("fid", fileId)
                            put("target_fid", docTargetFid)
                            put("target_file_name", docTargetFileName)
                            put("task_id", taskId)
                            put("convert_type", convertType)
                            put("cardUrl", cardUrl)
                        }.toString(),
                        status = 1
                    )
                );
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Chooses the deep link by conversion type. The three image types open the target fid, falling
     * back to the source fid, either as a file list when the file type is 0 or in the gallery for
     * any other value. Every other type opens a preview page for the source fileId, and OFFICE2PDF
     * uses the office preview base.
     */
    private fun buildTargetUrl(fileId: String, docTargetFid: String, convertType: String, targetFileTypeValue: Int): String {
        var url: String = when (convertType) {
            "PDF2IMG", "LONG_IMG", "PAGE_IMG"-> {
                // 图片转换，根据 fileType 跳转不同页面
                // 如果 docTargetFid 有数据，打开 docTargetFid，否则打开 fid
                val targetFid = if (docTargetFid.isEmpty()) {
                    fileId
                } else docTargetFid
                // Example: LONG_IMG with an empty docTargetFid and file type 0 opens the file list
                // at fileId; PAGE_IMG with file type 1 opens the gallery at docTargetFid.
                if (targetFileTypeValue == 0) {
                    // 打开文件列表
                    val qkParams = JSONObject().apply {
                        put("statParams", JSONObject())
                        put("flutter_view_mode", JSONObject().apply {
                            put("immerse", true)
                        })
                        put("params", JSONObject().apply {
                            put("fid", targetFid)
                            put("crumbPopPage", 1)
                            put("canBackHome", true)
                            put("module", "/clouddrive/files")
                        })
                    }
                    "https://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" + URLEncoder.encode(
                        qkParams.toString(),
                        "UTF-8"
                    )
                } else {
                    // 打开图片浏览页
                    val qkParams = JSONObject().apply {
                        put("flutter_view_mode", JSONObject().apply {
                            put("immerse", true)
                        })
                        // cur_fid and pdir_fid both receive targetFid; the other gallery fields
                        // are fixed values.
                        put("cur_fid", targetFid)
                        put("type", "single")
                        put("params", JSONObject().apply {
                            put("module", "/clouddrive/gallery")
                            put("pdir_fid", targetFid)
                            put("file_name", "")
                            put("updated_at", "")
                            put("l_created_at", "")
                            put("name_space", "0")
                            put("curr_index", "0")
                            put("sortType", "")
                            put("canBackHome", true)
                            put("forceUseFileModels", false)
                            put("uploadAction", true)
                            put("entry", "")
                            put("source", "all")
                        })
                    }
                    "https://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" + URLEncoder.encode(
                        qkParams.toString(),
                        "UTF-8"
                    )
                }
            }

            else -> {
                // 文档转换：打开预览页
                val pickUrl: String = if ("OFFICE2PDF" == convertType) {
                    CloudDriveUrlConfig.getOfficePreviewUrl()
                } else {
                    CloudDriveUrlConfig.getPreviewUrl()
                }
                // Parameters are appended with an ampersand, so the configured base URL must
                // already contain a query string.
                pickUrl + "&open_from=succeeded_toast" +
                        "&fid=" + fileId
            }
        }
        return url
    }

    /**
     * Fetches the data object of a task record from the task endpoint. It returns null for an
     * empty taskId, an empty body, a code other than 0, or any exception raised while building or
     * executing the request.
     */
    private fun fetchTaskData(taskId: String): JSONObject? {
        if (TextUtils.isEmpty(taskId)) {
            return null
        }
        try {
            // One timestamp feeds both the X-U-VCODE header and the signature, so the two headers
            // carry the same time value.
            var now = System.currentTimeMillis().toString()
            var url = CloudDriveHelper.signUrl(CloudDriveUrlConfig.getTaskUrl())
            // task_id is appended after the base URL is signed.
            url = UrlBuilder.appendParam(
                url, "task_id",
                taskId
            )
            val request = Http.get(url)
            request.contentType("application/json")
            request.addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
            request.addHeader("X-U-Content-Encoding", "wg")
            request.addHeader("X-U-VCODE", now)
            request.addHeader("X-U-SIGN-WG", AccountManager.getInstance().createSignWithTime(now))
            try {
                val response = request.execute()
                val body = CloudDriveHelper.readResponseBody(response)
                if (TextUtils.isEmpty(body)) {
                    return null
                }
                val json = JSONObject(body)
                val code = json.optInt("code", -1)
                if (code != 0) {
                    return null
                }
                return json.optJSONObject("data")
            } catch (e: Exception) {
                return null
            }
        } catch (e: Exception) {
            return null
        }
    }
}
