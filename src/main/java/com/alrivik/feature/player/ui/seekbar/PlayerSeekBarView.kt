/*
 * Defines the FrameLayout contract for player seek bars: the owner sets the max, progress, cache
 * segments, anchors, theme and listener, and receives callbacks through BarChangeListener.
 * setNormalThumbRadius is optional and does nothing unless a subclass overrides it.
 */
package com.alrivik.feature.player.ui.seekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import player.seekbar.SeekbarStyle

abstract class PlayerSeekBarView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    abstract fun setMax(max: Int)

    abstract fun setProgress(progress: Int, fromUser: Boolean)

    /**
     * toInt truncates toward zero, so 3.9 becomes 3 and sub-unit precision is lost.
     */
    open fun setProgressFloat(progress: Float, fromUser: Boolean) {
        setProgress(progress.toInt(), fromUser)
    }

    abstract fun getProgress(): Int

    abstract fun setCacheProgress(cacheProgressList: MutableList<CacheSegInfo>?)

    abstract fun setBarChangeListener(barChangeListener: BarChangeListener?)

    abstract fun setAnchorData(anchorData: VideoAnchorPlayData?)

    abstract fun setThemeData(themeData: SeekbarStyle?)

    /**
     * 默态缩略按钮的半径，单位：px。
     *
     * 传入后，默态用纯圆绘制。
     *
     * 默认无操作，实现类按需覆写。
     */
    open fun setNormalThumbRadius(radiusPx: Float) {}

    /**
     * PlayerSeekBar calls onProgressChanged on every thumb move, and calls onStartTrackingTouch,
     * onDragMove and onTrackingEnded during touch, always passing false to the last.
     */
    interface BarChangeListener {

        fun onProgressChanged(progress: Float, fromUser: Boolean)

        fun onStartTrackingTouch()

        fun onTrackingEnded(progress: Boolean)

        fun onPreviewEnded()

        fun onDragMove()

        fun onProgressPreview(progress: Float, previewProgress: Long, fromDrag: Boolean)

    }

}
