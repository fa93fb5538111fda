/*
 * Listens for upload status notifications. Only N_ON_UPLOAD_TASK_STATUS_CHANGED with non-empty
 * JSON whose state equals the Uploaded code leads to tryTrigger. The precondition is always true,
 * so the base class's done-today and in-flight checks are the only filters.
 */
package app.cloud.signin

import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.clouddrive.upload.ResultCallbackManager
import org.json.JSONObject

/**
 * 监听上传任务状态通知，上传成功后上报 app_upload_file 任务。
 *
 * 前置条件：无。
 */
object UploadSignIn : SignInTaskBase("app_upload_file", "[Upload]"), ResultCallbackManager.ResultListener {
    /** The object itself, under the name its Java callers read. */
    @JvmField val instance: UploadSignIn = this

    override fun isPreconditionMet() = true

    override fun onResult(s: String?, o: String?): Boolean {
        if ("N_ON_UPLOAD_TASK_STATUS_CHANGED" == s && !o.isNullOrEmpty()) {
            try {
                val json = JSONObject(o)
                // A missing state reads as 0 through optInt. That counts as a non-success state
                // unless it matches the Uploaded code.
                val state = json.optInt("state")
                if (state != FileUploadRecord.State.Uploaded.code()) {
                    logSkip("上传事件非成功态", "首次出现于 state=$state")
                    return false
                }
            } catch (e: Exception) {
                // 解析失败仅记录
                SignInLog.logWarn("[Upload] 上传通知解析失败：$e")
                return false
            }
            SignInLog.logInfo("[Upload] 检测到手机文件上传成功")
            tryTrigger()
        }
        // The method returns false on every path, whatever the event.
        return false
    }
}
