/*
 * Limits automatic completion of the phone-backup sign-in to one evaluation per user per day. The
 * baseline key is "identity|today" in KeyValueStore. tryAutoComplete refuses when the stored key
 * already equals today's. When backup is off, it writes the key at once. Otherwise it allows this
 * call and leaves markBaselineDone to write the key after the app_phone_backup report succeeds.
 * Both methods do nothing when cloud drive is disabled.
 */
package app.cloud.signin

import android.text.TextUtils
import fv2.KeyValueStore
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import appcontext.AppContextHolder

object BackupGate {
    @JvmStatic
    fun tryAutoComplete(backupEnabled: Boolean): Boolean {
        if (!CloudDriveHelper.isEnabled()) return false
        val baseline = buildBaselineContext()
        if (baseline == KeyValueStore.getString(
                AppContextHolder.getContext(),
                "cloud_signin_phone_backup_baseline",
                "baseline_ctx",
                "",
            )
        ) {
            SignInLog.logInfo("[BackupGate] 当天已评估过备份任务，不再自动完成 ctx=$baseline")
            return false
        }
        // Writing the key here means that later calls today return false, even if backup is
        // switched on afterwards.
        if (!backupEnabled) {
            // 当天首次进入且备份未开启：写入基线，当天不再自动完成
            KeyValueStore.putString(
                AppContextHolder.getContext(),
                "cloud_signin_phone_backup_baseline",
                "baseline_ctx",
                baseline,
            )
            SignInLog.logInfo("[BackupGate] 当天首次进入活动页但备份未开启，当天不再自动完成 ctx=$baseline")
            return false
        }
        // 放行本次；上报成功后由 markBaselineDone 写入基线
        SignInLog.logInfo("[BackupGate] 当天首次进入活动页且备份已开启，放行本次自动完成 ctx=$baseline")
        return true
    }

    private fun buildBaselineContext(): String {
        val uid = AccountManager.getInstance().uid
        // A non-empty uid wins, then fallbackUserId, then "". For example, uid "42" gives "42|"
        // followed by SignInClock.today, so a new day or a different account gets a fresh
        // evaluation.
        val identity = if (!TextUtils.isEmpty(uid)) uid!! else AccountManager.getInstance().fallbackUserId ?: ""
        return "$identity|${SignInClock.today}"
    }

    @JvmStatic
    fun markBaselineDone(scene: String?, completed: Boolean) {
        if (!CloudDriveHelper.isEnabled()) return
        // Only a completed report for this scene closes the day. Other scenes or incomplete
        // reports leave the key unchanged, so tryAutoComplete can allow another attempt.
        if ("app_phone_backup" == scene && completed) {
            val baseline = buildBaselineContext()
            KeyValueStore.putString(
                AppContextHolder.getContext(),
                "cloud_signin_phone_backup_baseline",
                "baseline_ctx",
                baseline,
            )
            SignInLog.logInfo("[BackupGate] 自动完成上报成功，标记当天已评估 ctx=$baseline")
        }
    }
}
