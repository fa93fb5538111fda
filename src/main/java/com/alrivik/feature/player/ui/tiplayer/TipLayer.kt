package com.alrivik.feature.player.ui.tiplayer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import com.alrivik.feature.video.player.ViewId
import dimen.DimenUtils

/**
 * The full-screen player's tip layer, above the bars: the auto-next tip, the reset-transform and
 * AI full screen buttons, the set-anchor bubble, and the AI resolution tip. The children's clicks
 * go to the listener given in [setOnClickListener] (the manipulator's router, by view id); the
 * layer itself takes no touches, so taps elsewhere reach the player.
 */
@SuppressLint("ViewConstructor")
class TipLayer(context: Context) : FrameLayout(context) {

    private var clickListener: OnClickListener? = null

    private var onTipsVisibilityChanged: ((Boolean) -> Unit)? = null

    /** The tips that follow the controls: shown and hidden with them by [showTips]/[hideTips]. */
    private val tipsContainer = FrameLayout(context)

    private var tipsShowing = true

    /** 自动播放下一集提示 */
    val autoTipView = VideoAnthologyAutoPodcastTipsView(context)

    /** Shown while the picture is zoomed or moved; a tap restores it. */
    val resetTransformBtn: TextView = createButton(ViewId.RESET_TRANSFORM_BTN, "还原画面")

    /** The AI full screen tip: its process and redo buttons and the open-setting entry. */
    private val aiTipView = LinearLayout(context)

    private val openSettingBtn: TextView = createButton(ViewId.OPEN_SETTING_BTN, "设置")

    private var anchorBubble: VideoSetAnchorBubbleView? = null

    private var aiResolutionTip: View? = null

    init {
        addView(tipsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        autoTipView.isVisible = false
        tipsContainer.addView(autoTipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.START
            leftMargin = DimenUtils.dpToPx(16f)
            bottomMargin = DimenUtils.dpToPx(96f)
        })

        resetTransformBtn.isVisible = false
        tipsContainer.addView(resetTransformBtn, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = DimenUtils.dpToPx(96f)
        })

