/*
 * Draws a row of icon buttons under a chat message and connects them to that message's view model.
 * Each bind rebuilds the icons only when the list of bar types changes, and it always attaches
 * click listeners to the current view model. It also restarts two coroutines that follow the TTS
 * status and the like/dislike status and keep the icons in step. All icons sit in the left
 * container except refresh, which sits alone in the right one. The TTS and feedback jobs are
 * shared between bind and release, which cancels them.
 */
package com.alrivik.chat_native.contentview.chatlist.msg.bottom.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.DimensionHelper
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.qc.api.QcFeedbackStatus
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.report.ChatResultCardReporter
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import chattheme.ThemeProvider

/**
 * A recycled view can be bound to different view models in turn; the layout lives in the view, and
 * per-message state comes in through bind.
 */
class MsgBottomToolbarView(
    context: Context,
    parentScope: CoroutineScope,
    val themeManager: ThemeProvider
) : FrameLayout(context) {

    /**
     * Holds the last list passed to bind, compared element by element to decide whether to
     * rebuild; it starts empty, so the first non-empty bind always builds.
     */
    private var barTypes = listOf<BarType>()

    /**
     * The left container is pinned to the left edge and the right container to the end edge, each
     * inset by 20dp from its side.
     */
    private val leftContainer = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private val rightContainer = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }

    /**
     * Each field is non-null only while its icon has been built; bind uses safe calls on all of
     * them, so absent types get no listener.
     */
    private var refreshItem: MsgToolbarItemView? = null
    private var copyItem: MsgToolbarItemView? = null
    private var editItem: MsgToolbarItemView? = null
    private var shareItem: MsgToolbarItemView? = null
    var ttsItem: MsgToolbarTTSItemView? = null
    var likeItem: MsgToolbarItemView? = null
    var dislikeItem: MsgToolbarItemView? = null

    /**
     * Built from the parent's context, including its Job, so jobs launched here end when the
     * parent scope is cancelled.
     */
    private val scope = CoroutineScope(parentScope.coroutineContext)

    /**
     * Each job is kept so that the next bind or release can cancel it, which leaves at most one
     * collector per flow.
     */
    private var ttsJob: Job? = null
    private var feedbackJob: Job? = null

    init {
        addView(leftContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            leftMargin = DimensionHelper.dpToPx(20f)
        })
        addView(rightContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            rightMargin = DimensionHelper.dpToPx(20f)
        })
    }

    /**
     * Rebuilds views if needed, then always rewires listeners and collectors to viewModel, so a
     * recycled view never acts on its previous message.
     */
    fun bind(items: List<BarType>, viewModel: BaseChatMessageViewModel) {
        fun onRefreshClick(model: BaseChatMessageViewModel, view: View) {
            model.regenerate()
        }

        fun onCopyClick(model: BaseChatMessageViewModel, view: View) {
            model.onCopyClick()
        }

        fun onEditClick(model: BaseChatMessageViewModel, view: View) {
            model.onEditClick(ChatResultCardReporter.EditClickDisplayScene.ACTION_BAR)
        }

        fun onShareClick(model: BaseChatMessageViewModel, view: View) {
            model.onShareClick()
        }

        // Acts as a toggle: tapping while DISLIKE is active resets feedback, and from any other
        // status, LIKE included, it calls onDislike directly.
        fun onDislikeClick(model: BaseChatMessageViewModel, view: View) {
            if (model.qaContainer.getChatQAUpdater().feedbackStatus.value == QcFeedbackStatus.DISLIKE) {
                model.qaContainer.getChatQAUpdater().resetFeedback()
            } else {
                model.qaContainer.getChatQAUpdater().onDislike()
            }
        }

        // Mirrors the dislike toggle: if LIKE is active it resets, otherwise it switches to like,
        // even from DISLIKE.
        fun onLikeClick(model: BaseChatMessageViewModel, view: View) {
            if (model.qaContainer.getChatQAUpdater().feedbackStatus.value == QcFeedbackStatus.LIKE) {
                model.qaContainer.getChatQAUpdater().resetFeedback()
            } else {
                model.qaContainer.getChatQAUpdater().onLike()
            }
        }

        fun onTtsClick(model: BaseChatMessageViewModel, view: View) {
            model.onTTSClick()
        }

        // Item views are only rebuilt when the requested bar types differ from the current ones
        val changeBarTypes = this.barTypes.size != items.size || this.barTypes.indices.any { this.barTypes[it] != items[it] }

        // The comparison depends on order, so [LIKE, COPY] after [COPY, LIKE] triggers a rebuild
        // even though the layout comes out the same.
        if (changeBarTypes) {
            this.barTypes = items
            leftContainer.removeAllViews()
            rightContainer.removeAllViews()
            // Icons are added in a fixed order, TTS, like, dislike, share, copy, edit, whatever
            // the order in items.
            if (this.barTypes.contains(BarType.TTS)) {
                ttsItem = MsgToolbarTTSItemView(context, themeManager, BarType.TTS).apply {
                    icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_msg_toolbar_tts.png"))
                    layoutParams = LinearLayout.LayoutParams(DimensionHelper.dpToPx(36f), DimensionHelper.dpToPx(36f)).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        // Only the first icon in the left container has no leading gap; with TTS
                        // and COPY present, TTS gets 0 and COPY gets 8dp.
                        if (leftContainer.childCount > 0) leftMargin = DimensionHelper.dpToPx(8f)
                    }
                    leftContainer.addView(this)
                }
            }
            if (this.barTypes.contains(BarType.LIKE)) {
                likeItem = MsgToolbarItemView(context, themeManager, BarType.LIKE).apply {
                    icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_msg_toolbar_like.png"))
                    layoutParams = LinearLayout.LayoutParams(DimensionHelper.dpToPx(36f), DimensionHelper.dpToPx(36f)).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        if (leftContainer.childCount > 0) leftMargin = DimensionHelper.dpToPx(8f)
                    }
                    leftContainer.addView(this)
                }
            }
            if (this.barTypes.contains(BarType.DISLIKE)) {
                dislikeItem = MsgToolbarItemView(context, themeManager, BarType.DISLIKE).apply {
                    icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_msg_toolbar_dislike.png"))
                    layoutParams = LinearLayout.LayoutParams(DimensionHelper.dpToPx(36f), DimensionHelper.dpToPx(36f)).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        if (leftContainer.childCount > 0) leftMargin = DimensionHelper.dpToPx(8f)
                    }
                    leftContainer.addView(this)
                }
            }
            if (this.barTypes.contains(BarType.SHARE)) {
                shareItem = MsgToolbarItemView(context, themeManager, BarType.SHARE).apply {
                    icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_msg_toolbar_share.png"))
                    layoutParams = LinearLayout.LayoutParams(DimensionHelper.dpToPx(36f), DimensionHelper.dpToPx(36f)).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        if (leftContainer.childCount > 0) leftMargin = DimensionHelper.dpToPx(8f)
                    }
                    leftContainer.addView(this)
                }
            }
            if (this.barTypes.contains(BarType.COPY)) {
                copyItem = MsgToolbarItemView(context, themeManager, BarType.COPY).apply {
                    icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_msg_toolbar_copy.png"))
                    layoutParams = LinearLayout.LayoutParams(DimensionHelper.dpToPx(36f), DimensionHelper.dpToPx(36f)).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        if (leftContainer.childCount > 0) leftMargin = DimensionHelper.dpToPx(8f)
                    }
                    leftContainer.addView(this)
                }
            }
            if (this.barTypes.contains(BarType.EDIT)) {
                editItem = MsgToolbarItemView(context, themeManager, BarType.EDIT).apply {
                    icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_msg_toolbar_edit.png"))
                    layoutParams = LinearLayout.LayoutParams(DimensionHelper.dpToPx(36f), DimensionHelper.dpToPx(36f)).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        if (leftContainer.childCount > 0) leftMargin = DimensionHelper.dpToPx(8f)
                    }
                    leftContainer.addView(this)
                }
            }
            if (this.barTypes.contains(BarType.REFRESH)) {
                refreshItem = MsgToolbarItemView(context, themeManager, BarType.REFRESH).apply {
                    icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_msg_toolbar_refresh.png"))
                    layoutParams = LinearLayout.LayoutParams(DimensionHelper.dpToPx(36f), DimensionHelper.dpToPx(36f)).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        // Refresh is the only child of the right container, yet it always gets the
                        // 8dp left margin.
                        leftMargin = DimensionHelper.dpToPx(8f)
                    }
                    rightContainer.addView(this)
                }
            }
        }

        // The old collector is cancelled first, so a previous view model's TTS state can't
        // overwrite this one.
        ttsJob?.cancel()
        // Main.immediate starts the collector inside this call when bind runs on the main thread,
        // so the first status can be applied before bind returns.
        ttsJob = scope.launch(Dispatchers.Main.immediate) {
            collectFlow(viewModel.toolbar.state.map { it.ttsStatus }) {
                ttsItem?.switchToState(it)
            }
        }
        // Listeners are set on every bind, not just on rebuild, because each closure captures the
        // current viewModel.
        refreshItem?.setOnClickListener { view -> onRefreshClick(viewModel, view) }
        copyItem?.setOnClickListener { view -> onCopyClick(viewModel, view) }
        editItem?.setOnClickListener { view -> onEditClick(viewModel, view) }
        shareItem?.setOnClickListener { view -> onShareClick(viewModel, view) }
        dislikeItem?.setOnClickListener { view -> onDislikeClick(viewModel, view) }
        likeItem?.setOnClickListener { view -> onLikeClick(viewModel, view) }
        ttsItem?.setOnClickListener { view -> onTtsClick(viewModel, view) }
        // Cancelled for the same reason as ttsJob: only the feedback status of the current view
        // model drives the icons.
        feedbackJob?.cancel()
        feedbackJob = scope.launch(Dispatchers.Main.immediate) {
            collectFlow(viewModel.qaContainer.getChatQAUpdater().feedbackStatus) {
                // Exactly one icon, or neither, is selected: LIKE selects like, DISLIKE selects
                // dislike, and any other status clears both.
                if (it == QcFeedbackStatus.LIKE) {
                    likeItem?.setIconSelected(true)
                    dislikeItem?.setIconSelected(false)
                } else if (it == QcFeedbackStatus.DISLIKE) {
                    likeItem?.setIconSelected(false)
                    dislikeItem?.setIconSelected(true)
                } else {
                    likeItem?.setIconSelected(false)
                    dislikeItem?.setIconSelected(false)
                }
            }
        }

        // Runs on every bind, rebuilt or not, and sends the requested type names joined by ";",
        // for example [LIKE, COPY] becomes "LIKE;COPY".
        viewModel.chatContext.resultCardReporter.reportOperateDisplay(viewModel.chatQA.data.requestId, items.map { it.name }.joinToString(";"))
    }

    /**
     * Only the two collectors are cancelled; the views and listeners stay, and a later bind starts
     * new jobs.
     */
    fun release() {
        ttsJob?.cancel()
        feedbackJob?.cancel()
    }

    /**
     * Detaching from the window does nothing more than the superclass does; the collectors keep
     * running until release or a new bind.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
