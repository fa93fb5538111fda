/*
 * A RecyclerView row that shows one FileModel as a recommended video, with a thumbnail, title,
 * duration, file size and a watched-percentage label. init inflates and styles the layout once,
 * and bigThumbView enlarges the thumbnail and content area. bind then fills the views from a
 * model, or blanks them for null. Thumbnails load through Glide with cookie and referer headers,
 * using a face-centred crop when a face box exists.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import dimen.DimenUtils
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import fileutil.FileSizeFormatter
import app.clouddrive3.TextEllipsizer
import glide.GlideRequestBuilder

/**
 * 推荐视频列表项视图
 */
class RecommendVideoItemView(
    context: Context,
    private val bigThumbView: Boolean = false
) : FrameLayout(context) {
    private val titleView: TextView
    private val thumbnailView: RoundedImageView
    private val durationView: TextView
    private val progressView: TextView
    private val fileSizeView: TextView

    init {
        // Inflating with attachToRoot set to true returns this FrameLayout, so the lookups below
        // search the row itself.
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.cloud_anthology_list_item_view, this, true)

        titleView = rootView.findViewById(R.id.title)
        thumbnailView = rootView.findViewById(R.id.thumbnail)
        durationView = rootView.findViewById(R.id.video_duration)
        progressView = rootView.findViewById(R.id.cur_time)
        fileSizeView = rootView.findViewById(R.id.file_size)
        //隐藏正在播放图标
        rootView.findViewById<View>(R.id.playing_icon).visibility = View.GONE

        rootView.findViewById<View>(R.id.mask_border).background = ResourceUtil.roundedBackground(
            0x52808080,
            DimenUtils.dp(1f),
            0,
            0,
            DimenUtils.dp(8f)
        )
        // Fades from transparent at the top to translucent black at the bottom, and only the two
        // bottom corners are rounded by 8 dp.
        rootView.findViewById<View>(R.id.video_duration_mask).background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.TRANSPARENT, 0x33000000.toInt())
        ).apply {
            // 四个角的圆角半径，从左上角顺时针：左上、右上、右下、左下
            cornerRadii = floatArrayOf(
                0f, 0f,              // 左上角
                0f, 0f,              // 右上角
                ResourceUtil.dpFloat(8f), ResourceUtil.dpFloat(8f),              // 右下角
                ResourceUtil.dpFloat(8f), ResourceUtil.dpFloat(8f)               // 左下角
            )
        }
        // Big mode uses an 84x56 dp thumbnail and a 72 dp content row, and bind later asks Glide
        // for the same 84x56 dp size.
        if (bigThumbView) {
            rootView.findViewById<View>(R.id.thumbnail_container).layoutParams.apply {
                width = DimenUtils.dp(84f)
                height = DimenUtils.dp(56f)
            }
            rootView.findViewById<View>(R.id.content).layoutParams.apply {
                height = DimenUtils.dp(72f)
            }
        }
        titleView.setTextColor(0x80FFFFFF.toInt())
        // RecyclerView layout params let the view serve directly as a list item that fills the
        // width and wraps its height.
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * A null model blanks every text and clears the thumbnail, so a recycled row keeps nothing
     * from its previous item.
     */
    fun bind(model: FileModel?) {
        if (model == null) {
            titleView.text = null
            durationView.text = null
            fileSizeView.text = null
            progressView.text = null
            Glide.with(getContext()).clear(thumbnailView)
            thumbnailView.setImageDrawable(null)
            return
        }
        // As an example at density 3 on a 1080 px screen: 1080 - 156 - 192 = 732 px, or 588 px in
        // big mode after a further 144 px.
        val contentWidth =
            ScreenHelper.deviceWidth - DimenUtils.dp(52f) - DimenUtils.dp(64f)
        val titleWidth = if (bigThumbView) contentWidth - DimenUtils.dp(48f) else contentWidth
        // Cuts the name to one line within that width and passes fileNameHl as the anchor; a null
        // name becomes empty text.
        titleView.text = TextEllipsizer.ellipsize(
            model.fileName ?: "",
            ResourceUtil.maxTextWidth(titleWidth),
            7,
            13f,
            1,
            maxLines = 1,
            anchor = model.fileNameHl
        )
        // The duration is read as seconds: 3725 gives "01:02:05" and 125 gives "2:05", since
        // minutes are padded only when there are hours. A null duration clears the text.
        durationView.text = model.duration?.let {
            it.toDuration(DurationUnit.SECONDS).toComponents { hours, minutes, seconds, _ ->
                val secondsText = "%02d".format(seconds)
                if (hours > 0L) {
                    val minutesText = "%02d".format(minutes)
                    (if (hours < 10L) "0$hours" else hours.toString()) + ":" + minutesText + ":" + secondsText
                } else {
                    "$minutes:$secondsText"
                }
            }
        }
        fileSizeView.text = model.size?.let { FileSizeFormatter.format(it) }
        val duration = model.duration
        val curPosition = model.eventExtra?.playProgress
        // The percent is truncated: 30 of 600 gives 5, while 3 of 600 gives 0 and is then raised
        // to 1. A missing or non-positive duration gives 0, and 700 of 600 is capped at 100.
        val rawProgress = if (duration == null || curPosition == null || duration <= 0L) {
            0
        } else {
            ((curPosition.toFloat() / duration) * 100).toInt()
        }
        // 有播放进度但不足1%时按1%显示
        val progress = (if (curPosition != null && rawProgress == 0 && curPosition > 0L) 1 else rawProgress)
            .coerceIn(0, 100)
        // After the clamp, only 0 falls outside 1..100, so "未观看" shows exactly when the progress
        // is 0.
        progressView.text = if (progress in 1..100) "已观看$progress%" else "未观看"
        // previewUrl and thumbnail are skipped when empty. bigThumbnail is taken as it is, and the
        // emptiness check below catches it.
        val thumbNailUrl = model.previewUrl?.takeIf { it.isNotEmpty() }
            ?: model.thumbnail?.takeIf { it.isNotEmpty() }
            ?: model.bigThumbnail
        if (!thumbNailUrl.isNullOrEmpty()) {
            // The image request carries the cloud drive Cookie and Referer headers inside the
            // GlideUrl.
            val headers = LazyHeaders.Builder()
                .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
                .addHeader("Referer", CloudDriveCookieModel.getReferer())
                .build()
            val url = GlideUrl(thumbNailUrl, headers)
            val outWidth = if (bigThumbView) DimenUtils.dp(84f) else -1
            val outHeight = if (bigThumbView) DimenUtils.dp(56f) else -1
            // 取第一个人脸框，坐标不足4个时不使用
            val box = model.coverFaceBoundary?.firstOrNull()
                ?.takeIf { it.size >= 4 }
            val transformation: BitmapTransformation = if (box != null) {
                thumbnailView.setCornerRadius(ResourceUtil.dpFloat(8f))
                AnthologyVerticalItemView.FaceCenterCropTransformation(box)
            } else {
                thumbnailView.setCornerRadius(ResourceUtil.dpFloat(8f))
                CenterCrop()
            }
            (Glide.with(getContext()) as GlideRequestBuilder)
                .load(url)
                .override(outWidth, outHeight)
                .placeholder(R.drawable.cloud_anthology_default_thumbnail)
                .error(R.drawable.cloud_anthology_default_thumbnail)
                .transform(transformation)
                .into(thumbnailView)
        } else {
            // With no usable URL, any pending load is cleared and the default drawable is set directly.
            Glide.with(getContext()).clear(thumbnailView)
            thumbnailView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.cloud_anthology_default_thumbnail))
        }
    }
}
