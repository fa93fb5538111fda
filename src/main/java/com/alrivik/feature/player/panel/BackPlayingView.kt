/*
 * Horizontal rounded tip with bold white "正在播放" text and a 16 dp arrow icon. A click reports the
 * current backType to backClick. showBackPlay and hideBackPlay are paired by identity, so a hide
 * only applies to the type that is currently shown. The arrow can be hidden, rotated, or made
 * visible and nudged by a short animation.
 */
package com.alrivik.feature.player.panel

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alrivik.ui.resource.ResourceUtil
import functional.Callback2
import dimen.DimenUtils

/**
 * 云盘，命中合集返回正在播放的视频时，tips容器
 */
class BackPlayingView(
    context: Context,
    val backClick: Callback2<BackType?, Unit>,
) : LinearLayout(context) {
    val textView = AppCompatTextView(context)
    val arrow: ImageView = AppCompatImageView(context)
    /**
     * Null means no caller currently owns the tip; clicks then pass null.
     */
    var backType: BackType? = null

    private var arrowAnimator: ObjectAnimator? = null

    init {
        orientation = HORIZONTAL

        textView.setTextColor(Color.WHITE)
        textView.setTextSize(13f)
        textView.setText("正在播放")
        textView.setTypeface(Typeface.DEFAULT_BOLD)
        textView.setGravity(Gravity.CENTER)
        run {
            val drawable: Drawable = ResourceUtil.getRoundRectShapeDrawable(
                0xFF3D3D3D.toInt(),
                DimenUtils.dpToPx(1f),
                0xFF333333.toInt(),
                0xFF333333.toInt(),
                DimenUtils.dpToPx(8f)
            )
            background = drawable
        }
        // The field is read at click time, so a click after hideBackPlay reports null.
        setOnClickListener { v -> backClick.invoke(backType) }
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(40f))
        params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        addView(textView, params)
        val layoutParams1 = LayoutParams(DimenUtils.dpToPx(16f), DimenUtils.dpToPx(16f))
        arrow.setImageDrawable(ResourceUtil.getDrawable("clouddrive_anthology_playing_arrow.png"))
        layoutParams1.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        layoutParams1.leftMargin = DimenUtils.dpToPx(5f)
        addView(arrow, layoutParams1)
        setPadding(DimenUtils.dpToPx(20f), 0, DimenUtils.dpToPx(20f), 0)
    }

    fun hideBackPlay(backType: BackType) {
        // Identity check: if showBackPlay has since set another type, a hide for the older type
        // leaves the tip showing.
        if (this.backType === backType) {
            // INVISIBLE keeps the tip's layout space, unlike GONE.
            visibility = INVISIBLE
            this.backType = null
        }
    }

    fun hideArrow() {
        // GONE drops the arrow's space; animateArrow and setArrowRotated both make it visible
        // again.
        arrow.setVisibility(GONE)
    }

    fun showBackPlay(backType: BackType) {
        this.backType = backType
        visibility = VISIBLE
    }

    /**
     * Draws the eye to the arrow: it is shown again and nudged sideways twice (3 dp).
     */
    fun animateArrow() {
        arrow.setVisibility(VISIBLE)
        // Cancelling the running animator and resetting the offset makes repeated calls restart
        // cleanly from 0.
        arrowAnimator?.cancel()
        arrow.translationX = 0f
        val offset = DimenUtils.dpToPx(3f).toFloat()
        // The four legs of 0 → offset → 0 → offset → 0 share 800 ms, about 200 ms each.
        arrowAnimator = ObjectAnimator.ofFloat(arrow, "translationX", 0f, offset, 0f, offset, 0f).apply {
            duration = 800L
            start()
        }
    }

    fun setArrowRotated(show: Boolean) {
        arrow.setVisibility(VISIBLE)
        // True flips the arrow by 180°, and false restores the unrotated icon.
        if (show) arrow.setRotation(180f) else arrow.setRotation(0f)
    }


}
