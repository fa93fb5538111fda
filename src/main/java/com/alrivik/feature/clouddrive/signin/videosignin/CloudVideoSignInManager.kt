package com.alrivik.feature.clouddrive.signin.videosignin

import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import app.cloud.signin.SignInClock
import app.cloud.signin.SignInLog
import fv2.KeyValueStore
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.utils.Logger
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.member.MemberModel
import config.CloudConfig
import apphost.AppHolder
import appcontext.AppContextHolder
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale
import java.util.UUID
import kotlin.jvm.JvmStatic

object CloudVideoSignInManager {

    /**
     * Pairs a query result with the context key (user id plus day) and the load time, so
     * getCachedSnapshot can reject a snapshot from another user or day, or one older than
     * CACHE_TTL_MS.
     */
    @Keep
    data class Snapshot(
        val query: CloudVideoSignInNetwork.QueryResult,
        val contextKey: String,
        val loadedAt: Long,
    )

    private val lock = Any()
    /**
     * Cleared after a successful trigger so the next getCachedSnapshot returns null, while
     * lastSnapshot keeps the same value and still feeds getStatParams.
     */
    @Volatile private var cachedSnapshot: Snapshot? = null
    @Volatile private var lastSnapshot: Snapshot? = null
    /**
     * Context key for which the first task is known to be done; completeSignInTask returns early
     * while it matches, so the task is not triggered twice for one user on one day.
     */
    @Volatile private var completedContextKey: String = ""
    /**
     * Set when the activity is found closed or its end time has passed; isPromptShownToday
     * compares it with the current context key.
     */
    @Volatile private var promptContextKey: String = ""
    /**
     * End time from the last loadSnapshot; 0 or below means no end time is known.
     */
    @Volatile private var endTimeMillis: Long = 0L
    @Volatile private var activityEndDate: String = ""

    fun getActivityEndDate(): String = activityEndDate

    /**
     * States 0, 9 and 10 are never closed and 7 always is; any other state is closed by the closed
     * bizCode or by a passed end time, e.g. state 3, end 1000, now 1001 gives true.
     */
    fun isSignInClosed(result: CloudVideoSignInNetwork.QueryResult?, nowMillis: Long): Boolean {
        if (result == null) return false
        return when (result.state) {
            0 -> false
            9, 10 -> false
            7 -> true
            else -> when {
                result.bizCode == "ACTIVITY_SIGN_UP_CLOSED" -> true
                result.signInEndTime > 0 -> nowMillis > result.signInEndTime
                else -> false
            }
        }
    }

    /**
     * An end time of 0 or below means no deadline, so a successful result with activity info and
     * state other than 10 stays available.
     */
    fun isSignInAvailable(result: CloudVideoSignInNetwork.QueryResult?, nowMillis: Long): Boolean {
        if (result == null || !result.success || !result.hasActivityInfo || result.state == 10) {
            return false
        }
        return result.signInEndTime <= 0 || nowMillis <= result.signInEndTime
    }

    /**
     * Needs the CMS flag to equal "1", some user id or fallback id, and a non-SVIP member; a CMS
     * read error counts as disabled.
     */
    fun shouldShowSignIn(): Boolean {
        val enabled = try {
            CMSService.getInstance().getParamConfig("cms_cloud_oblenex_clcokin_enable", "0") == "1"
        } catch (e: Exception) {
            Log.e("CloudVideoSignInCms", "read enable error", e)
            false
        }
        if (!enabled) return false
        if (AccountManager.getInstance().getFallbackUserId().isNullOrEmpty() &&
            TextUtils.isEmpty(AccountManager.getInstance().getUserId())
        ) return false
        return !MemberModel.getInstance().isSvip()
    }

    fun isPromptShownToday(): Boolean {
        val saved = promptContextKey
        return saved.isNotEmpty() && saved == buildContextKey()
    }

    /**
     * Works only from the end time stored by loadSnapshot; once it is past, today's prompt is
     * marked and the end date is filled in, returning true.
     */
    fun refreshEndDateIfPassed(): Boolean {
        val endTime = endTimeMillis
        if (endTime <= 0) return false
        val now = SignInClock.nowMillis
        if (now > endTime) {
            promptContextKey = buildContextKey()
            activityEndDate = formatDate(endTime)
            return true
        }
        return false
    }

    /**
     * Returns null when the user or day has changed or more than 60 seconds have passed, so the
     * caller must call loadSnapshot.
     */
    fun getCachedSnapshot(): Snapshot? {
        val snapshot = cachedSnapshot ?: return null
        val currentKey = buildContextKey()
        if (snapshot.contextKey != currentKey) return null
        val now = SignInClock.nowMillis
        if (now - snapshot.loadedAt > CACHE_TTL_MS) return null
        return snapshot
    }

