/*
 * Decides whether a trial item and its end banner may be shown, using per-right counters and
 * timestamps kept in AnalyticsKey.store under keys of the form cd_trial_<name>_<right>. Callers
 * ask canShowItem or canShowEndBanner first and, once something is actually shown, call
 * recordPreRoundShown or recordEndBannerShown; the checks never increment a count themselves.
 * Daily counts are stored beside the local epoch day they belong to, so a count from an earlier
 * day reads as zero. getCount and setCount use a separate in-memory map keyed by user id that is
 * not written to the store.
 */
package frequency.limit

import account.AccountHolder
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import datetime.DateCalc
import datetime.EpochDate
import datetime.ZoneCalendar
import java.time.ZoneId
import kv.AnalyticsKey
import app.audio.trial.RightsTrialItem

object FrequencyLimiter {

    /**
     * Lives only as long as the process, and entries for different users stay separate because
     * each key starts with the uid.
     */
    private val counts = mutableMapOf<String, Int>()

    data class OpenLoopConfig(
        val enable: String,
        val day: String,
        val count: String,
        val dayLimit: String,
    )

    private fun buildKey(name: String, right: String): String {
        return "cd_trial_${name}_$right"
    }

    /**
     * An empty rightKey gives uid_right, otherwise uid_right_rightKey; a missing uid becomes an
     * empty prefix.
     */
    private fun userScopedKey(right: String, rightKey: String): String {
        val uid = AccountHolder.getUid().orEmpty()
        return if (rightKey.isEmpty()) {
            "${uid}_$right"
        } else {
            "${uid}_${right}_$rightKey"
        }
    }

    fun getCount(right: String, rightKey: String, defaultValue: Int): Int {
        if (right.isEmpty()) return defaultValue
        return counts[userScopedKey(right, rightKey)] ?: defaultValue
    }

    fun setCount(right: String, rightKey: String, count: Int) {
        if (right.isEmpty()) return
        // Negative counts are stored as 0.
        counts[userScopedKey(right, rightKey)] = count.coerceAtLeast(0)
    }

    /**
     * Not a pure check: it can write the round start and reset the round counter before the limits
     * are tested.
     */
    fun canShowItem(item: RightsTrialItem): Boolean {
        val right = item.rightName
        if (right.isEmpty()) return false
        if (isNeverExpire(right)) return false

        val now = currentTimeMillis()
        val openPre = item.openPreArray.firstOrNull()
        // Each field of the item wins when non-empty, otherwise the first openPreArray entry fills
        // it in, and a missing entry gives an empty string.
        val loopCfg = OpenLoopConfig(
            enable = item.openLoopEnable.ifEmpty { openPre?.enable.orEmpty() },
            day = item.openLoopDay.ifEmpty { openPre?.day.orEmpty() },
            count = item.openLoopCount.ifEmpty { openPre?.count.orEmpty() },
            dayLimit = item.openLoopDayLimit.ifEmpty { openPre?.dayLimit.orEmpty() },
        )

        val isLoop     = loopCfg.enable == "loop"
        // Day "3" gives 259,200,000 ms; an empty or non-numeric day gives 0, and then the loop
        // round never expires by time.
        val dayMs      = (loopCfg.day.toLongOrNull() ?: 0L) * 86_400_000L
        val startKey   = buildKey("pre_round_start", right)
        val roundStart = AnalyticsKey.store.getLong(startKey, 0L)

        // 1. 轮次开始与重置
        if (isLoop && (roundStart <= 0L || (dayMs > 0L && now - roundStart >= dayMs))) {
            // In loop mode the round restarts on first use or once its length has passed, so the
            // per-round counter goes back to 0.
            AnalyticsKey.store.putLong(startKey, now)
            AnalyticsKey.store.putLong(buildKey("pre_round_cnt", right), 0L)
        } else if (roundStart <= 0L) {
            // Outside loop mode only the start time is set, so the round counter never resets and
            // perLoop acts as a lifetime cap.
            AnalyticsKey.store.putLong(startKey, now)
        }

        // 2. 轮次内次数
        val perLoop = loopCfg.count.toIntOrNull() ?: 0
        if (perLoop > 0) {
            val cntInRound = AnalyticsKey.store.getLong(buildKey("pre_round_cnt", right), 0L)
            if (cntInRound >= perLoop) return false
        }

        // 3. 每天上限
        val dayLmt = loopCfg.dayLimit.toIntOrNull() ?: 0
        if (dayLmt > 0) {
            val todayKey  = toLocalEpochDay(currentTimeMillis())
            val epochKey  = buildKey("pre_day_epoch", right)
            val countKey  = buildKey("pre_day_cnt", right)
            val storedDay = AnalyticsKey.store.getLong(epochKey, -1L)
            // The stored count only counts when it belongs to today; with dayLimit 2 and two shows
            // today this returns false, and the next day reads 0 again.
            val countDay  = if (storedDay == todayKey) AnalyticsKey.store.getLong(countKey, 0L) else 0L
            if (countDay >= dayLmt) return false
        }

        return true
    }

