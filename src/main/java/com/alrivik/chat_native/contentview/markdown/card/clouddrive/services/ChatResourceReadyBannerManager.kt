/*
 * Collects per-session "resource ready" notices and shows them in one banner that hides itself
 * five seconds after the latest display start or merge, waits out a one-minute cooldown after each
 * hide, and starts at most three displays per process. Notices reach enqueue either directly or by
 * draining PendingBannerStore when the view is attached or the chat tab resumes. While a display
 * is running, new notices merge into the visible banner and restart its hide timer. During
 * cooldown, one delayed job shows everything gathered once the cooldown ends. A hide, whether from
 * the timer or a button, clears the pending items and records the hide time.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.services

import logging.Logger2
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.ChatSessionViewModel
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.ChatResourceReadyBannerView
import com.alrivik.chat_native.titlebar.TitleBarEvent
import com.alrivik.chat_native.window.ChatViewVModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChatResourceReadyBannerManager(
    private val chatContext: ChatContext,
    private val chatSessionVM: ChatSessionViewModel,
    private val chatVM: ChatViewVModel,
    private val scope: CoroutineScope,
) {

    /**
     * pendingItems is keyed by sessionId, so a later item for the same session replaces the
     * earlier one but keeps its original position in the LinkedHashMap.
     */
    data class PendingItem(
        val sessionId: String,
        val fileName: String?,
        val resourceCount: Int,
    )

    companion object {
        private const val TAG = "ChatResourceReadyBanner"
        private const val DISPLAY_DURATION_MS = 5_000L
        private const val COOLDOWN_DURATION_MS = 60_000L
        /**
         * 单次"宿主进程生命周期"最多展示次数。进程重启会清零。
         */
        private const val MAX_SHOW_COUNT = 3

        /**
         * This counter lives in the companion, so all manager instances share it, and onDestroy
         * does not reset it.
         */
        @Volatile
        private var shownCount: Int = 0
    }

    private var bannerView: ChatResourceReadyBannerView? = null

    /** Map<sessionId, Item>,LinkedHashMap 保证插入顺序 */
    private val pendingItems: LinkedHashMap<String, PendingItem> = LinkedHashMap()

    /** 当前展示幕的自动隐藏定时任务 */
    private var displayJob: Job? = null

    /** 隐藏后冷却定时任务 */
    private var cooldownJob: Job? = null

    /** 上一次"幕"隐藏时的时间戳 */
    private var lastHiddenAt: Long = 0L

    /** 当前幕展示时的 pending 数量,用于检测数量增长后的类型切换 */
    private var lastShownSize: Int = 0

    /**
     * The view is stored before draining so that drained entries pass the no_banner_view check in
     * enqueue instead of being dropped.
     */
    fun attachView(view: ChatResourceReadyBannerView) {
        bannerView = view
        Logger2.info(TAG, "attach_view; pending_store_empty=${PendingBannerStore.isEmpty()}")
        drainPendingStore()
    }

    /**
     * Only per-instance state is reset here; shownCount and PendingBannerStore keep their
     * contents.
     */
    fun onDestroy() {
        Logger2.info(TAG, "destroy")
        cooldownJob?.cancel()
        displayJob?.cancel()
        cooldownJob = null
        displayJob = null
        bannerView?.hide()
        bannerView = null
        pendingItems.clear()
        lastHiddenAt = 0L
        lastShownSize = 0
    }

    fun enqueue(item: PendingItem) {
        if (bannerView == null) {
            Logger2.debug(TAG, "enqueue drop reason=no_banner_view sessionId=${item.sessionId}")
            return
        }
        if (item.sessionId.isEmpty()) {
            Logger2.debug(TAG, "enqueue drop reason=empty_session_id")
            return
        }
        // The limit only blocks when no display is active, so items arriving during the third
        // display still merge into it.
        if (shownCount >= MAX_SHOW_COUNT && displayJob?.isActive != true) {
            Logger2.info(TAG, "enqueue drop reason=over_max_show_count shown=$shownCount")
            return
        }
        pendingItems[item.sessionId] = item
        Logger2.info(
            TAG,
            "enqueue sessionId=${item.sessionId} fileName=${item.fileName} resourceCount=${item.resourceCount} " +
                "shown=$shownCount/$MAX_SHOW_COUNT pending=${pendingItems.size}"
        )

        // Restarting the timer keeps a merged banner visible until five seconds after the last
        // merged item.
        val currentJob = displayJob
        if (currentJob != null && currentJob.isActive) {
            // 当前幕展示中,原地合并
            Logger2.info(TAG, "merge_into_current_display size=${pendingItems.size}")
            val snapshot = pendingItems.values.toList()
            if (snapshot.isNotEmpty()) {
                bannerView?.setUiState(buildBannerItem(snapshot))
                // A show is reported again only when the count grows; for example, going from 1 to
                // 2 reports "multi" once. Replacing an existing session's item keeps the size
                // unchanged and reports nothing.
                if (snapshot.size > lastShownSize) {
                    val type = displayType(snapshot.size)
                    Logger2.info(TAG, "size_grew ${lastShownSize}->${snapshot.size} type=$type")
                    chatContext.bannerTracker().reportShow(type)
                    lastShownSize = snapshot.size
                }
            }
            displayJob?.cancel()
            displayJob = scope.launch(Dispatchers.Main.immediate) {
                delay(DISPLAY_DURATION_MS)
                hideBanner()
            }
            return
        }

        val now = System.currentTimeMillis()
        // Example: hidden at t=100000 and enqueued at t=130000 gives cooldownEnd=160000 and
        // waitMs=30000.
        val cooldownEnd = lastHiddenAt + COOLDOWN_DURATION_MS
        // A lastHiddenAt of 0 means no hide since creation or onDestroy, so there is no cooldown
        // to wait for.
        if (lastHiddenAt != 0L && now < cooldownEnd) {
            val waitMs = cooldownEnd - now
            // Only one cooldown job is kept; items that arrive later just accumulate in
            // pendingItems and are shown together when that job fires.
            if (cooldownJob?.isActive != true) {
                Logger2.info(TAG, "schedule_after_cooldown delay_ms=$waitMs")
                cooldownJob = scope.launch(Dispatchers.Main.immediate) {
                    delay(waitMs)
                    cooldownJob = null
                    // The limit is checked again at fire time because shownCount is shared across
                    // instances and may have reached the maximum during the wait.
                    if (pendingItems.isNotEmpty() && shownCount < MAX_SHOW_COUNT) {
                        showPendingBanner()
                    }
                }
            }
            return
        }

        showPendingBanner()
    }

    fun onChatTabResumed() {
        Logger2.info(TAG, "chat_tab_resumed; pending_store_empty=${PendingBannerStore.isEmpty()}")
        drainPendingStore()
    }

    private fun drainPendingStore() {
        val store = PendingBannerStore
        if (store.isEmpty()) return
        val drained = store.drainAll()
        Logger2.info(TAG, "drain_pending_store drained=${drained.size}")
        for (entry in drained) {
            enqueue(entry)
        }
    }

    private fun showPendingBanner() {
        // The snapshot's size selects the single or multi layout and the reported type.
        val snapshot = pendingItems.values.toList()
        if (snapshot.isEmpty()) return
        val item = buildBannerItem(snapshot)
        bannerView?.setUiState(item)
        bannerView?.show()
        // The count goes up once per display start; merges into a running display do not add to
        // it.
        shownCount += 1
        val type = displayType(snapshot.size)
        Logger2.info(TAG, "start_display size=${snapshot.size} type=$type shown=$shownCount/$MAX_SHOW_COUNT")
        chatContext.bannerTracker().reportShow(type)
        lastShownSize = snapshot.size

        displayJob = scope.launch(Dispatchers.Main.immediate) {
            delay(DISPLAY_DURATION_MS)
            hideBanner()
        }
    }

    /**
     * Because a hide also ends the display reached through a button click, every hide starts a
     * cooldown and the next display begins with an empty pending set.
     */
    private fun hideBanner() {
        displayJob?.cancel()
        displayJob = null
        bannerView?.hide()
        lastHiddenAt = System.currentTimeMillis()
        pendingItems.clear()
        lastShownSize = 0
        Logger2.info(TAG, "hide finalize lastHiddenAt=$lastHiddenAt")
    }

    private fun buildBannerItem(items: List<PendingItem>): ChatResourceReadyBannerView.UiState {
        // With one item, the text names its file and the button opens that session; with more, the
        // text counts sessions and the button goes to history.
        return if (items.size == 1) {
            val only = items.first()
            // A null or empty fileName falls back to a fixed placeholder.
            val name = only.fileName?.takeIf { it.isNotEmpty() } ?: "文件"
            ChatResourceReadyBannerView.UiState(
                filenamePart = "「$name",
                suffixPart = " 共${only.resourceCount}项」 已理解完成",
                buttonText = "去提问",
                onButtonClick = { gotoSession(only) }
            )
        } else {
            ChatResourceReadyBannerView.UiState(
                filenamePart = "",
                suffixPart = "${items.size}个会话内的文件理解已完成",
                buttonText = "去查看",
                onButtonClick = { gotoHistory() }
            )
        }
    }

    private fun displayType(size: Int): String = if (size == 1) "single" else "multi"

    private fun gotoHistory() {
        Logger2.info(TAG, "cta=goto_history")
        // 乐观上报
        chatContext.bannerTracker().reportClick("multi", "view")
        chatVM.dispatchEvent(TitleBarEvent.DefaultTitleBarEvent.instance)
        hideBanner()
    }

    private fun gotoSession(item: PendingItem) {
        val sessionId = item.sessionId
        Logger2.info(TAG, "cta=goto_session sessionId=$sessionId")
        // 乐观上报:点击去提问后立即上报
        chatContext.bannerTracker().reportClick("single", "ask")
        // The session switch is launched in scope, and hideBanner is called right after launching
        // without waiting for the switch to complete.
        scope.launch(Dispatchers.Main.immediate) {
            chatSessionVM.switchToTargetSession(sessionId)
        }
        hideBanner()
    }
}
