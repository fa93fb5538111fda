/*
 * Shows a card that tracks a generated video's status in a markdown list: bindData reads a
 * GenVideoLoadingData and chooses among "processing", "complete" and any other status, which is
 * shown as failed. The processing and complete paths go through loadCover, which picks a cover
 * URL, loads it with Glide and, once the image is ready, calls setStatusIcon to put a looping
 * Lottie animation or a static icon over it. cardData and coverUrl are shared state, so bindData
 * must run first: applyTheme, the attach and detach callbacks and the click path all read them.
 * Clicking a complete card reports to delegate, then submits the video's details to ImageGenHub.
 * Nearly every method first asks InstrumentAPI.support with its own id; when that returns true,
 * the call goes to `$surgeonFlag` and the method's own body is skipped.
 */
package com.alrivik.chat_native.contentview.markdown.card.zaodian.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageView
import cardaction.CardActionDelegate
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import imagegen.ImageGenHub
import imagegen.ImageGenRequestParams
import io.noties.markwon.recycler.opt.MarkwonAdapter
import kotlinx.coroutines.CoroutineScope
import util.DimenUtil
import video.loading.GenVideoLoadingData
import app.chat.util.hide
import app.chat.util.setFontWeight
import app.chat.util.show
import kotlin.math.min

/**
 * scope is stored but not read by any shown method; all child views are built once in init and
 * only their content, listeners and backgrounds change afterwards.
 */
