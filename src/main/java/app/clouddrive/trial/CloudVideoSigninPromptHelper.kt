package app.clouddrive.trial

import app.cloud.signin.SignInClock
import fv2.KeyValueStore
import com.alrivik.feature.account.AccountManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import appcontext.AppContextHolder

/**
 * One-shot prompt guards for the trial-end toast and daily re-sign-in toast.
 *
 * Both guards are stored in cloud_oblenex_signin_prompt and scoped by login account
 * (userId / cid).
 */
object CloudVideoSigninPromptHelper {

    // 账号标识的 hash 作为 key 后缀；取不到账号时直接用原 key
    private fun userScopedKey(base: String): String {
        val account = AccountManager.getInstance().getUserId()?.takeIf { it.isNotEmpty() }
            ?: AccountManager.getInstance().getFallbackUserId().orEmpty()
        // Different accounts whose hashes collide share one guard. If both userId and cid are
        // empty, the unscoped base key is shared by every such state.
        return if (account.isEmpty()) base else "${base}_${account.hashCode()}"
    }

    // 按本地时区解析 yyyy-MM-dd，解析失败返回 null
    private fun parseDateMillis(day: String): Long? {
        return try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. Text after the date is ignored.
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day)?.time
        } catch (e: ParseException) {
            null
        }
    }

    // 相差天数（四舍五入）小于阈值时返回 true；to 早于 from 返回 false；无法解析时比较原字符串
    fun isWithinDays(from: String, to: String, thresholdDays: Int): Boolean {
        // If either side can't be parsed, only identical strings count as within range, whatever
        // the threshold.
        val f = parseDateMillis(from) ?: return from == to
        val t = parseDateMillis(to) ?: return from == to
        if (t < f) return false
        // Rounding absorbs 23- or 25-hour DST days. For example, same day gives 0 and one day
        // apart gives 1, so threshold 1 accepts only the same day. A threshold of 0 or less is
        // never met.
        return Math.round((t - f).toDouble() / 86_400_000L) < thresholdDays.toLong()
    }

    /**
     * 试用结束 toast。
     * 首次调用返回 true 并记下已提示，之后再调用返回 false。
     */
    fun shouldShowEndToast(): Boolean {
        val context = AppContextHolder.getContext()
        val showKey = userScopedKey("end_toast_shown")
        if (KeyValueStore.getBoolean(context, "cloud_oblenex_signin_prompt", showKey, false)) return false
        // The flag is stored before returning true, so this counts as shown even if the caller
        // never displays it.
        KeyValueStore.putBoolean(context, "cloud_oblenex_signin_prompt", showKey, true)
        return true
    }

    /**
     * 重新签到 toast。
     * 返回 true 表示本次应提示；同一天内只返回一次 true。
     */
    fun shouldShowReSignInToast(): Boolean {
        val dateKey = userScopedKey("re_signin_toast_date")
        val today = SignInClock.today
        val context = AppContextHolder.getContext()
        val lastShownDate = KeyValueStore.getString(context, "cloud_oblenex_signin_prompt", dateKey, "")
        if (lastShownDate == today) return false
        // Today's string is stored before returning true. A later call returns true only once
        // formatToday() yields a different value.
        KeyValueStore.putString(context, "cloud_oblenex_signin_prompt", dateKey, today)
        return true
    }
}
