/*
 * Sign-in task for the app_phone_backup scene, driven by backup state notifications. Its
 * precondition is that auto backup is enabled. Each notification goes through handleBackupEvent.
 * Only events carrying uploaded_item reach logUploaded and then tryTrigger, which decides whether
 * to query and report.
 */
package app.cloud.signin

import cloud.alvania.backup.BackupHelper
import org.json.JSONObject

object PhoneBackupSignIn : SignInTaskBase("app_phone_backup", "[Backup]"), BackupHelper.BackupStateListener {
    /** The object itself, under the name its Java callers read. */
    @JvmField val instance: PhoneBackupSignIn = this

    override fun isPreconditionMet() = BackupHelper.isAutoBackupEnabled()

    override fun getPreconditionMessage() = "未开启任何备份开关"

    override fun onNotify(json: JSONObject) {
        handleBackupEvent(json)
    }

    @JvmStatic
    @JvmOverloads
    fun logUploaded(source: String = "") {
        SignInLog.logInfo("[Backup] 检测到备份文件上行成功" + if (source.isEmpty()) "" else "（$source）")
        // Callers can also use this directly with a source label. The empty default leaves the log
        // line without a suffix.
        tryTrigger()
    }

    @JvmStatic
    fun handleBackupEvent(json: JSONObject) {
        // 仅含 uploaded_item 的事件算真实上行
        if (!json.has("uploaded_item")) {
            // logSkip prints only when the reason differs from the last one. The backup_type
            // detail therefore shows for the first of a run of such events.
            logSkip(
                "本次无文件真实上行（无 uploaded_item）：重复文件/秒传判重或仅进度、状态变化事件",
                "首次出现于 backup_type=${json.optString("backup_type")}"
            )
            return
        }
        logUploaded("backup_type=${json.optString("backup_type")}")
    }
}
