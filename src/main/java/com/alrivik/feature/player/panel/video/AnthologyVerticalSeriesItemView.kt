/*
 * Renders one row of a vertical anthology list: a rounded thumbnail, a one-line ellipsized title,
 * a progress label and an animated indicator for the entry being played. The constructor inflates
 * the shared series-item layout and, for bigThumbView, enlarges the thumbnail and the row. setData
 * then fills the row from an AnthologyUIInfo, derives the playing state from curFidInTab, and
 * loads the cover through Glide with cloud-drive Cookie and Referer headers. The playing flag is
 * kept in a field so that setPlaying and onAttachedToWindow agree. setData must run before
 * setEnterSubSeriesPage, because the click handler uses the sub-series id that setData stores.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import dimen.DimenUtils
import app.clouddrive3.TextEllipsizer
import functional.Callback2
import glide.GlideRequestBuilder

class AnthologyVerticalSeriesItemView(
    context: Context,
    val bigThumbView: Boolean = false
) : FrameLayout(context) {

    private val titleView: TextView
    private val thumbnailView: RoundedImageView
    private val durationView: TextView
    private val curTimeView: TextView
    private val sepLineView: View
    private val thumbnailBgView: View
    private val fileSizeView: TextView
    private val playingIcon: LottieAnimationViewEx
    /**
     * Tab id from the last setData; it is null after an empty bind, which makes
     * setEnterSubSeriesPage drop the click handler.
     */
    private var subSeriesId: String? = null
    /**
     * Last value given to setPlaying, read again on attach to restore the indicator animation.
     */
    private var playing: Boolean = false

    init {
        val mView = LayoutInflater.from(context)
            .inflate(R.layout.cloud_anthology_list_series_item_view, this, true)
        titleView = mView.findViewById(R.id.title)
        thumbnailView = (mView.findViewById(R.id.thumbnail) as RoundedImageView).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setCornerRadius(ResourceUtil.dpToPxF(8f))
        }
        durationView = mView.findViewById(R.id.video_duration)
        curTimeView = mView.findViewById(R.id.cur_time)
        sepLineView = mView.findViewById(R.id.series_sep_line)
        thumbnailBgView = mView.findViewById(R.id.series_thumbnail_bg)
        fileSizeView = mView.findViewById(R.id.file_size)
        playingIcon = mView.findViewById(R.id.playing_icon)
        // The Lottie asset loops forever but stays hidden and stopped until setPlaying(true).
        playingIcon.setAnimation("lottie/anthology/playing/data.json")
        playingIcon.setRepeatCount(LottieDrawable.INFINITE)
        playingIcon.visibility = GONE
        // A thin border drawn over the thumbnail, with the same 8dp corner radius as the thumbnail
        // set just above.
        mView.findViewById<View>(R.id.mask_border).setBackgroundDrawable(
            ResourceUtil.createBorderDrawable(0x52808080, DimenUtils.dpToPxI(1f), 0, 0, DimenUtils.dpToPxI(8f))
        )
        mView.findViewById<View>(R.id.video_duration_mask).apply {
            setBackgroundDrawable(
                GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(0x00000000, 0x33000000)
                ).apply {
                    // Radii come in x/y pairs per corner, starting top-left and going clockwise,
                    // so the four zeros keep the top square and only the two bottom corners are
                    // rounded by 8dp, matching the thumbnail underneath.
                    cornerRadii = floatArrayOf(
                        0f, 0f, 0f, 0f,
                        ResourceUtil.dpToPxF(8f), ResourceUtil.dpToPxF(8f),
                        ResourceUtil.dpToPxF(8f), ResourceUtil.dpToPxF(8f)
                    )
                }
            )
        }
        // Big-thumbnail rows use an 84x56dp thumbnail box and a 72dp content height, and show the
        // background behind the thumbnail; setData passes the same 84x56dp size to Glide.
        if (bigThumbView) {
            mView.findViewById<View>(R.id.thumbnail_container).apply {
                layoutParams.width = DimenUtils.dpToPxI(84f)
                layoutParams.height = DimenUtils.dpToPxI(56f)
            }
            mView.findViewById<View>(R.id.content).apply {
                layoutParams.height = DimenUtils.dpToPxI(72f)
            }
            thumbnailBgView.visibility = VISIBLE
        }
        // Applies the idle colors and hides the indicator, so the row looks unplayed before any
        // data is bound.
        setPlaying(false)
        // RecyclerView.LayoutParams let the view be used directly as a list item, full width and
        // as tall as its content.
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Switches between the playing look (opaque title, tinted background, running animation) and
     * the idle look (dimmer title, transparent background, indicator hidden and stopped), and
     * records the state for onAttachedToWindow.
     */
    fun setPlaying(playing: Boolean) {
        this.playing = playing
        val playingIcon = this.playingIcon
        val titleView = this.titleView
        if (playing) {
            titleView.setTextColor(0xFFFFFFFF.toInt())
            setBackgroundColor(0x1AFFFFFF)
            playingIcon.visibility = VISIBLE
            playingIcon.playAnimation()
        } else {
            titleView.setTextColor(0x80FFFFFF.toInt())
            setBackgroundColor(0x0)
            playingIcon.visibility = GONE
            playingIcon.cancelAnimation()
        }
    }

    /**
     * Reapplies the indicator from the stored flag each time the row is attached, so a recycled
     * row scrolled back into view animates only if it is still marked playing; colors are not
     * touched here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val playing = this.playing
        val playingIcon = this.playingIcon
        if (playing) {
            playingIcon.visibility = VISIBLE
            playingIcon.playAnimation()
        } else {
            playingIcon.visibility = GONE
            playingIcon.cancelAnimation()
        }
    }

    /**
     * Binds one entry; a null data or tabInfo resets every text, the thumbnail, the click handler
     * and the playing state, so a reused row shows nothing stale.
     */
    fun setData(data: AnthologyUIInfo?) {
        val tabInfo = data?.tabInfo
        val thumbnailView = this.thumbnailView
        val titleView = this.titleView
        val curTimeView = this.curTimeView
        if (tabInfo == null) {
            subSeriesId = null
            setPlaying(false)
            titleView.text = null
            durationView.text = null
            fileSizeView.text = null
            curTimeView.text = null
            thumbnailView.setImageDrawable(null)
            setOnClickListener(null)
            playingIcon.visibility = GONE
            playingIcon.cancelAnimation()
            return
        }
        val tabID = tabInfo.tabId
        // Stored before the rest of the binding so that setEnterSubSeriesPage, called afterwards,
        // builds its handler with this entry's id.
        this.subSeriesId = tabID
        val cardInfo = tabInfo.cardInfo
        val file = cardInfo?.file
        // Width left for the title beside the thumbnail
        val maxWidth = ScreenHelper.instance.getDeviceWidth() - DimenUtils.dpToPxI(52f) - DimenUtils.dpToPxI(64f) -
                if (bigThumbView) DimenUtils.dpToPxI(48f) else 0
        // On a 1080px screen at density 3 the width is 1080 - 156 - 192 = 732px (588px on big
        // rows), passed on as 244dp (196dp); a missing name becomes an empty title.
        titleView.text = TextEllipsizer.ellipsize(tabInfo.name ?: "", ResourceUtil.pxToDp(maxWidth.toFloat()), 7, 13f, 1, maxLines = 1, anchor = null)
        val curTimeViewVisibleObj = this.sepLineView
        val playProgress = cardInfo?.playProgress
        // Without a progress string, the label falls back to one of two fixed texts, chosen by
        // whether curFidInTab equals 1; the separator line is shown in both branches.
        if (playProgress.isNullOrBlank()) {
            val curTimeIndex = tabInfo.curFidInTab
            val nextText = if (curTimeIndex != null && curTimeIndex == 1) "正在观看" else "未观看"
            curTimeView.text = nextText
            curTimeViewVisibleObj.visibility = VISIBLE
        } else {
            curTimeView.text = playProgress
            curTimeViewVisibleObj.visibility = VISIBLE
        }
        // Only curFidInTab == 1 marks the row as playing; null or any other value, for example 2,
        // leaves it idle.
        val curFidInTab = tabInfo.curFidInTab
        if (curFidInTab == null || curFidInTab != 1) {
            setPlaying(false)
        } else {
            setPlaying(true)
        }
        // Clearing Glide first cancels any load still pending from the row's previous binding, so
        // that load cannot later replace the default thumbnail.
        if (file == null) {
            Glide.with(context).clear(thumbnailView)
            thumbnailView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.cloud_anthology_default_thumbnail))
        } else {
            // Cover requests carry the cloud-drive Cookie and Referer, read again on every bind.
            val lazyHeaders = LazyHeaders.Builder().apply {
                addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
                addHeader("Referer", CloudDriveCookieModel.getReferer())
            }
            // Takes the first non-empty value of previewUrl, then thumbnail; otherwise
            // bigThumbnail is used as it is and may itself be empty, which the next check handles.
            val url = if (!file.previewUrl.isNullOrEmpty()) {
                file.previewUrl
            } else if (!file.thumbnail.isNullOrEmpty()) {
                file.thumbnail
            } else {
                file.bigThumbnail
            }
            if (url.isNullOrEmpty()) {
                Glide.with(context).clear(thumbnailView)
                thumbnailView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.cloud_anthology_default_thumbnail))
            } else {
                val glideUrl = GlideUrl(url, lazyHeaders.build())
                // Only a boundary with at least four values can describe a face rect
                val faceRect = file.coverFaceBoundary?.firstOrNull()?.takeIf { it.size >= 4 }
                // A face rect takes priority. Otherwise a vertical video in a big row goes through
                // VerticalCoverWithBlackBgTransformation sized 42x56dp, and anything else is
                // center-cropped; for example, a vertical video with no face boundary in a small
                // row gets CenterCrop.
                val transform: BitmapTransformation = if (faceRect != null) {
                    AnthologyVerticalItemView.FaceCenterCropTransformation(faceRect)
                } else if (bigThumbView && file.isVerticalVideo) {
                    VerticalCoverWithBlackBgTransformation(DimenUtils.dpToPxI(42f), DimenUtils.dpToPxI(56f))
                } else {
                    CenterCrop()
                }
                (Glide.with(context) as GlideRequestBuilder)
                    .load(glideUrl)
                    .override(
                        if (bigThumbView) DimenUtils.dpToPxI(84f) else -1,
                        if (bigThumbView) DimenUtils.dpToPxI(56f) else -1
                    )
                    .placeholder(R.drawable.cloud_anthology_default_thumbnail)
                    .error(R.drawable.cloud_anthology_default_thumbnail)
                    .transform(transform)
                    .into(thumbnailView)
            }
        }
    }

    /**
     * Passes subSeriesId to the callback on click; with no callback, or a null or empty id, the
     * row gets no click handler. It reads the id from the latest setData, so call it after
     * binding.
     */
    fun setEnterSubSeriesPage(enterSubSeriesPage: Callback2<in String, Unit>?) {
        if (enterSubSeriesPage == null || subSeriesId.isNullOrEmpty()) {
            setOnClickListener(null)
        } else {
            setOnClickListener(AnthologyItemClickListener(enterSubSeriesPage, subSeriesId!!))
        }
    }
}