    fun recordPreRoundShown(right: String) {
        if (right.isEmpty()) return

        // Both the round counter and today's counter go up by one for each recorded show.
        val cntKey = buildKey("pre_round_cnt", right)
        val old    = AnalyticsKey.store.getLong(cntKey, 0L)
        AnalyticsKey.store.putLong(cntKey, old + 1)

        val now      = currentTimeMillis()
        val todayKey = toLocalEpochDay(now)
        val epochKey = buildKey("pre_day_epoch", right)
        val dayCkey  = buildKey("pre_day_cnt", right)

        val storedDay  = AnalyticsKey.store.getLong(epochKey, -1L)
        val countToday = if (storedDay == todayKey) AnalyticsKey.store.getLong(dayCkey, 0L) else 0L
        // The day is rewritten before the count, so a new day starts again at 1.
        AnalyticsKey.store.putLong(epochKey, todayKey)
        AnalyticsKey.store.putLong(dayCkey, countToday + 1)
    }

    // 优先使用视频服务提供的时间，不可用时回退到本地时钟
    private fun currentTimeMillis(): Long {
        return VideoServiceDelegate.instance.getDuration()
            .takeIf { it > 0 }
            ?: Clock2.current().now()
    }

    /**
     * Uses the device's default time zone, so the day boundary moves if that zone changes.
     */
    fun toLocalEpochDay(epochMillis: Long): Long {
        val ld = EpochDate.fromEpochMillis(epochMillis)
            .let { DateCalc.atZone(it, ZoneCalendar.of(ZoneId.systemDefault())) }
        return ld.startOfDay().toEpochDay()
    }

    private fun neverExpireKey(right: String) = buildKey("never_expire", right)
    private fun endBannerCntKey(right: String) = buildKey("end_banner_cnt", right)
    private fun endBannerEpochKey(right: String) = buildKey("end_banner_epoch", right)

    /**
     * Holds an expiry time, not a flag; 0 or a past time means not active, and while active
     * canShowItem returns false.
     */
    fun isNeverExpire(right: String): Boolean {
        val expireAt = AnalyticsKey.store.getLong(neverExpireKey(right), 0L)
        return expireAt > currentTimeMillis()
    }

    fun setNeverExpireForDays(right: String, days: Int) {
        if (right.isEmpty() || days <= 0) return
        // The Int days is multiplied by a Long literal, so the product is computed as Long.
        val expireAt = currentTimeMillis() + days * 86_400_000L
        AnalyticsKey.store.putLong(neverExpireKey(right), expireAt)
    }

    fun canShowEndBanner(right: String, count: Int): Boolean {
        if (right.isEmpty()) return false
        if (count <= 0) return false

        val storeCnt = run {
            val todayKey = toLocalEpochDay(currentTimeMillis())
            val stored = AnalyticsKey.store.getLong(endBannerEpochKey(right), -1L)
            if (stored == todayKey) AnalyticsKey.store.getLong(endBannerCntKey(right), 0L) else 0L
        }
        // With count 3 the banner is allowed after 0, 1 or 2 recorded shows today.
        return storeCnt < count
    }

    fun recordEndBannerShown(right: String) {
        if (right.isEmpty()) return
        val todayKey = toLocalEpochDay(currentTimeMillis())
        val stored = AnalyticsKey.store.getLong(endBannerEpochKey(right), -1L)
        val currentCnt = if (stored == todayKey) AnalyticsKey.store.getLong(endBannerCntKey(right), 0L) else 0L
        AnalyticsKey.store.putLong(endBannerEpochKey(right), todayKey)
        AnalyticsKey.store.putLong(endBannerCntKey(right), currentCnt + 1)
    }
}
