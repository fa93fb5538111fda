/*
 * Tracks whether a chat session has an open "topic", opening one when user activity comes after
 * more than timeoutMillis since the last recorded chat time, or when the session matches a
 * persisted pending session id. The open topic's session id lives only in memory, while the last
 * chat time and the pending id are persisted as strings through PreferenceStore so they survive a
 * restart. While the manager runs, a coroutine on the owner's lifecycle scope keeps rewriting the
 * last chat time until onPause cancels it or a new one replaces it.
 */
package com.alrivik.chat_native.topic

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alrivik.chat_native.ChatNativeLongs
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import fv2.PreferenceStore

/**
 * 主聊天页话题管理器。
 */
class ChatTopicManager(owner: LifecycleOwner?) : ChatTopicProvider {
    /**
     * Defaults to 30 * 60 * 1000 = 1,800,000 ms until setTopicConfig replaces it.
     */
    private var timeoutMillis = 30L * 60L * 1000L
    private var topicSessionId: String? = null
    private var lastChatTime: Long? = null

    /**
     * Null when no owner is given; beginBreathUpdate then launches nothing and breathJob stays
     * null.
     */
    private val lifecycleScope: LifecycleCoroutineScope? = owner?.lifecycleScope

    private var breathJob: Job? = null

    fun setTopicConfig(topicConfig: ChatNativeLongs) {
        timeoutMillis = topicConfig.timeoutMillis()
    }

    override fun isCurrentTopic(sessionId: String?): Boolean {
        return sessionId == topicSessionId
    }

    override fun onUserActivity(sessionId: String?) {
        val now = System.currentTimeMillis()
        // Activity for a different session while a topic is open matches the first branch but
        // changes nothing.
        when {
            topicSessionId != null -> {
                if (sessionId == topicSessionId) {
                    lastChatTime = now
                    saveLastChatTime(now)
                    beginBreathUpdate()
                }
            }
            // A null sessionId equals an absent stored id, so this branch is taken and startTopic
            // stores null.
            sessionId == pendingTopicSessionId() -> {
                startTopic(sessionId, now)
            }
            else -> {
                lastChatTime = restoreLastChatTime()
                val restoredTime = lastChatTime
                // 没有记录或记录时间晚于当前时间时，以当前时间为准
                if (restoredTime == null || restoredTime > now) {
                    lastChatTime = now
                    saveLastChatTime(now)
                }
                // Example: stored 10:00 and now 10:31 gives 31 min > 30, so a topic starts;
                // exactly 30 min does not.
                if (shouldStartTopic(now)) {
                    startTopic(sessionId, now)
                }
            }
        }
    }

    /**
     * The user sends in [sessionId]: records the activity (onUserActivity) and tells whether it
     * opened a new topic. Resuming the topic persisted for this session is not a new one.
     */
    fun needNewTopic(sessionId: String?, topicId: String?): Boolean {
        // Both flags are read before onUserActivity, because that call changes topicSessionId.
        val wasOpen = topicSessionId != null
        val resumes = !wasOpen && sessionId == pendingTopicSessionId()
        onUserActivity(sessionId)
        return !wasOpen && !resumes && isCurrentTopic(sessionId)
    }

    override fun onPageShown() {
        // onPageShown 不刷新 lastChatTime
    }

    override fun endTopic(sessionId: String?, topicId: String?): Boolean {
        // A mismatched session leaves all state untouched and reports false.
        if (!isCurrentTopic(sessionId)) return false
        endTopic()
        return true
    }

    override fun onPause() {
        breathJob?.cancel()
        breathJob = null
        // Only stamped with no topic open; while one is open, the refresh loop was already writing
        // the time.
        if (topicSessionId == null) {
            val now = System.currentTimeMillis()
            lastChatTime = now
            saveLastChatTime(now)
        }
    }

    override fun onTopicDismissed(sessionId: String?) {
        if (sessionId != topicSessionId) return
        val now = System.currentTimeMillis()
        lastChatTime = now
        saveLastChatTime(now)
        topicSessionId = null
        savePendingTopicSessionId(null)
    }

    /**
     * The non-null assertion holds only because the else branch sets lastChatTime just before this
     * check.
     */
    private fun shouldStartTopic(now: Long): Boolean = now - lastChatTime!! > timeoutMillis

    private fun startTopic(sessionId: String?, now: Long) {
        topicSessionId = sessionId
        savePendingTopicSessionId(sessionId)
        lastChatTime = now
        saveLastChatTime(now)
        beginBreathUpdate()
    }

    private fun endTopic() {
        saveLastChatTime(System.currentTimeMillis())
        topicSessionId = null
        savePendingTopicSessionId(null)
        beginBreathUpdate()
    }

    private fun beginBreathUpdate() {
        // Cancelling first keeps at most one refresh loop running.
        breathJob?.cancel()
        breathJob = lifecycleScope?.launch { breathUpdate() }
    }

    /**
     * A missing or non-numeric stored value yields null.
     */
    private fun restoreLastChatTime(): Long? =
            PreferenceStore.getInstance()
                .getString(KEY_SP_MAIN_CHAT_LAST_TIME)
                ?.toLongOrNull()
    private fun pendingTopicSessionId(): String? =
            PreferenceStore.getInstance()
                .getString(KEY_SP_PENDING_TOPIC_SESSION_ID)

    private fun savePendingTopicSessionId(sessionId: String?) {
        PreferenceStore.getInstance().putString(KEY_SP_PENDING_TOPIC_SESSION_ID, sessionId)
    }

    private fun saveLastChatTime(time: Long) {
        PreferenceStore.getInstance().putString(KEY_SP_MAIN_CHAT_LAST_TIME, time.toString())
    }

    private suspend fun breathUpdate() {
        // The first write comes 18 s after launch, then one every 18 s; cancellation during delay
        // ends the loop.
        delay(18000)
        while (currentCoroutineContext().isActive) {
            val now = System.currentTimeMillis()
            lastChatTime = now
            saveLastChatTime(now)
            delay(18000)
        }
    }

    companion object {
        private const val KEY_SP_MAIN_CHAT_LAST_TIME = "key_sp_main_chat_last_time"
        private const val KEY_SP_PENDING_TOPIC_SESSION_ID = "key_sp_pending_topic_session_id"
    }

}
