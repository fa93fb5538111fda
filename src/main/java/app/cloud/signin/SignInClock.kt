/*
 * Supplies "now" and today's date for sign-in. Normally the time is the cloud drive server time,
 * which is in seconds and is multiplied by 1000. In dev mode, a flutter_dev preference can switch
 * to the device clock; read failures are logged and treated as off. SignInTaskBase and BackupGate
 * use today as their per-day key.
 */
package app.cloud.signin

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils
import com.uc.sdk.cms.utils.Logger
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import config.CloudConfig
import appholder.AppHolder
import java.text.SimpleDateFormat
import java.util.Locale

object SignInClock {
    val nowMillis: Long get() {
        val useLocalTime = if (CloudConfig.isDevMode) {
            runCatching {
                SharedPreferencesUtils
                    .getSharedPreferences(AppHolder.getInstance().context, "flutter_dev")
                    ?.getBoolean("clouddrive_signin_use_local_time", false) ?: false
            }.getOrElse {
                Logger.e(it)
                false
            }
        } else false
        // Server time is in seconds. For example, serverTime 5 becomes 5000 ms.
        return if (useLocalTime) System.currentTimeMillis()
        else CloudDriveCookieModel.getInstance().serverTime * 1000L
    }

    /**
     * A new formatter is built on each call and uses the device's default time zone. The date
     * string therefore follows local midnight.
     */
    val today: String get() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(nowMillis)

    fun resetClock() {
        val useLocalTime = if (CloudConfig.isDevMode) {
            runCatching {
                SharedPreferencesUtils
                    .getSharedPreferences(AppHolder.getInstance().context, "flutter_dev")
                    ?.getBoolean("clouddrive_signin_use_local_time", false) ?: false
            }.getOrElse {
                Logger.e(it)
                false
            }
        } else false
        // With the device clock there is nothing to refresh. Otherwise the server time is asked to
        // update.
        if (useLocalTime) return
        CloudDriveCookieModel.getInstance().updateServerTime()
    }
}
