/*
 * Renders one recommended-series row with the same layout as the anthology rows, but without a
 * playing state: the indicator, the progress label and the separator start hidden, and the title
 * keeps the dim color. bindModel fills the title from seriesInfo and shows an update-count label
 * only when updateCnt is positive. It then loads the first file's cover through Glide with
 * cloud-drive Cookie and Referer headers, choosing a face-centered, vertical-cover or center-crop
 * transformation. bigThumbView enlarges the thumbnail and the row at construction, and at bind
 * time it also sets the decode size and allows the vertical-cover case.
 */
package com.alrivik.feature.player.panel.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import dimen.DimenUtils
import app.clouddrive3.TextEllipsizer
import glide.GlideRequestBuilder

class RecommendSeriesItemView(
    context: Context,
    private val bigThumbView: Boolean = false
) : FrameLayout(context) {

    private val titleView: TextView
    private val thumbnailView: RoundedImageView
    private val curTimeView: TextView
    private val sepLineView: View
    private val thumbnailBgView: View

    init {
        val mView = LayoutInflater.from(context)
            .inflate(R.layout.cloud_anthology_list_series_item_view, this, true)
        titleView = mView.findViewById(R.id.title)
        thumbnailView = (mView.findViewById(R.id.thumbnail) as RoundedImageView).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setCornerRadius(ResourceUtil.dpToPxF(8f))
        }
        curTimeView = mView.findViewById(R.id.cur_time)
        sepLineView = mView.findViewById(R.id.series_sep_line)
        thumbnailBgView = mView.findViewById(R.id.series_thumbnail_bg)
        // The indicator is never shown in this row; the label and its separator stay hidden until
        // bindModel finds a positive update count.
        mView.findViewById<View>(R.id.playing_icon).visibility = GONE
        curTimeView.visibility = View.GONE
        sepLineView.visibility = GONE
        // A thin border over the thumbnail, using the same 8dp corner radius as the thumbnail.
        mView.findViewById<View>(R.id.mask_border).setBackgroundDrawable(
            ResourceUtil.createBorderDrawable(0x52808080, DimenUtils.dpToPxI(1f), 0, 0, DimenUtils.dpToPxI(8f))
        )
        mView.findViewById<View>(R.id.video_duration_mask).apply {
            setBackgroundDrawable(
                GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(0x00000000, 0x33000000)
                ).apply {
                    // Radii come in x/y pairs clockwise from top-left, so only the two bottom
                    // corners are rounded by 8dp.
                    cornerRadii = floatArrayOf(
                        0f, 0f, 0f, 0f,
                        ResourceUtil.dpToPxF(8f), ResourceUtil.dpToPxF(8f),
                        ResourceUtil.dpToPxF(8f), ResourceUtil.dpToPxF(8f)
                    )
                }
            )
        }
        // Big rows use an 84x56dp thumbnail box and a 72dp content height, and show the thumbnail
        // background; bindModel requests the cover at the same 84x56dp.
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
        // The title keeps this dim color for every binding; nothing in this class changes it
        // afterwards.
        titleView.setTextColor(0x80FFFFFF.toInt())
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Binds one recommendation; a null data or seriesInfo clears the texts, hides the label and
     * separator, and empties the thumbnail.
     */
    @SuppressLint("SetTextI18n")
    fun bindModel(data: RecommendItemModel?) {
        val seriesInfo = data?.seriesInfo
        val thumbnailView = this.thumbnailView
        val titleView = this.titleView
        val curTimeViewVisibleObj = this.sepLineView
        val curTimeView = this.curTimeView
        // Cancels any cover request from the row's previous binding before either branch runs, so
        // a late result cannot land on a reused row.
        Glide.with(context).clear(thumbnailView)
        if (seriesInfo == null) {
            titleView.text = null
            curTimeView.text = null
            curTimeView.visibility = View.GONE
            curTimeViewVisibleObj.visibility = GONE
            thumbnailView.setImageDrawable(null)
            return
        }
        // Width left for the title beside the thumbnail
        val maxWidth = ScreenHelper.instance.getDeviceWidth() - DimenUtils.dpToPxI(52f) - DimenUtils.dpToPxI(64f) -
                if (bigThumbView) DimenUtils.dpToPxI(48f) else 0
        // The width is worked out as for anthology rows: 1080px at density 3 leaves 732px (588px
        // on big rows), passed on as 244dp (196dp).
        titleView.text = TextEllipsizer.ellipsize(seriesInfo.seriesName ?: "", ResourceUtil.pxToDp(maxWidth.toFloat()), 7, 13f, 1, maxLines = 1, anchor = null)

        val updateCnt = seriesInfo.updateCnt
        // For example, 5 shows "5" and 1500 shows "999+" before the fixed suffix; zero or a
        // negative count hides both the label and the separator.
        if (updateCnt > 0) {
            val text = if (updateCnt > 999) "999+" else updateCnt.toString()
            curTimeView.text = "${text}个视频更新"
            curTimeView.visibility = View.VISIBLE
            curTimeViewVisibleObj.visibility = VISIBLE
        } else {
            curTimeView.visibility = View.GONE
            curTimeViewVisibleObj.visibility = View.GONE
        }

        // Only the first file supplies the cover, and an empty list gives the default thumbnail;
        // data cannot be null here, because seriesInfo was read from it.
        val file = data!!.files.firstOrNull()
        if (file == null) {
            thumbnailView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.cloud_anthology_default_thumbnail))
        } else {
            // Takes the first non-empty value of previewUrl, then thumbnail, else bigThumbnail,
            // which the next check may still find empty.
            val url = if (!file.previewUrl.isNullOrEmpty()) {
                file.previewUrl
            } else if (!file.thumbnail.isNullOrEmpty()) {
                file.thumbnail
            } else {
                file.bigThumbnail
            }
            if (url.isNullOrEmpty()) {
                thumbnailView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.cloud_anthology_default_thumbnail))
            } else {
                val glideUrl = GlideUrl(
                    url,
                    LazyHeaders.Builder()
                        .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
                        .addHeader("Referer", CloudDriveCookieModel.getReferer())
                        .build()
                )
                // Only a boundary with at least four values can describe a face rect
                val faceRect = file.coverFaceBoundary?.firstOrNull()?.takeIf { it.size >= 4 }
                // A face rect takes priority, then the 42x56dp vertical-cover transformation for
                // vertical videos in big rows, and center-crop for everything else.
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
}
