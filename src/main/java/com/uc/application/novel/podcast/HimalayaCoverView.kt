/*
 * Draws an album cover with rounded corners and up to three layers over the bitmap in onDraw. The
 * layers, in order, are a rounded tint overlay when needMask is on, a stateful placeholder while
 * select mode is on, and a thin stroke border. Every constructor runs initView to set these
 * defaults. applySkinMask rebuilds the overlay for day or night. drawableStateChanged and
 * invalidateDrawable keep the placeholder's state and redraws in step with the view.
 */
package com.uc.application.novel.podcast

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum
import com.bravadex.android.templates.ui.CoverUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DrawableUtils2
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import config.ConfigHelper
import attach.ViewAttachRegistry

open class HimalayaCoverView : ImageWidget {
    /**
     * Declared lateinit, but every constructor assigns it through initView before any draw.
     */
    private lateinit var coverOverlay: Drawable
    /**
     * Starts true, so the placeholder layer is drawn until setSelectMode(false) is called.
     */
    private var selectMode = true
    private var placeholderDrawable: Drawable? = null
    private var strokeDrawable: Drawable? = null

    /**
     * radiusDp is kept in dp for the stroke corners; cornerRadiusPx is kept in pixels for the
     * overlay.
     */
    private var radiusDp = 0
    private var cornerRadiusPx = 0

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // With needMask off, onDraw skips the overlay until needMask is set elsewhere.
        needMask = false
        val defaultCover = ConfigHelper.getDrawable("", "himalaya_bookstore_cover_default")
        setDefaultDrawable(defaultCover)

        val cornerRadius = DensityUtils.dp2px(getContext(), 12f)
        cornerRadiusPx = cornerRadius
        coverOverlay = DrawableUtils2.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 439761469)
        // Goes through the override below, so radiusDp becomes 12 and the stroke corners match the
        // 12dp overlay.
        setRadius(12)
        setScaleType(ImageView.ScaleType.CENTER_CROP)
        placeholderDrawable = CoverUtils.getPlaceholder().also { drawable ->
            if (drawable.isStateful) {
                drawable.setState(drawableState)
            }
            // Setting the callback to this routes the placeholder's redraw requests into
            // invalidateDrawable below.
            drawable.callback = this
        }
    }

    override fun applySkinMask() {
        super.applySkinMask()
        // Night mode gets a transparent overlay; day mode reuses the tint from initView.
        val color = if (!ViewAttachRegistry.isNightMode(context)) 439761469 else Color.TRANSPARENT
        coverOverlay = SkinHelper.createRoundRectDrawable(color, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx)
        invalidate()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        placeholderDrawable?.let { drawable ->
            if (drawable.isStateful && drawable.setState(drawableState)) {
                invalidateDrawable(drawable)
            }
        }
    }

    fun getAudioIconDrawable(): Drawable? = null

    override fun invalidateDrawable(drawable: Drawable) {
        super.invalidateDrawable(drawable)
        if (drawable === placeholderDrawable) {
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (needMask) {
            coverOverlay.setBounds(0, 0, width, height)
            coverOverlay.draw(canvas)
        }

        if (selectMode) {
            // The `!!` holds because initView always assigns the placeholder.
            placeholderDrawable!!.setBounds(0, 0, width, height)
            placeholderDrawable!!.draw(canvas)
        }

        // The stroke is built once, on the first draw, using the size and radius at that moment;
        // its bounds are set only here.
        if (strokeDrawable == null) {
            strokeDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setStroke(1, Color.parseColor("#1A000000"))
                // Converts dp to pixels; for example, a radius of 12 at density 3 gives 36px.
                cornerRadius =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp.toFloat(), resources.displayMetrics)
            }.also { drawable -> drawable.setBounds(0, 0, width, height) }
        }

        strokeDrawable!!.draw(canvas)
    }

    fun setData(album: HimalayaAlbum) {
        val cover = album.coverUrl
        // A null or empty cover URL returns early and leaves the current image in place.
        if (TextUtils.isEmpty(cover)) {
            return
        }
        setData(cover)
    }

    override fun setRadius(radius: Int) {
        super.setRadius(radius)
        radiusDp = radius
    }

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        invalidate()
    }
}
