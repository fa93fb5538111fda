/*
 * Draws a cover template as views inside a FrameLayout: a full-size background image widget first,
 * then one positioned ImageWidget or EmojiTextView per template child, with every coordinate
 * scaled from the template's design width and height to the render size. Rendering waits for a
 * known size: setCoverData stores the template, listener and mask flag and renders at once only if
 * a size was already measured, and onSizeChanged renders again with that stored state.
 * preloadCover fetches every image URL one after another and reports true only when all of them
 * load. Images come through AdService, obtained from ServiceLocator.
 */
package com.norveza.platform.renlaria

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.emoji.EmojiTextView
import locator.ServiceLocator
import app.cover.CoverTemplate
import app.service.api.AdService
import java.io.File

class CoverPreviewerView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Receives a single pass or fail result from preloadCover.
     */
    interface ResultListener {
        fun onResult(result: Boolean)
    }

    /**
     * Wraps the caller's listener and passes each result through unchanged.
     */
    private class ListenerForwarder(private val listener: ResultListener) : ResultListener {
        override fun onResult(result: Boolean) {
            if (!result) {
                listener.onResult(false)
                return
            }
            listener.onResult(true)
        }
    }

    /**
     * Puts the loaded bitmap into the widget even when it is null, then reports failure for null
     * and success otherwise.
     */
    private class BitmapLoadCallback(
        private val widget: ImageWidget,
        private val listener: ImageLoadListener?
    ) : AdService.AdBitmapCallback {
        override fun onBitmapLoaded(bitmap: Bitmap?) {
            widget.setImageBitmap(bitmap)
            if (bitmap == null) {
                listener?.onLoadFailed()
            } else {
                listener?.onLoadSuccess()
            }
        }
    }

    /**
     * Template, listener and mask flag last given to setCoverData, kept so onSizeChanged can
     * render them once the size is known.
     */
    private var coverData: CoverTemplate? = null
    private var maskEnabled: Boolean = false
    private var imageLoadListener: ImageLoadListener? = null
    /**
     * Last size seen by onSizeChanged; it stays zero until the first measure, and while it is zero
     * setCoverData does not render.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Null, empty or unparseable color strings all fall back to transparent instead of throwing.
     */
    private fun parseColor(color: String?): Int {
        if (color == null || color.isEmpty()) {
            return Color.TRANSPARENT
        }
        return try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            Color.TRANSPARENT
        }
    }

    /**
     * Maps a design-space integer to render space and returns 0 if the value is missing or any
     * input is not positive; for example, 40 with design 750 and render 375 gives 40 * 375 / 750 =
     * 20.
     */
    private fun scaleIntValue(value: Int?, designSize: Int, renderSize: Int): Int {
        val v = value ?: 0
        if (v <= 0 || designSize <= 0 || renderSize <= 0) {
            return 0
        }
        return (v * renderSize * 1.0f / designSize).toInt()
    }

    /**
     * Truncates the float before scaling, so 24.6 with design 750 and render 1080 becomes 24 *
     * 1080 / 750 = 34.56, stored as 34; unlike scaleIntValue, a negative value is not forced to 0.
     */
    private fun scaleFloatValue(value: Float?, designSize: Int, renderSize: Int): Int {
        val v = value?.toInt() ?: 0
        if (designSize <= 0 || renderSize <= 0) {
            return 0
        }
        return (v * renderSize * 1.0f / designSize).toInt()
    }

    /**
     * Measures font height with a paint that copies the view's size, typeface, bold and underline,
     * then moves the size one pixel at a time until the ascent-to-descent height lies within
     * threshold of the target. A target of 0 or less skips the search.
     */
    private fun adjustTextSizeForLineHeight(
        textView: EmojiTextView,
        element: CoverTemplate.TextElement,
        typeface: Typeface?,
        targetLineHeight: Int,
        threshold: Int = 1
    ) {
        val paint = Paint().apply {
            isFakeBoldText = element.bold == true
            isUnderlineText = element.underline == true
        }

        var currentTextSize = textView.textSize
        if (typeface != null) {
            paint.typeface = typeface
        }
        paint.textSize = currentTextSize

        // 逐步调整字号，直到行高落在目标值 ± threshold 范围内
        var lineHeight = paint.fontMetrics.descent - paint.fontMetrics.ascent
        // With the default threshold of 1 and a target of 40, any height from 39 to 41 stops the
        // loop.
        while (targetLineHeight > 0 && (lineHeight < (targetLineHeight - threshold) || lineHeight > (targetLineHeight + threshold))) {
            if (lineHeight < targetLineHeight) {
                currentTextSize += 1f
            } else {
                currentTextSize -= 1f
            }

            paint.textSize = currentTextSize
            lineHeight = paint.fontMetrics.descent - paint.fontMetrics.ascent
        }

        // TextView.setTextSize(float) takes scaled pixels, so the pixel result is divided by
        // scaledDensity, while the emoji size gets the pixel value; with a zero density nothing is
        // applied.
        val scaledDensity = textView.context.resources.displayMetrics.scaledDensity
        if (scaledDensity != 0f) {
            textView.textSize = currentTextSize / scaledDensity
            textView.setEmojiIconSize(currentTextSize.toInt())
        }
    }

    /**
     * Rebuilds all child views for the given render size; a zero width or height returns before
     * anything is removed, which leaves the old views in place.
     */
    fun renderCover(
        data: CoverTemplate,
        listener: ImageLoadListener?,
        renderWidth: Int,
        renderHeight: Int,
        needMask: Boolean
    ) {
        if (renderWidth == 0 || renderHeight == 0) {
            return
        }

        // Clears views from any earlier render so that repeated calls do not stack layers.
        removeAllViews()

        // A missing design size becomes 0, which makes every scaled size and margin 0.
        val designWidth = data.width ?: 0
        val designHeight = data.height ?: 0

        val backgroundColor = data.backgroundColor
        val backgroundImage = data.backgroundImage

        // Added first, so children added later are drawn above it; the background bitmap is
        // requested at the full render size.
        val bgImageWidget = ImageWidget(context).apply {
            setNeedMask(needMask)
            setBackgroundColor(parseColor(backgroundColor))
            if (!backgroundImage.isNullOrEmpty()) {
                ServiceLocator.getService(AdService::class.java).loadAd(
                    context,
                    backgroundImage,
                    renderWidth,
                    renderHeight,
                    BitmapLoadCallback(this, listener)
                )
            }
            // The background radius comes straight from the template, without design-to-render
            // scaling.
            setRadius(data.borderRadius.toInt())
        }

        addView(
            bgImageWidget,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )

        val children = data.children
        if (children.isNullOrEmpty()) {
            return
        }

        children.forEach { child ->
            when (child) {
                is CoverTemplate.ImageElement -> {
                    val imageView = ImageWidget(context).apply {
                        setNeedMask(needMask)
                        scaleType = ImageView.ScaleType.FIT_XY
                        // A child without a src keeps an empty widget that still takes part in
                        // layout.
                        child.src?.let { url ->
                            ServiceLocator.getService(AdService::class.java).showAd(
                                context,
                                url,
                                object : AdService.AdBitmapCallback {
                                    override fun onBitmapLoaded(bitmap: Bitmap?) {
                                        setImageBitmap(bitmap)
                                        if (bitmap == null) {
                                            listener?.onLoadFailed()
                                        } else {
                                            listener?.onLoadSuccess()
                                        }
                                    }
                                }
                            )
                        }

                        // 统一圆角优先，否则按四个角分别设置
                        val radiusPx = scaleFloatValue(child.borderRadius, designWidth, renderWidth)
                        // A uniform radius above 0 takes precedence over the four corner values;
                        // the pixel radius is divided by the display density before it is passed
                        // on.
                        if (radiusPx > 0) {
                            setRadius((radiusPx / DensityUtils.getDensity(context)).toInt())
                        } else {
                            val topLeft = scaleFloatValue(child.borderTopLeftRadius, designWidth, renderWidth)
                            val topRight = scaleFloatValue(child.borderTopRightRadius, designWidth, renderWidth)
                            val bottomLeft = scaleFloatValue(child.borderBottomLeftRadius, designWidth, renderWidth)
                            val bottomRight = scaleFloatValue(child.borderBottomRightRadius, designWidth, renderWidth)
                            // setCornerRadii receives top-left, top-right, bottom-right and
                            // bottom-left in that order, which differs from the order the values
                            // were computed in.
                            setCornerRadii(
                                (topLeft / DensityUtils.getDensity(context)).toInt(),
                                (topRight / DensityUtils.getDensity(context)).toInt(),
                                (bottomRight / DensityUtils.getDensity(context)).toInt(),
                                (bottomLeft / DensityUtils.getDensity(context)).toInt()
                            )
                        }

                        val rotate = child.rotate ?: 0f
                        if (rotate != 0f) {
                            // A zero pivot makes the view turn around its top-left corner, the
                            // point its margins place.
                            pivotX = 0f
                            pivotY = 0f
                            this.rotation = rotate
                        }
                    }

                    // Horizontal values scale against design width and vertical ones against
                    // design height, so width and left share one ratio while height and top use
                    // the other.
                    val layoutParams = LayoutParams(
                        scaleFloatValue(child.width, designWidth, renderWidth),
                        scaleFloatValue(child.height, designHeight, renderHeight)
                    ).apply {
                        leftMargin = scaleFloatValue(child.left, designWidth, renderWidth)
                        topMargin = scaleFloatValue(child.top, designHeight, renderHeight)
                    }

                    addView(imageView, layoutParams)
                }
                is CoverTemplate.TextElement -> {
                    val textView = EmojiTextView(context)
                    textView.setTextColor(parseColor(child.color))

                    var typeface: Typeface? = null
                    val fontPath = child.fontFamily
                    var fontApplied = false
                    if (!fontPath.isNullOrEmpty()) {
                        val fontFile = CoverTemplate.getFontPath(fontPath)
                        if (!fontFile.isNullOrEmpty()) {
                            val fontFileInstance = File(fontFile)
                            if (fontFileInstance.exists()) {
                                try {
                                    typeface = Typeface.createFromFile(fontFileInstance)
                                    // An italic flag turns the loaded font into bold italic style;
                                    // a missing file or a load exception leaves fontApplied false.
                                    if (child.italic == true) {
                                        typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC)
                                    }
                                    textView.typeface = typeface
                                    fontApplied = true
                                } catch (e: Exception) {
                                    fontApplied = false
                                }
                            }
                        }
                    }

                    // Without a custom font, italic text falls back to the default typeface in
                    // bold italic, and non-italic text keeps the view's default typeface.
                    if (!fontApplied && child.italic == true) {
                        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                        textView.typeface = typeface
                    }

                    // The template font size serves as the target line height in pixels and is
                    // scaled by width only.
                    val lineHeight = scaleIntValue(child.fontSize, designWidth, renderWidth)
                    adjustTextSizeForLineHeight(textView, child, typeface, lineHeight)

                    // Set after the size search, which applies the same bold and underline flags
                    // to its own measuring paint.
                    textView.paint.isFakeBoldText = child.bold == true
                    textView.paint.isUnderlineText = child.underline == true
                    // A shadow with zero offset imitates the stroke: its blur radius is the scaled
                    // stroke width and its color is the stroke color.
                    textView.setShadowLayer(
                        scaleIntValue(child.textStrokeWidth, designWidth, renderWidth).toFloat(),
                        0f,
                        0f,
                        parseColor(child.textStrokeColor)
                    )

                    textView.text = child.text
                    // A missing or non-positive line height scales to 0 and is passed on as is.
                    textView.setLineHeight(scaleIntValue(child.lineHeight, designWidth, renderWidth))

                    val childRotate = child.rotate ?: 0f
                    if (childRotate != 0f) {
                        textView.pivotX = 0f
                        textView.pivotY = 0f
                        textView.rotation = childRotate
                    }

                    val layoutParams = LayoutParams(
                        scaleFloatValue(child.width, designWidth, renderWidth),
                        scaleFloatValue(child.height, designHeight, renderHeight)
                    ).apply {
                        leftMargin = scaleFloatValue(child.left, designWidth, renderWidth)
                        topMargin = scaleFloatValue(child.top, designHeight, renderHeight)
                    }

                    when {
                        // Horizontal alignment picks the gravity family and verticalAlign refines
                        // it; any other vertical value leaves the text at the top.
                        child.textAlign == "center" -> {
                            textView.gravity = when (child.verticalAlign) {
                                "bottom" -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                "center" -> Gravity.CENTER
                                else -> Gravity.CENTER_HORIZONTAL
                            }
                        }
                        child.textAlign == "end" -> {
                            textView.gravity = when (child.verticalAlign) {
                                "bottom" -> Gravity.BOTTOM or Gravity.END
                                "center" -> Gravity.CENTER_VERTICAL or Gravity.END
                                else -> Gravity.END
                            }
                        }
                        else -> {
                            // Start alignment sets gravity only for bottom or center; otherwise
                            // the view keeps its default gravity.
                            when (child.verticalAlign) {
                                "bottom" -> textView.gravity = Gravity.BOTTOM
                                "center" -> textView.gravity = Gravity.CENTER_VERTICAL
                            }
                        }
                    }

                    // A missing lineClamp means one line; a value of 0 or less leaves the line
                    // count unlimited, with no ellipsis.
                    val maxLines = child.lineClamp ?: 1
                    if (maxLines >= 1) {
                        textView.maxLines = maxLines
                        textView.ellipsize = TextUtils.TruncateAt.END
                        // A single line uses wrap-content height instead of the template height,
                        // so the box fits the text.
                        if (maxLines == 1) {
                            layoutParams.height = LayoutParams.WRAP_CONTENT
                        }
                    }

                    addView(textView, layoutParams)
                }
            }
        }
    }

    fun setCoverData(
        data: CoverTemplate,
        listener: ImageLoadListener?,
        needMask: Boolean
    ) {
        coverData = data
        maskEnabled = needMask
        imageLoadListener = listener
        // When no size has been measured yet, only the state is stored and onSizeChanged draws it
        // later.
        if (viewWidth != 0 && viewHeight != 0) {
            renderCover(data, listener, viewWidth, viewHeight, needMask)
        }
    }

    // 依次加载图片，任一张失败即回调 false，全部成功后回调 true
    private fun preloadImages(urls: List<String>, listener: ResultListener, index: Int) {
        // Passing the last index means the whole chain succeeded; the first null bitmap ends the
        // chain with false and skips the remaining URLs.
        if (index < 0 || index >= urls.size) {
            listener.onResult(true)
            return
        }

        val url = urls[index]
        ServiceLocator.getService(AdService::class.java).showAd(
            context,
            url,
            object : AdService.AdBitmapCallback {
                override fun onBitmapLoaded(bitmap: Bitmap?) {
                    if (bitmap == null) {
                        listener.onResult(false)
                        return
                    }

                    // The next load starts only from this callback, so downloads run strictly one
                    // at a time in list order.
                    preloadImages(urls, listener, index + 1)
                }
            }
        )
    }

    /**
     * Collects the background URL first, then each image child's non-empty src in child order, and
     * preloads them in sequence.
     */
    fun preloadCover(
        data: CoverTemplate,
        renderWidth: Int,
        renderHeight: Int,
        listener: ResultListener
    ) {
        // With a zero size it returns without calling the listener.
        if (renderWidth == 0 || renderHeight == 0) {
            return
        }

        val urls = ArrayList<String>()
        val backgroundImage = data.backgroundImage
        if (!backgroundImage.isNullOrEmpty()) {
            urls.add(backgroundImage)
        }

        val children = data.children
        if (!children.isNullOrEmpty()) {
            children.forEach { child ->
                if (child is CoverTemplate.ImageElement) {
                    val src = child.src
                    if (!src.isNullOrEmpty()) {
                        urls.add(src)
                    }
                }
            }
        }

        // With no images there is nothing to wait for, so success is reported at once.
        if (urls.isEmpty()) {
            listener.onResult(true)
            return
        }

        preloadImages(urls, ListenerForwarder(listener), 0)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // An unchanged size is skipped so that layout passes do not rebuild the children.
        if (viewWidth == w && viewHeight == h) {
            return
        }

        viewWidth = w
        viewHeight = h
        // Nothing is drawn until setCoverData has supplied a template.
        coverData?.let { data ->
            renderCover(data, imageLoadListener, viewWidth, viewHeight, maskEnabled)
        }
    }
}