    /**
     * The snapshot time is read after the query returns; both caches and the end time are replaced
     * on every call, whatever the result.
     */
    fun loadSnapshot(): Snapshot? {
        SignInClock.resetClock()
        val traceId = UUID.randomUUID().toString()
        val queryResult = CloudVideoSignInNetwork.queryHomePageActivityInfo(traceId)
        val now = SignInClock.nowMillis
        val snapshot = Snapshot(queryResult, buildContextKey(), now)
        cachedSnapshot = snapshot
        lastSnapshot = snapshot
        endTimeMillis = queryResult.signInEndTime

        // For state 7, the closed bizCode or no end time there is no usable deadline, so a date
        // stored once per user is used; otherwise the end time itself is formatted.
        if (isSignInClosed(queryResult, now)) {
            promptContextKey = snapshot.contextKey
            activityEndDate = if (queryResult.state == 7 ||
                queryResult.bizCode == "ACTIVITY_SIGN_UP_CLOSED" ||
                queryResult.signInEndTime <= 0L
            ) {
                persistOrGetEndDate(queryResult, now)
            } else {
                formatDate(queryResult.signInEndTime)
            }
        }

        // Stale pending keys are pruned only after a successful query.
        if (queryResult.success) {
            pruneStalePendingTasks()
        }
        return snapshot
    }

    /**
     * State -1 defers to the result's needFillUp flag, state 9 always needs fill-up, any other
     * state never does.
     */
    fun needsFillUp(result: CloudVideoSignInNetwork.QueryResult?): Boolean {
        if (result == null) return false
        return when (result.state) {
            -1 -> result.needFillUp
            9 -> true
            else -> false
        }
    }

    /**
     * Clears the three local stores and all in-memory state, leaving server records untouched; the
     * fields are reset under lock, while the other methods write them without it.
     */
    @JvmStatic
    fun clearDailyLimit() {
        KeyValueStore.clear(AppContextHolder.getAppContext(), PENDING_PREFS)
        KeyValueStore.clear(AppContextHolder.getAppContext(), STATE_PREFS)
        synchronized(lock) {
            cachedSnapshot = null
            lastSnapshot = null
            completedContextKey = ""
            promptContextKey = ""
            endTimeMillis = 0
            activityEndDate = ""
        }
        KeyValueStore.clear(AppContextHolder.getAppContext(), PROMPT_STATE_PREFS)
        SignInLog.logInfo("[VideoSignIn] 已清除本机当天限制（不含服务端打卡记录）")
    }

    /**
     * Returns true only when the trigger request succeeds; only the first task in the result is
     * considered.
     */
    fun completeSignInTask(snapshot: Snapshot?): Boolean {
        if (snapshot == null) return false
        val query = snapshot.query
        if (!query.success) return false

        val currentKey = buildContextKey()
        if (completedContextKey == currentKey) return false

        val task = query.tasks.firstOrNull() ?: return false
        // A task already done records the context key without a network call and still returns
        // false.
        if (task.isCompleted) {
            completedContextKey = currentKey
            return false
        }

        val day = SignInClock.today
        // The day sits at index 1 after splitting on "|", which is what pruneStalePendingTasks
        // reads.
        val pendingKey = "$PENDING_DAY_PREFIX|$day|${task.taskId}|${task.completeType}"
        // A stored trade number is reused, so a retry on the same day sends the same id; a new one
        // is saved before the request so it survives a failed trigger.
        var outTradeNo = KeyValueStore.getString(AppContextHolder.getAppContext(), PENDING_PREFS, pendingKey, "") ?: ""
        if (outTradeNo.isEmpty()) {
            outTradeNo = UUID.randomUUID().toString()
            KeyValueStore.putString(AppContextHolder.getAppContext(), PENDING_PREFS, pendingKey, outTradeNo)
        }

        val trigger = CloudVideoSignInNetwork.triggerTask(task, outTradeNo)
        if (!trigger.success) return false

        // On success the pending entry goes, the day is marked done and the cache is dropped so
        // the next read reloads.
        KeyValueStore.remove(AppContextHolder.getAppContext(), PENDING_PREFS, pendingKey)
        completedContextKey = currentKey
        cachedSnapshot = null
        return true
    }