class MDZaoDianGenVideoLoadingView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val scope: CoroutineScope
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Read by onCoverClick when a complete card is tapped; the getter and setter use ids "1" and
     * "2" for the dispatch check.
     */
    var delegate: CardActionDelegate? = null
        set(value) {
            //@Surgeon
            if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this, value))
                return
            }
            field = value
        }
        get() {
            //@Surgeon
            if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(this)) as CardActionDelegate?
            }
            return field
        }
    /**
     * Set this before bindData, because bindData copies its current value onto container; a later
     * assignment has no effect until the next bind.
     */
    var longClickListener: View.OnLongClickListener? = null

        set(value) {
            //@Surgeon
            if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf(this, value))
                return
            }
            field = value
        }
        get() {
            //@Surgeon
            if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf(this)) as View.OnLongClickListener?
            }
            return field
        }

    /**
     * Holds the last bound data; null makes every status check fall through to the failed branch
     * or to no animation.
     */
    private var cardData: GenVideoLoadingData? = null
    /**
     * Resized cover URL from the last successful loadCover pick, or null when no cover was found;
     * openGeneratedVideo passes it on as-is.
     */
    private var coverUrl: String? = null

    private val container = LinearLayout(context)
    private val coverContainer = FrameLayout(context)
    private val coverImage = AppCompatImageView(context)
    private val lottieView = LottieAnimationViewEx(context)
    private val titleView = TextView(context)
    private val subtitleView = TextView(context)

    init {
        // The two 20 dp margins add up to the 40 dp subtracted from the screen width below, so the
        // card stays inside the screen.
        val containerMarginHorizontal = 20.dp
        // Example: on a 360 dp wide screen the width is min(320, 400) = 320 dp; on a 480 dp
        // screen, min(440, 400) caps it at 400 dp.
        val containerMaxWidth = min(ResourceUtil.getScreenWidth() - 40.dp, 400.dp)
        // 84 dp height is the 14 dp top padding plus the 56 dp cover plus the 14 dp bottom
        // padding.
        val containerLp = LayoutParams(containerMaxWidth, 84.dp).apply {
            marginStart = containerMarginHorizontal
            marginEnd = containerMarginHorizontal
        }
        container.setPadding(14.dp, 14.dp, 14.dp, 14.dp)
        container.orientation = LinearLayout.HORIZONTAL
        container.background = getContainerBg()
        addView(container, containerLp)

        container.addView(coverContainer, LinearLayout.LayoutParams(56.dp, 56.dp))

        val coverImageLp = LayoutParams(56.dp, 56.dp)
        coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
        coverContainer.addView(coverImage, coverImageLp)
        // The status icon sits centered on top of the cover because it is added after coverImage
        // in the same FrameLayout.
        coverContainer.addView(lottieView, LayoutParams(22.dp, 22.dp, Gravity.CENTER))

        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        val contentLp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            marginStart = 10.dp
        }
        container.addView(contentLayout, contentLp)

        titleView.textSize = 14f
        titleView.setFontWeight(600)
        titleView.setTextColor(ResourceUtil.getThemeColor("Default_Black100"))
        contentLayout.addView(titleView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        subtitleView.textSize = 12f
        subtitleView.setTextColor(ResourceUtil.getThemeColor("Default_Grey50"))
        val subtitleLp = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = 6.dp
        }
        contentLayout.addView(subtitleView, subtitleLp)
    }

    /**
     * Card background with a 1 dp border and 12 dp corners; rebuilt in applyTheme so theme colors
     * are looked up again.
     */
    private fun getContainerBg(): GradientDrawable {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf(this)) as GradientDrawable
        }
        return ResourceUtil.createGradientDrawable(
            ResourceUtil.getThemeColor("Default_Black5"),
            1.dp,
            ResourceUtil.getThemeColor("Panel_Bg_Grey"),
            12.dp
        )
    }

    /**
     * Cover slot background while no cover image is shown in the processing state.
     */
    private fun getCoverContainerLoadingBg(): GradientDrawable {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf(this)) as GradientDrawable
        }
        return ResourceUtil.createGradientDrawable(
            ResourceUtil.getThemeColor("Default_Black5"),
            1.dp,
            ResourceUtil.getThemeColor("Default_Black10"),
            6.dp
        )
    }

    /**
     * Cover slot background used when the cover fails to load or the card is in the failed state.
     */
    private fun getCoverContainerFailBg(): GradientDrawable {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "7")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("7", arrayOf(this)) as GradientDrawable
        }
        return ResourceUtil.createGradientDrawable(
            ResourceUtil.getThemeColor("Default_Black5"),
            1.dp,
            ResourceUtil.getThemeColor("Panel_Bg_White"),
            6.dp
        )
    }

    /**
     * Mask set as coverImage's foreground in the processing state, so the white animation stays
     * readable over the photo.
     */
    private fun getCoverMaskBg(): GradientDrawable {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "8")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("8", arrayOf(this)) as GradientDrawable
        }
        return ResourceUtil.createGradientDrawable(
            ResourceUtil.getThemeColor("Black_Constant"),
            0.dp,
            ResourceUtil.getThemeColor("Black_Constant"),
            6.dp
        )
    }

    /**
     * Rebinding replaces cardData and resets text, click listener and cover for the new status, so
     * a recycled view carries nothing over except Glide's own request handling.
     */
    @MainThread
    fun bindData(data: GenVideoLoadingData?) {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "9")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("9", arrayOf(this, data))
            return
        }
        cardData = data
        container.setOnLongClickListener(longClickListener)
        // Null data and any status other than the two below, including null, go to
        // showFailedState.
        when (cardData?.status) {
            "processing" -> {
                //@Surgeon
                if (InstrumentAPI.support(`$surgeonFlag`, "11")) {
                    `$surgeonFlag`!!.`surgeon$dispatch`("11", arrayOf(this))
                    return
                }
                titleView.text = cardData?.title ?: ""
                subtitleView.text = cardData?.description
                coverImage.show()
                // A processing card must not react to taps, so any listener left from an earlier
                // complete bind is removed.
                container.setOnClickListener(null)
                loadCover(false)
            }

            "complete" -> {
                //@Surgeon
                if (InstrumentAPI.support(`$surgeonFlag`, "10")) {
                    `$surgeonFlag`!!.`surgeon$dispatch`("10", arrayOf(this))
                    return
                }
                // A blank or missing title falls back to a fixed default text.
                titleView.text = cardData?.title?.ifBlank { "你的视频生成好啦" } ?: "你的视频生成好啦"
                subtitleView.text = "点击查看"
                coverImage.show()
                // Only the complete state gets a click handler; openGeneratedVideo also checks the
                // status again.
                container.setOnClickListener(::onCoverClick)
                loadCover(true)
            }
            else -> {
                showFailedState()
            }
        }
    }

    /**
     * isComplete only chooses which icon setStatusIcon shows after the image is ready; it does not
     * change which cover is loaded.
     */
    private fun loadCover(isComplete: Boolean) {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "13")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("13", arrayOf(this, isComplete))
            return
        }
        // The first reference image wins over coverInfo. A non-empty list whose first entry is
        // blank still yields that blank string, so the branch below runs instead of falling back
        // to coverInfo.
        val cover = cardData?.refImages?.firstOrNull()
            ?: cardData?.coverInfo?.url
        if (cover.isNullOrBlank()) {
            // Clearing cancels any earlier request on coverImage, so a late result from a previous
            // bind cannot replace this state.
            Glide.with(coverImage).clear(coverImage)
            coverUrl = null
            coverContainer.background = getCoverContainerLoadingBg()
            // With no cover, the animation uses the grey day or night variant because onCover
            // stays false.
            setStatusIcon(status = "processing")
            return
        }
        // Requests a 54 dp size for a 56 dp slot; the transforms below crop it to fill and round
        // its corners by 8 dp.
        coverUrl = ImageUrlHelper.resize(cover, 54.dp)
        Glide.with(coverImage)
            .load(coverUrl)
            .apply(
                RequestOptions.bitmapTransform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(8.dp)
                    )
                )
            )
            .listener(object : RequestListener<Drawable> {
                // This field belongs to the anonymous listener and shadows the companion one, so
                // ids "1" and "2" here are separate from the view's own ids.
                @Transient
                private var `$surgeonFlag`: ISurgeon? = null

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    //@Surgeon
                    if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
                        return `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(this, e, model, target, isFirstResource)) as Boolean
                    }
                    // On failure the cover is hidden and the fail background shows, but the status
                    // icon is left as it was before.
                    coverImage.hide()
                    coverContainer.background = getCoverContainerFailBg()
                    // Returning false lets Glide go on with its usual failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    //@Surgeon
                    if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
                        return `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this, resource, model, target, dataSource, isFirstResource)) as Boolean
                    }
                    coverImage.show()
                    // Only a loaded image puts the icon on the cover, which adds the dark mask and
                    // the white animation for processing.
                    setStatusIcon(
                        status = if (isComplete) "complete" else "processing",
                        onCover = true
                    )
                    // Returning false lets Glide still place the drawable into coverImage.
                    return false
                }
            })
            .into(coverImage)
    }

    /**
     * Every call first clears the animation, image and mask, so icons from an earlier status never
     * stack; statuses other than the three below leave lottieView visible but empty.
     */
    fun setStatusIcon(status: String?, onCover: Boolean = false) {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "17")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("17", arrayOf(this, status, onCover))
            return
        }
        lottieView.clearAnimation()
        lottieView.setImageResource(0)
        coverImage.foreground = null
        lottieView.show()
        when (status) {
            "processing" -> {
                if (onCover) {
                    coverImage.foreground = getCoverMaskBg()
                    // 255 * 0.5 = 127.5, which toInt truncates to 127, about half opacity.
                    coverImage.foreground.alpha = (255 * 0.5).toInt()
                }

                // White on a cover image; without one, grey chosen by night mode so it contrasts
                // with the plain background.
                val lottieResDirName = if (onCover) "chatVideoLoadingLottie/white"
                else if (ResourceUtil.isNightMode()) "chatVideoLoadingLottie/grey_night"
                else "chatVideoLoadingLottie/grey_day"

                //@Surgeon
                if (InstrumentAPI.support(`$surgeonFlag`, "18")) {
                    `$surgeonFlag`!!.`surgeon$dispatch`("18", arrayOf(this, lottieView, lottieResDirName))
                    return
                }

                // Lottie looks up the animation's bitmaps in this folder, so it must be set before
                // setAnimation loads the JSON.
                lottieView.imageAssetsFolder = "$lottieResDirName/images/"
                lottieView.setAnimation("$lottieResDirName/data.json")
                lottieView.loop(true)
                lottieView.playAnimation()
            }

            "complete" -> {
                // Static icon; the animation was already cleared above, so nothing keeps playing
                // under it.
                lottieView.setImageResource(R.drawable.icon_video_play)
            }

            "failed" -> {
                lottieView.setImageResource(R.drawable.icon_video_load_error)
            }
        }
    }

    /**
     * Reached for any status that is not processing or complete, but only the exact status
     * "failed" gets the error icon.
     */
    private fun showFailedState() {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "12")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("12", arrayOf(this))
            return
        }
        titleView.text = cardData?.title?.ifBlank { "生成失败" } ?: "生成失败"
        // A server message replaces the default hint unless it is null or blank.
        subtitleView.text = if (cardData?.errMsg.isNullOrBlank()) "动动小手，试试其他创意吧" else cardData?.errMsg
        coverImage.hide()
        coverContainer.background = getCoverContainerFailBg()
        container.setOnClickListener(null)
        // onCover defaults to false here, matching the hidden cover image.
        setStatusIcon(status = cardData?.status)
    }

    /**
     * Public entry to the failed layout without rebinding; it reuses whatever cardData is already
     * held.
     */
    fun refreshFailedState() {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "15")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("15", arrayOf(this))
            return
        }
        showFailedState()
    }

    /**
     * Colors are read again from ResourceUtil, not from theme, so this only works after the global
     * theme has switched.
     */
    fun applyTheme(theme: MarkwonAdapter.Holder.Theme) {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "16")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("16", arrayOf(this, theme))
            return
        }
        titleView.setTextColor(ResourceUtil.getThemeColor("Default_Black100"))
        subtitleView.setTextColor(ResourceUtil.getThemeColor("Default_Grey50"))
        container.background = getContainerBg()
        // "complete" keeps no background, because the loaded cover fills the area. Other statuses
        // are shown as failed.
        coverContainer.background = when (cardData?.status) {
            "processing" -> getCoverContainerLoadingBg()
            "complete" -> null
            else -> getCoverContainerFailBg()
        }
        // Repeats the cover choice from loadCover, but only checks that one exists; it does not
        // wait for the image to load before drawing the icon on the cover.
        val cover = cardData?.refImages?.firstOrNull()
            ?: cardData?.coverInfo?.url
        val isOnCover = !cover.isNullOrBlank()
        setStatusIcon(
            status = cardData?.status,
            onCover = isOnCover
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Animation is resumed only while processing; other states show static icons.
        if (cardData?.status == "processing") {
            lottieView.resumeAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing keeps the processing animation's progress for onAttachedToWindow; in other
        // states it is cancelled.
        if (cardData?.status == "processing") {
            lottieView.pauseAnimation()
        } else {
            lottieView.cancelAnimation()
        }
    }

    /**
     * Bound through ::onCoverClick in bindData, so it only runs for cards bound as complete.
     */
    private fun onCoverClick(view: View) {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "19")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("19", arrayOf(this, view))
            return
        }
        // A missing video id is sent as an empty string, not skipped.
        delegate?.onAction(0, cardData?.videoInfo?.id ?: "", "card")
        openGeneratedVideo()
    }

    private fun openGeneratedVideo() {
        //@Surgeon
        if (InstrumentAPI.support(`$surgeonFlag`, "14")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("14", arrayOf(this))
            return
        }
        // Guards against a tap that arrives after the card has been rebound to another status.
        if (cardData?.status != "complete") return
        // Every missing field becomes an empty string or an empty list, so the request is always
        // built even with partial data.
        val input = ImageGenRequestParams.Input(
            cardData?.spaceItem ?: "",
            cardData?.videoInfo?.url ?: "",
            cardData?.downloadInfo?.url ?: "",
            coverUrl ?: "",
            cardData?.coverInfo?.url ?: "",
            cardData?.refImages ?: emptyList(),
            cardData?.videoInfo?.id ?: "",
            cardData?.videoInfo?.name ?: ""
        )
        ImageGenHub.generator().submit(input)
    }

    companion object {
        /**
         * Shared by all instances; every dispatch check in the view reads it, except the
         * listener's own field.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}

// Converts a dp value to pixels.
private val Int.dp: Int
    get() = DimenUtil.dpToPx(toFloat())
