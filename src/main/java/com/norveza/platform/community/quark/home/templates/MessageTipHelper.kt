/*
 * Decides whether the message tip bar may appear, using per-user counters in the
 * "default_norveza_sp" preferences. Three keys, each suffixed with the user id, hold the day of
 * the last recorded showing, that day's show count, and the last show time in milliseconds.
 * shouldSkipTip only reads them. recordTipShown writes them, so the daily limit and interval only
 * take effect once it has been called.
 */
package com.norveza.platform.community.quark.home.templates

import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.SharedPrefsUtil
import locator.ServiceLocator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

object MessageTipHelper {

    val defaultMode: Int = 0

    /**
     * The day is the device's local calendar date, since SimpleDateFormat uses the default time
     * zone, so the count resets at local midnight.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    val currentUserId: String
        get() = ServiceLocator.getService(AccountManagerApi::class.java).userId

    // Per user: a daily show limit and a minimum interval (seconds) between shows.
    fun shouldSkipTip(showInterval: Int, showNumMax: Int): Boolean {
        val userId = currentUserId
        val today = dateFormat.format(Date())
        val savedDate = SharedPrefsUtil.getString3(
            "default_norveza_sp",
            "message_tip_current_date" + userId,
            ""
        )

        // A stored date other than today, including the empty default for a user with no record,
        // means nothing has been shown today yet.
        return if (today == savedDate) {
            val count = SharedPrefsUtil.getInt2(
                "default_norveza_sp",
                "message_tip_date_count" + userId,
                0
            )
            // Example: showNumMax 3 with a stored count of 3 skips for the rest of the day.
            if (count >= showNumMax) {
                true
            } else {
                val lastShowTime = SharedPrefsUtil.getLong2(
                    "default_norveza_sp",
                    "message_tip_show_time" + currentUserId,
                    0L
                )
                val elapsed = System.currentTimeMillis() - lastShowTime
                // Example: interval 60 and a last show 30 s ago gives 30000 < 60000, so it skips.
                // abs also treats a last show time in the future, such as after a clock change, as
                // inside the interval.
                abs(elapsed) < showInterval * 1000
            }
        } else {
            // On a new day only a limit of zero or less blocks the tip; the interval is not
            // checked.
            showNumMax <= 0
        }
    }

    fun recordTipShown() {
        val userId = currentUserId
        // The show time is written on every call, before the day check.
        SharedPrefsUtil.putLong(
            "default_norveza_sp",
            "message_tip_show_time" + userId,
            System.currentTimeMillis()
        )

        val today = dateFormat.format(Date())
        val savedDate = SharedPrefsUtil.getString3(
            "default_norveza_sp",
            "message_tip_current_date" + userId,
            ""
        )

        // On the same day the count goes up by one. On a new day the date is replaced and the
        // count restarts at 1, dropping the old day's count.
        if (today == savedDate) {
            val currentCount = SharedPrefsUtil.getInt2(
                "default_norveza_sp",
                "message_tip_date_count" + userId,
                0
            )
            SharedPrefsUtil.putInt(
                "default_norveza_sp",
                "message_tip_date_count" + userId,
                currentCount + 1
            )
        } else {
            SharedPrefsUtil.putString(
                "default_norveza_sp",
                "message_tip_current_date" + userId,
                today
            )
            SharedPrefsUtil.putInt(
                "default_norveza_sp",
                "message_tip_date_count" + userId,
                1
            )
        }
    }
}