        aiTipView.orientation = LinearLayout.HORIZONTAL
        aiTipView.gravity = Gravity.CENTER_VERTICAL
        aiTipView.addView(createButton(ViewId.AI_FULLSCREEN_PROCESS, "AI全屏"))
        aiTipView.addView(createButton(ViewId.AI_FULLSCREEN_REDO, "恢复原画"), LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { leftMargin = DimenUtils.dpToPx(8f) })
        openSettingBtn.isVisible = false
        aiTipView.addView(openSettingBtn, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { leftMargin = DimenUtils.dpToPx(8f) })
        aiTipView.isVisible = false
        tipsContainer.addView(aiTipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP or Gravity.END
            topMargin = DimenUtils.dpToPx(64f)
            rightMargin = DimenUtils.dpToPx(16f)
        })
    }

    private fun createButton(viewId: ViewId, label: String): TextView {
        return TextView(context).apply {
            id = viewId.id
            text = label
            contentDescription = label
            gravity = Gravity.CENTER
            includeFontPadding = false
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12f).toFloat())
            setPadding(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(7f), DimenUtils.dpToPx(12f), DimenUtils.dpToPx(7f))
            background = pillBackground()
            setOnClickListener { clickListener?.onClick(it) }
        }
    }

    private fun pillBackground(): GradientDrawable = GradientDrawable().apply {
        setColor(0x80000000.toInt())
        cornerRadius = DimenUtils.dpToPx(16f).toFloat()
        setStroke(DimenUtils.dpToPx(1f), 0x33FFFFFF)
    }

    /** Keeps [listener] for the tips' buttons; the layer itself stays unclickable. */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    /** [listener] hears whenever the controls' tips as a whole are shown or hidden. */
    fun setOnFullScreenTipsVisibilityChanged(listener: (Boolean) -> Unit) {
        onTipsVisibilityChanged = listener
    }

    fun showTips() {
        setTipsShowing(true)
    }

    fun hideTips() {
        setTipsShowing(false)
    }

    private fun setTipsShowing(showing: Boolean) {
        tipsContainer.isVisible = showing
        if (tipsShowing != showing) {
            tipsShowing = showing
            onTipsVisibilityChanged?.invoke(showing)
        }
    }

    /** Redraws the buttons' backgrounds for the current skin. */
    fun onSkinChange() {
        resetTransformBtn.background = pillBackground()
        openSettingBtn.background = pillBackground()
        for (i in 0 until aiTipView.childCount) {
            aiTipView.getChildAt(i).background = pillBackground()
        }
    }

    /** Shows the open-setting entry of the AI full screen tip (the tip comes back with it). */
    fun setOpenSettingVisible(visible: Boolean) {
        openSettingBtn.isVisible = visible
        if (visible) {
            aiTipView.isVisible = true
        }
    }

    fun dismissAiTip() {
        aiTipView.isVisible = false
    }

    /**
     * The set-anchor bubble ("跳过片头"); [avoidBottomLeftToast] lifts it above the bottom-left
     * toast. A bubble already showing is reused.
     */
    fun showSetAnchorBubble(avoidBottomLeftToast: Boolean) {
        val bubble = anchorBubble ?: VideoSetAnchorBubbleView(context).also {
            it.bubbleTextView.setOnClickListener { v -> clickListener?.onClick(v) }
            anchorBubble = it
            tipsContainer.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        bubble.setAvoidBottomLeftToast(avoidBottomLeftToast)
        bubble.isVisible = true
    }

    fun clearAnchorBubble() {
        anchorBubble?.let { tipsContainer.removeView(it) }
        anchorBubble = null
    }

    /**
     * The AI resolution intro, over the paused video: its action button carries [actionId] (the
     * router switches to the AI resolution), [showSvipEntry] adds the member entry
     * ([ViewId.RESOLUTION_GUIDE_SVIP_ENTRY]), and a trial [right] marks the action as a trial. The
     * close button dismisses it and runs [onClosed] (playback resumes).
     */
    fun showAiResolutionTip(
        actionId: Int,
        showSvipEntry: Boolean,
        resolution: Resolution,
        right: String,
        onClosed: () -> Unit
    ) {
        dismissAiResolutionTip()
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(DimenUtils.dpToPx(20f), DimenUtils.dpToPx(16f), DimenUtils.dpToPx(20f), DimenUtils.dpToPx(16f))
            background = GradientDrawable().apply {
                setColor(0xE6222222.toInt())
                cornerRadius = DimenUtils.dpToPx(12f).toFloat()
            }
            isClickable = true
        }
        val title = TextView(context).apply {
            text = resolution.entryTitle?.takeIf { it.isNotEmpty() } ?: "至臻画质"
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(16f).toFloat())
        }
        card.addView(title)
        val action = createButton(ViewId.AI_RESOLUTION_OPEN_IN_GUIDE, if (isTrialRight(right)) "免费试用" else "立即开启").apply {
            id = actionId
        }
        card.addView(action, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = DimenUtils.dpToPx(12f) })
        if (showSvipEntry) {
            card.addView(createButton(ViewId.RESOLUTION_GUIDE_SVIP_ENTRY, "开通会员"), LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = DimenUtils.dpToPx(8f) })
        }
        val close = TextView(context).apply {
            text = "关闭"
            contentDescription = "关闭"
            setTextColor(0x99FFFFFF.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12f).toFloat())
            setPadding(DimenUtils.dpToPx(8f), DimenUtils.dpToPx(8f), DimenUtils.dpToPx(8f), 0)
            setOnClickListener { showPlayTip(onClosed) }
        }
        card.addView(close)
        aiResolutionTip = card
        addView(card, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private fun dismissAiResolutionTip() {
        aiResolutionTip?.let { removeView(it) }
        aiResolutionTip = null
    }

    /** Takes the AI resolution tip away and lets playback go on through [onPlay]. */
    fun showPlayTip(onPlay: () -> Unit) {
        dismissAiResolutionTip()
        onPlay()
    }

    /** After the Dolby compat guide's choice: the modal tips go and playback goes on. */
    fun showDolbyTip(onPlay: () -> Unit) {
        dismissAiResolutionTip()
        onPlay()
    }
}
