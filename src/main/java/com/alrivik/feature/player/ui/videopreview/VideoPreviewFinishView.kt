package com.alrivik.feature.player.ui.videopreview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.DimenUtil.dpToPxFloat
import com.alrivik.ui.resource.ResourceUtil
import util.FontUtils.dpToPx
import util.FontUtils.setFontWeight

/**
 * Shown over the player when a guest's preview has ended: a back button (hides the view, then
 * [ActionListener.onHide]), the end text, a replay button ([ActionListener.onReplay]) and the
 * save button ([ActionListener.onAction]). Its child views are made by the preview factories on
 * first use.
 */
class VideoPreviewFinishView(
    context: Context,
    private val actions: ActionListener,
) : FrameLayout(context) {

    /** What the buttons of the finish view do. */
    interface ActionListener {
        /** The save button was tapped. */
        fun onAction()

        /** The back button was tapped; the view is already hidden. */
        fun onHide()

        /** The replay button was tapped. */
        fun onReplay()
    }

    private val backView: ImageView by lazy { PreviewImageViewFactory(context).invoke() as ImageView }
    private val tipsView: TextView by lazy { PreviewFirstTextViewFactory(context).invoke() as TextView }
    private val replayView: TextView by lazy { PreviewSecondTextViewFactory(context).invoke() as TextView }
    private val actionView: TextView by lazy { PreviewThirdTextViewFactory(context).invoke() as TextView }

    init {
        // Covers the player and swallows taps, so nothing under it reacts while it shows.
        setBackgroundColor(0xCC000000.toInt())
        isClickable = true

        backView.scaleType = ImageView.ScaleType.CENTER
        backView.setImageDrawable(ResourceUtil.drawable("white_back.svg"))
        backView.setOnClickListener(PreviewFinishHideClickListener(this, actions))
        addView(
            backView,
            LayoutParams(dpToPx(44), dpToPx(44)).apply {
                gravity = Gravity.TOP or Gravity.START
                topMargin = dpToPx(8)
                leftMargin = dpToPx(8)
            }
        )

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        tipsView.apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(15))
            text = "试看已结束，保存到网盘后可观看完整视频"
        }
        content.addView(tipsView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        replayView.apply {
            styleButton(this, 0x33FFFFFF)
            text = "重新试看"
            setOnClickListener(PreviewFinishReplayClickListener(actions))
        }
        buttons.addView(replayView, LinearLayout.LayoutParams(dpToPx(104), dpToPx(36)))
        actionView.apply {
            styleButton(this, 0xFF0D53FF.toInt())
            text = "保存网盘"
            setOnClickListener(PreviewFinishActionClickListener(actions))
        }
        buttons.addView(
            actionView,
            LinearLayout.LayoutParams(dpToPx(104), dpToPx(36)).apply { leftMargin = dpToPx(12) }
        )
        content.addView(
            buttons,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dpToPx(20)
            }
        )
        addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private fun styleButton(view: TextView, color: Int) {
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.WHITE)
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14))
        setFontWeight(view, 500)
        view.background = GradientDrawable().apply {
            cornerRadius = dpToPxFloat(18)
            setColor(color)
        }
    }
}