    /**
     * Returns an empty map unless sign-in is shown, lastSnapshot belongs to the current user and
     * day, and the result is still available at the chosen time.
     */
    fun getStatParams(): Map<String, String> {
        var result: CloudVideoSignInNetwork.QueryResult? = null
        if (shouldShowSignIn()) {
            val snapshot = lastSnapshot
            if (snapshot != null && snapshot.contextKey == buildContextKey()) {
                result = snapshot.query
                // In debug builds a developer switch can make the check use the device clock
                val useLocalTime = if (CloudConfig.DEBUG) {
                    try {
                        val prefs = SharedPreferencesUtils.getSharedPreferences(
                            AppHolder.getInstance().getContext(), "flutter_dev"
                        )
                        prefs?.getBoolean("clouddrive_signin_use_local_time", false) ?: false
                    } catch (e: Throwable) {
                        Logger.e(e)
                        false
                    }
                } else {
                    false
                }
                val nowMillis = if (useLocalTime) {
                    System.currentTimeMillis()
                } else {
                    // Server time is in seconds, so it is scaled to milliseconds for comparison
                    // with signInEndTime.
                    CloudDriveCookieModel.getInstance().getServerTime() * 1000L
                }
                if (!isSignInAvailable(result, nowMillis)) {
                    result = null
                }
            }
        }
        if (result == null) return LinkedHashMap()
        // Because shouldShowSignIn already required an id, users_status is "1" unless the account
        // changes between the two reads.
        return mutableMapOf(
            "users_status" to if (!AccountManager.getInstance().getFallbackUserId().isNullOrEmpty() ||
                !TextUtils.isEmpty(AccountManager.getInstance().getUserId())
            ) "1" else "0",
            "user_chanel" to "video_activity",
            "claim_status" to result.claimStatus,
            "claim_day" to result.claimDay.toString(),
            "join_day" to result.joinDay.toString(),
            "activity_dur" to result.activityDur.toString(),
            "benefit_claim_type" to result.benefitClaimType,
            "landpage_display" to result.landPageDisplay.toString(),
            "claim_gap" to result.claimGap.toString(),
        )
    }

    private fun persistOrGetEndDate(
        query: CloudVideoSignInNetwork.QueryResult,
        nowMillis: Long,
    ): String {
        // Keyed by the hash of the user id, else the fallback id, else an empty string; the first
        // call stores a date from the server timestamp, or now if that is 0 or below, and later
        // calls return that stored date until clearDailyLimit.
        val key = AccountManager.getInstance().getUserId().takeUnless { it.isNullOrEmpty() }
            ?: AccountManager.getInstance().getFallbackUserId() ?: ""
        val saved = KeyValueStore.getString(AppContextHolder.getAppContext(), STATE_PREFS, "$ACTIVITY_END_DATE_PREFIX${key.hashCode()}", "") ?: ""
        if (saved.isNotEmpty()) return saved
        val serverTimestamp = query.serverTimestamp.takeIf { it > 0 } ?: nowMillis
        val endDate = formatDate(serverTimestamp)
        KeyValueStore.putString(AppContextHolder.getAppContext(), STATE_PREFS, "$ACTIVITY_END_DATE_PREFIX${key.hashCode()}", endDate)
        return endDate
    }

    /**
     * Prefers the user id, then the fallback id, then an empty string, e.g. "u1|" followed by
     * SignInClock.today.
     */
    private fun buildContextKey(): String {
        val uid = AccountManager.getInstance().getUserId().takeUnless { it.isNullOrEmpty() }
            ?: AccountManager.getInstance().getFallbackUserId() ?: ""
        return "$uid|${SignInClock.today}"
    }

    private fun formatDate(timestamp: Long): String {
        // Formats in the device's default time zone; Locale.US keeps the digits ASCII.
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(timestamp)
    }

    // Drops pending task keys that were not created today
    private fun pruneStalePendingTasks() {
        val today = SignInClock.today
        // The keys are copied before removing entries; a key with no "|" yields an empty day and
        // is always removed.
        val all = KeyValueStore.getAll(AppContextHolder.getAppContext(), PENDING_PREFS) ?: return
        for (rawKey in all.keys.toList()) {
            val parts = rawKey.split("|")
            val day = if (parts.size > 1) parts[1] else ""
            if (day != today) {
                KeyValueStore.remove(AppContextHolder.getAppContext(), PENDING_PREFS, rawKey)
            }
        }
    }

    /**
     * Lifetime of cachedSnapshot, in milliseconds.
     */
    private const val CACHE_TTL_MS = 60_000L
    private const val PENDING_PREFS = "cloud_oblenex_signin"
    private const val STATE_PREFS = "cloud_oblenex_signin_state"
    private const val PROMPT_STATE_PREFS = "cloud_oblenex_signin_prompt"
    private const val PENDING_DAY_PREFIX = "cloud_signin_not_svip_2026"
    private const val ACTIVITY_END_DATE_PREFIX = "activity_end_date_"
}
