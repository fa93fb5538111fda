/*
 * Shows one video card built from a LoadingCardInfo. bindVideo sizes a GenerateImageItemView from
 * the info's ratio. It builds that view once, with a rounded image view and a bottom gradient that
 * carries a duration label. It then loads the cover through Glide when the status is "complete",
 * and shows an error icon for any other status. On error the gradient is detached into
 * detachedGradient, and a later complete bind attaches it again. A click submits
 * ImageGenRequestParams to ImageGenHub for complete videos and then always reports to the
 * delegate.
 */
package com.alrivik.chat_native.contentview.markdown.card.zaodian.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ai.writecard.RoundedDrawables
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageView
import app.chat.util.setFontWeight
import app.display.SingleVideoDisplayInfoFactory
import cardaction.CardActionDelegate
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.DurationFormatter
import com.alrivik.chat_native.contentview.markdown.card.ui.GenerateImageItemView
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.ui.resource.ResourceUtil
import imagegen.ImageGenHub
import imagegen.ImageGenRequestParams
import util.DimenUtil
import video.loading.LoadingCardInfo

class MDZaoDianGenVideoView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A vertical container that holds the single item view; pauseVideo finds that view as child 0.
     */
    private val container = LinearLayout(context)
    private val itemMargin = DimenUtil.dp(20f)
    private val sizeCalculator = SingleVideoDisplayInfoFactory()

    /**
     * The last bound info, read later by onItemClick and by the duration text.
     */
    private var videoData: LoadingCardInfo? = null
    private var itemView: GenerateImageItemView? = null
    /**
     * gradientLayout is the overlay while it is attached; removeGradient moves it into
     * detachedGradient so a later complete bind can attach it again without building it anew.
     */
    private var gradientLayout: FrameLayout? = null
    private var detachedGradient: FrameLayout? = null

    /**
     * The resized cover URL from the last complete bind, passed on in the click submission; a
     * non-complete bind does not clear it.
     */
    private var imageUrl: String? = null

    var delegate: CardActionDelegate? = null

    /**
     * Read only inside bindVideo: it reaches the item view only when that view is created, and
     * reaches the container on every bind.
     */
    var longClickListener: OnLongClickListener? = null

    init {
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        container.orientation = LinearLayout.VERTICAL
    }

    @MainThread
    fun bindVideo(info: LoadingCardInfo?) {
        videoData = info
        // A null info or a null ratio falls back to 1f.
        val ratio = info?.ratio ?: 1f
        val displayInfo = sizeCalculator.create(ratio)
        // The item view and its overlay are built only on the first bind; later binds only resize
        // and reload.
        if (itemView == null) {
            val imageView = AppCompatImageView(context).apply {
                val radius = DimenUtil.dp(8f)
                background =
                    RoundedDrawables.createCornerDrawable(radius, radius, radius, radius, false)
                foreground =
                    RoundedDrawables.createStrokedCornerDrawable(radius, radius, radius, radius)
            }
            val width = displayInfo.displayWidth
            val height = displayInfo.displayHeight
            val lp = LinearLayout.LayoutParams(width, height).apply {
                leftMargin = itemMargin
                rightMargin = itemMargin
            }
            itemView = GenerateImageItemView(context).apply {
                if (gradientLayout == null) {
                    gradientLayout = FrameLayout(context).apply {
                        background = GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            intArrayOf(0, 0x33000000)
                        )
                    }
                    val bgLp = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        (displayInfo.displayHeight * 0.2f).toInt(),
                        Gravity.BOTTOM
                    )
                    this.addView(gradientLayout, bgLp)
                    val textView = TextView(context)
                    // The duration is multiplied by 1000 before formatting, and a null duration
                    // shows as 0.
                    textView.text = DurationFormatter.formatDuration((videoData?.duration ?: 0) * 1000L, false)
                    val drawable = ResourceUtil.getDrawable(R.drawable.icon_video_play)
                    drawable.setTint(Color.WHITE)
                    drawable.setBounds(0, 0, DimenUtil.dp(16f), DimenUtil.dp(16f))
                    textView.setCompoundDrawables(null, null, drawable, null)
                    textView.compoundDrawablePadding = DimenUtil.dp(2f)
                    textView.setTextColor(Color.WHITE)
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                    textView.setFontWeight(600);
                    val tLp = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM or Gravity.END
                    ).apply {
                        bottomMargin = DimenUtil.dp(8f)
                        marginEnd = DimenUtil.dp(8f)
                    }
                    gradientLayout?.addView(textView, tLp)
                }
                setOnClickListener { onItemClick(it) }
                longClickListener?.let {
                    setOnLongClickListener(it)
                }
            }
            itemView?.addImageView(imageView)
            container.addView(itemView, lp)
        }

        // update display info
        itemView?.apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Keeps the existing LinearLayout params when there are any, so the margins set at
            // creation survive the resize.
            val params = layoutParams as? LinearLayout.LayoutParams ?: LinearLayout.LayoutParams(0, 0)
            params.width = displayInfo.displayWidth
            params.height = displayInfo.displayHeight
            layoutParams = params
        }
        when (info?.status) {
            "complete" -> {
                itemView?.let { view ->
                    if (gradientLayout == null) {
                        // Addition without params reuses the params the detached gradient still
                        // carries; its height is refreshed just below.
                        gradientLayout = detachedGradient?.also { view.addView(it) }
                    }
                    gradientLayout?.let { g ->
                        g.layoutParams = g.layoutParams.apply { height = (displayInfo.displayHeight * 0.2f).toInt() }
                        (g.getChildAt(0) as? TextView)?.text =
                            DurationFormatter.formatDuration((videoData?.duration ?: 0) * 1000L, false)
                    }
                    view.imageView?.let { iv ->
                        imageUrl = ImageUrlHelper.resizeUrl(videoData?.cover?.url, displayInfo.displayWidth)
                        Glide.with(iv)
                            .load(imageUrl)
                            .into(LoadedImageTarget(view, iv))
                    }
                }
            }
            else -> {
                // Any other status, including a null info, shows the error icon.
                showErrorImage()
            }
        }
        // Set on every bind, so the container picks up the current listener.
        container.setOnLongClickListener(longClickListener)
    }

    fun showError() {
        showErrorImage()
    }

    /**
     * Does nothing until the item view and its image view exist; CENTER keeps the small error icon
     * at its own size instead of cropping it.
     */
    private fun showErrorImage() {
        val view = itemView ?: return
        val iv = view.imageView ?: return
        removeGradient(view)
        view.hideLoading()
        iv.scaleType = ImageView.ScaleType.CENTER
        val drawable = ResourceUtil.getDrawable(R.drawable.icon_image_load_error)
        drawable.setTint(ResourceUtil.getColorByName("Text_Grey3"))
        Glide.with(iv).load(drawable).into(iv)
    }

    /**
     * Does nothing when the gradient is already detached.
     */
    private fun removeGradient(view: GenerateImageItemView) {
        gradientLayout?.let {
            view.removeView(it)
            detachedGradient = it
            gradientLayout = null
        }
    }

    fun pauseVideo() {
        (container.getChildAt(0) as? GenerateImageItemView)?.pause()
    }

    private fun onItemClick(view: View) {
        // A submission happens only for complete videos, and each missing field is sent as an
        // empty string or an empty list.
        if (videoData?.status == "complete") {
            val title = videoData?.title ?: ""
            val tags = videoData?.tags ?: emptyList()
            val videoPrompt = videoData?.prompt ?: ""
            val recognizeResult = videoData?.videoItem?.content ?: ""
            val result = videoData?.resultItem?.content ?: ""
            val url = videoData?.video?.url ?: ""
            val name = videoData?.videoItem?.name ?: ""
            ImageGenHub.client.submit(
                ImageGenRequestParams.Builder(
                    title, recognizeResult, result,
                    imageUrl ?: "", videoPrompt, tags, url, name
                )
            )
        }
        // Runs for every click whatever the status, with action 0, the video URL (or an empty
        // string) and the type "video".
        delegate?.onAction(
            0,
            videoData?.video?.url ?: "",
            "video"
        )
    }

}
