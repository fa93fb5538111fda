/*
 * Builds a player seek bar from a container holding a track, an overlay for cache segments and
 * anchors, and a progress fill, with a thumb ImageView placed on top by its x position. Progress
 * maps to pixels through pxPerStep = (barWidth - thumbWidth) / maxProgress, which onSizeChanged,
 * setMax and applyThumbSize recompute. updateThumbPosition moves the thumb, stretches the fill to
 * the thumb's centre and notifies the listener. Touch either drags by relative offset or, when
 * canMove is false, only handles taps; the dragging flag makes setProgress ignore outside updates
 * until the finger lifts.
 */
package com.alrivik.feature.player.ui.seekbar

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.alrivik.ui.resource.ResourceUtil
import util.StringUtils2
import dimen.DimenUtils
import java.io.File
import kotlin.math.abs
import kotlin.math.min
import player.seekbar.SegmentProgressDrawable
import player.seekbar.SeekbarStyle
import glide.GlideRequestBuilder
import appcontext.AppContextHolder

/**
 * 自定义进度条
 */
class PlayerSeekBar : PlayerSeekBarView {

    companion object {
        /**
         * Height truncated to whole pixels; defaultRadius is half of the unrounded dimension.
         */
        private val defaultHeight = ResourceUtil.getDimension(R.dimen.player_seek_bar_height).toInt()

        private val defaultRadius = ResourceUtil.getDimension(R.dimen.player_seek_bar_height) / 2

        /**
         * 默态无外环的白色圆点 thumb
         */
        private fun PlayerSeekBar.createRinglessThumb(): ScaleDrawable {
            val ring = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.WHITE)
            }
            // Scale fractions of 1 let the image level alone set how much of the bounds the circle
            // fills.
            return ScaleDrawable(ring, Gravity.CENTER, 1f, 1f)
        }
    }

    private var cacheSegments: MutableList<CacheSegInfo>? = null

    private var trackImage: ImageView? = null
    private var progressImage: ImageView? = null
    private var trackView: View? = null
    private var container: RelativeLayout? = null
    private var thumbImage: ImageView? = null
    /**
     * Used both as the container's side margins and as the padding of a theme-loaded thumb.
     */
    private val thumbPadding = DimenUtils.dpToPx(5f)
    private var anchorDrawable: SegmentProgressDrawable? = null
    private var progressParams: RelativeLayout.LayoutParams? = null
    private var theme = SeekbarStyle()
    private var barChangeListener: BarChangeListener? = null

    private var touchEnabled = true
    private var canMove = true

    private var progressAtDown = 0
    private var downX = 0f

    private var barHeight = 0
    private var barWidth = 0
    private var barRadius = 0f
    private var maxProgress = 0
    private var progress = 0
    private var pxPerStep = 0f
    /**
     * When null, the normal thumb uses the theme's thumb drawable; when set, it uses the plain
     * white circle sized to this radius.
     */
    private var normalThumbRadius: Float? = null

    private var thumbWidth = 0
    private var thumbHeight = 0

    /**
     * True from the first move, or from touch-down when canMove is false, until the finger lifts;
     * it blocks setProgress and defers setNormalThumbRadius.
     */
    private var dragging = false
    private var glideThumbEnabled = false
    private val ringlessThumb: ScaleDrawable by lazy { createRinglessThumb() }

    /**
     * @param barHeight 进度条高度
     * @param barRadius 进度条圆角
     */
    constructor(context: Context?, barHeight: Int, barRadius: Float) : this(
        context, true, barHeight, barRadius
    )

    /**
     * @param canMove 是否支持拖动
     * @param barHeight 进度条高度
     * @param barRadius 进度条圆角
     */
    @JvmOverloads
    constructor(
        context: Context?,
        canMove: Boolean = true,
        barHeight: Int = defaultHeight,
        barRadius: Float = defaultRadius
    ) : super(context!!) {
        this.barHeight = barHeight
        this.barRadius = barRadius
        val themeType = ResourceUtil.themeType
        this.thumbHeight = DimenUtils.dpToPx(20f)
        this.thumbWidth = thumbHeight
        initViews()
        applyTheme()
        // Assigned after the views and theme are set up, which do not read it.
        this.canMove = canMove
    }

    /**
     * barHeight and barRadius stay 0 here, so initViews and applyTheme fall back to the default
     * height and radius; canMove keeps its initial true.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val themeType = ResourceUtil.themeType
        this.thumbHeight = DimenUtils.dpToPx(20f)
        this.thumbWidth = thumbHeight
        initViews()
        applyTheme()
    }

    /**
     * Children are added back to front: track, then the overlay, then the progress fill, so the
     * fill draws over cache segments; the thumb is added after the container so it sits above
     * everything.
     */
    private fun initViews() {
        val barHeight = if (barHeight > 0) {
            barHeight
        } else {
            defaultHeight
        }

        container = RelativeLayout(context)
        trackImage = ImageView(context)
        container!!.addView(
            trackImage,
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        )

        trackView = View(context).apply {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // Rounds the overlay with half the bar height, so cache and anchor segments
                    // are clipped to a pill shape.
                    outline.setRoundRect(0, 0, trackView!!.width, trackView!!.height, barHeight / 2f)
                }
            }
            clipToOutline = true
        }
        // The overlay starts on a translucent white base; segments and anchors are pushed in later
        // by setCacheProgress and setAnchorData.
        anchorDrawable = SegmentProgressDrawable(ColorDrawable(0x33FFFFFF))
        trackView!!.background = anchorDrawable
        container!!.addView(
            trackView,
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        )
        progressImage = ImageView(context)
        progressParams =
            RelativeLayout.LayoutParams(0, barHeight).apply { addRule(RelativeLayout.CENTER_VERTICAL) }
        container!!.addView(progressImage, progressParams)

        var params = LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            thumbHeight
        ).apply {
            this.gravity = Gravity.CENTER_VERTICAL
            this.leftMargin = thumbPadding
            this.rightMargin = thumbPadding
        }
        addView(container, params)

        thumbImage = ImageView(context)
        params = LayoutParams(
            thumbWidth,
            thumbHeight
        )
        params.gravity = Gravity.CENTER_VERTICAL
        addView(
            thumbImage,
            params
        )
    }

    override fun setBarChangeListener(barChangeListener: BarChangeListener?) {
        this.barChangeListener = barChangeListener
    }

    fun setBarChangeListener(barChangeListener: OnSeekBarChangeListener?) {
        this.barChangeListener = barChangeListener
    }

    /**
     * 设置新的主题
     */
    override fun setThemeData(themeData: SeekbarStyle?) {
        theme = themeData ?: SeekbarStyle()
        applyTheme()
    }

    /**
     * 应用主题，如果主题带有缩略按钮的图片路径，则用 Glide 加载该图片
     */
    fun applyTheme() {
        val cornerRadius = if (barRadius > 0) {
            barRadius
        } else {
            defaultRadius
        }

        val uploadDrawable = GradientDrawable().apply {
            setColor(0x33FFFFFF)
            this.cornerRadius = cornerRadius
        }
        trackImage!!.setImageDrawable(uploadDrawable)

        // -1 is 0xFFFFFFFF, opaque white, which remains when a colour fails to parse; because both
        // parses share one try, a bad start colour also leaves the end colour white.
        var endColor = -1
        var startColor = -1
        try {
            val start = theme.startColor
            startColor = Color.parseColor(if (!StringUtils2.startsWith(start, "#")) "#$start" else start)
            val end = theme.endColor
            endColor = Color.parseColor(if (!StringUtils2.startsWith(end, "#")) "#$end" else end)
        } catch (ignore: Throwable) {
        }

        val progressDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            IntArray(2).apply {
                this[0] = startColor
                this[1] = endColor
            }
        ).apply {
            // Corner order is top-left, top-right, bottom-right, bottom-left, so only the fill's
            // left end is rounded.
            cornerRadii = floatArrayOf(
                cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius
            )
        }
        progressImage!!.setBackgroundDrawable(progressDrawable)

        // A non-empty downloadUrl is loaded as a local file into a 26 dp padded thumb; while set,
        // the active and normal thumb swaps return early and leave that image alone.
        glideThumbEnabled = StringUtils2.isNotEmpty(theme.downloadUrl)
        if (glideThumbEnabled) {
            thumbImage?.scaleX = 1f
            thumbImage?.scaleY = 1f
            applyThumbSize(26f, thumbPadding)
            (Glide.with(AppContextHolder.getAppContext()) as GlideRequestBuilder)
                .loadFile(File(theme.downloadUrl))
                .into(thumbImage!!)
        } else {
            applyThumbSize(20f, 0)
            applyNormalThumb()
        }
    }

    /** Sizes the square thumb and its padding, and the step width that depends on the size. */
    private fun applyThumbSize(sizeDp: Float, padding: Int) {
        thumbHeight = DimenUtils.dpToPx(sizeDp)
        thumbWidth = thumbHeight
        thumbImage!!.layoutParams?.let {
            it.width = thumbWidth
            it.height = thumbHeight
        }
        thumbImage!!.setPadding(padding, padding, padding, padding)
        // Example: barWidth 1000, thumb 60 and max 100 give (1000 - 60) / 100 = 9.4 px per step.
        pxPerStep = (barWidth - thumbWidth).toFloat() / maxProgress
    }

    /**
     * 设置文件缓存进度
     */
    override fun setCacheProgress(cacheProgressList: MutableList<CacheSegInfo>?) {
        if (anchorDrawable != null) {
            // Kept so onSizeChanged can reapply the segments after a resize.
            cacheSegments = cacheProgressList
            anchorDrawable!!.segments = cacheProgressList?.toMutableList<CacheSegInfo?>()
            trackView!!.invalidate()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        touchEnabled = enabled
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // The width of the whole view is used, not the container's, which is inset by
            // thumbPadding.
            this.barWidth = w
            pxPerStep =
                (barWidth - thumbWidth).toFloat() / maxProgress
            // Repositions the thumb for the new width without treating the change as a user
            // action.
            updateThumbPosition(progress, false)
            setCacheProgress(cacheSegments)
        }
    }

    /**
     * 设置锚点数据
     */
    override fun setAnchorData(anchorData: VideoAnchorPlayData?) {
        // Null input is ignored and the previous anchor stays drawn.
        if (anchorData == null || anchorData.data == null) {
            return
        }
        anchorDrawable!!.anchor = anchorData.data
        trackView!!.invalidate()
    }

    /**
     * Only the step size and fill width change here; the thumb is not moved and the current
     * progress is not clamped to the new max.
     */
    override fun setMax(max: Int) {
        this.maxProgress = max
        pxPerStep = (barWidth - thumbWidth).toFloat() / max
        progressParams!!.width = Math.min(
            (thumbImage!!.x.toInt() + thumbWidth / 2),
            barWidth
        )
        progressImage!!.layoutParams = progressParams
    }

    override fun setProgress(progress: Int, fromUser: Boolean) {
        // Ignored mid-gesture so that playback updates don't pull the thumb away from the finger.
        if (dragging) return
        updateThumbPosition(progress, false)
        // fromUser only picks the thumb look; the listener still receives false as its fromUser
        // value.
        if (fromUser) applyActiveThumb() else applyNormalThumb()
    }

    override fun getProgress(): Int {
        return progress
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) {
            return super.onTouchEvent(event)
        }
        val x = event.x
        if (canMove) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = x
                    progressAtDown = progress
                    barChangeListener?.onStartTrackingTouch()
                    applyActiveThumb()
                }

                // The offset is measured from touch-down, not from the last move: with 9.4 px per
                // step, a 47 px move adds 5 steps to progressAtDown.
                MotionEvent.ACTION_MOVE -> {
                    dragging = true
                    val offsetPx = x - downX
                    val stepOffset = (offsetPx / pxPerStep).toInt()
                    barChangeListener?.onDragMove()
                    updateThumbPosition(progressAtDown + stepOffset, true)
                    applyActiveThumb()
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // A lift within 10 px of the down point counts as a tap and jumps by the
                    // distance from the thumb's left edge: thumb x 470, down at 564 and 9.4 px per
                    // step add 10 steps.
                    if (abs(x - downX) <= 10) {
                        val thumbStartX = thumbImage!!.x
                        updateThumbPosition(
                            progress + ((downX - thumbStartX) / pxPerStep).toInt(), true
                        )
                    }
                    dragging = false
                    barChangeListener?.onTrackingEnded(false)
                    applyNormalThumb()
                }
            }
        } else {
            // Without canMove, moves are ignored; dragging is set at touch-down so setProgress
            // stays blocked until the tap completes.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = x
                    progressAtDown = progress
                    dragging = true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // In this mode tracking starts and ends together on lift.
                    barChangeListener?.onStartTrackingTouch()
                    if (abs(x - downX) <= 10) {
                        val thumbStartX = thumbImage!!.x
                        updateThumbPosition(
                            progressAtDown + ((downX - thumbStartX) / pxPerStep).toInt(), true
                        )
                    }
                    dragging = false
                    barChangeListener?.onTrackingEnded(false)
                }
            }
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true
    }

    /**
     * Clamps to [0, maxProgress] and truncates x to whole pixels. With 9.4 px per step and a 60 px
     * thumb, progress 50 puts x at 470 and the fill at min(470 + 30, 1000) = 500. notify is passed
     * on as the listener's fromUser value.
     */
    private fun updateThumbPosition(targetProgress: Int, notify: Boolean) {
        progress = targetProgress
        if (progress < 0) {
            progress = 0
        } else if (progress > maxProgress) {
            progress = maxProgress
        }
        thumbImage!!.x = (progress * pxPerStep).toInt().toFloat()
        progressParams!!.width =
            min((thumbImage!!.x.toInt() + thumbWidth / 2).toDouble(), barWidth.toDouble()).toInt()
        progressImage!!.layoutParams = progressParams
        barChangeListener?.onProgressChanged(progress.toFloat(), notify)
    }

    private fun applyActiveThumb() {
        if (glideThumbEnabled) return
        thumbImage!!.setImageDrawable(ResourceUtil.getDrawable(theme.indicatorName))
        // The drag indicator is drawn at 2.6 times the thumb view's size.
        thumbImage!!.scaleX = 2.6f
        thumbImage!!.scaleY = 2.6f
    }

    private fun applyNormalThumb() {
        if (glideThumbEnabled) return
        val view = thumbImage!!
        view.setImageDrawable(if (normalThumbRadius != null) ringlessThumb else ResourceUtil.getDrawable(theme.thumbName))
        // The level sets the circle to thumbScale of the view, and the view scale then makes its
        // on-screen diameter 2 × radius; radius 12, thumbScale 0.5 and width 60 give (24 / 0.5) /
        // 60 = 0.8. coerceAtLeast keeps a zero width from dividing by zero.
        normalThumbRadius?.let { view.setImageLevel((theme.getThumbScale() * 10000).toInt()) }
        val scale = normalThumbRadius?.let {
            (it * 2f / theme.getThumbScale()) / thumbWidth.coerceAtLeast(1)
        } ?: 1f
        view.scaleX = scale
        view.scaleY = scale
    }

    override fun setNormalThumbRadius(radiusPx: Float) {
        normalThumbRadius = radiusPx
        // During a drag the new radius is only stored; it takes effect when the normal thumb is
        // next applied.
        if (!dragging) applyNormalThumb()
    }

    /**
     * Lets callers pass this nested type to the overload that also stores into barChangeListener.
     */
    interface OnSeekBarChangeListener : BarChangeListener
}
