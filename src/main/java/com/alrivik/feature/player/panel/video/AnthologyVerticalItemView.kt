/*
 * Renders one row of the video anthology list: the title, duration, file size, a watched-progress
 * or damaged-file label, and a thumbnail loaded through Glide with the cloud drive cookie and
 * referer headers. The constructor inflates the layout, styles the border and duration masks, and
 * starts in the non-playing state. The owner calls setData to bind a row and setPlayingState to
 * mark the current video. Watched progress comes from the PlayItemPositionProvider first and from
 * the file model's play progress second. Thumbnails with a face boundary, and vertical videos in
 * the big-thumbnail variant, go through FaceCenterCropTransformation; all others use CenterCrop.
 */
package com.alrivik.feature.player.panel.video

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import b03.DurationConverter
import b03.TimeFormatter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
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
import fileutil.FileSizeFormatter
import app.clouddrive3.TextEllipsizer
import java.security.MessageDigest
import kotlin.time.DurationUnit

/**
 * When bigThumbView is true, the thumbnail box grows to 84x56 dp, the row to 72 dp, and the title
 * width shrinks to make room.
 */
class AnthologyVerticalItemView(context: Context, val infoProvider: PlayItemPositionProvider, val bigThumbView: Boolean = false) : FrameLayout(context) {

    private val titleView: TextView
    private val thumbnailView: RoundedImageView
    private val durationView: TextView
    private val curTimeView: TextView
    private val fileSizeView: TextView
    private val playingIcon: LottieAnimationViewEx

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.cloud_anthology_list_item_view, this, true)
        titleView = root.findViewById(R.id.title)
        thumbnailView = root.findViewById(R.id.thumbnail)
        durationView = root.findViewById(R.id.video_duration)
        curTimeView = root.findViewById(R.id.cur_time)
        fileSizeView = root.findViewById(R.id.file_size)
        playingIcon = root.findViewById(R.id.playing_icon)
        // Animation is set once here and then only started or cancelled by setPlayingState.
        playingIcon.setAnimation("lottie/anthology/playing/data.json")
        val maskBorder = root.findViewById<View>(R.id.mask_border)
        maskBorder.background = ResourceUtil.buildBorderDrawable(0x52808080, DimenUtils.dpToPx(1f), 0, 0, DimenUtils.dpToPx(8f))
        val maskDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0, 0x33000000)
        )
        maskDrawable.cornerRadii = floatArrayOf(
            0f, 0f, 0f, 0f, ResourceUtil.radiusPx(8f), ResourceUtil.radiusPx(8f), ResourceUtil.radiusPx(8f), ResourceUtil.radiusPx(8f)
        )
        // Two-stop gradient from transparent to 0x33 black with only the bottom two corners
        // rounded, darkening the lower edge of the thumbnail behind the duration text.
        root.findViewById<View>(R.id.video_duration_mask).setBackgroundDrawable(maskDrawable)
        if (bigThumbView) {
            val container = root.findViewById<View>(R.id.thumbnail_container)
            container.layoutParams.width = DimenUtils.dpToPx(84f)
            container.layoutParams.height = DimenUtils.dpToPx(56f)
            root.findViewById<View>(R.id.content).layoutParams.height = DimenUtils.dpToPx(72f)
        }
        // Repeats without end while visible; setPlayingState(false) cancels it, so the animation
        // never runs on a hidden icon.
        playingIcon.setRepeatCount(ValueAnimator.INFINITE)
        // Every new row starts as not playing: dimmed title, hidden icon, transparent background.
        setPlayingState(false)
        // RecyclerView.LayoutParams let the row be used directly as an item view, full width and
        // as tall as its content.
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Playing rows get a white title, a running animation and a 0x1A white tint; other rows get a
     * half-transparent title and no background.
     */
    fun setPlayingState(playing: Boolean) {
        val titleTextView = titleView
        val playingIconView = playingIcon
        if (playing) {
            titleTextView.setTextColor(Color.WHITE)
            playingIconView.visibility = View.VISIBLE
            playingIconView.playAnimation()
            setBackgroundColor(0x1AFFFFFF)
        } else {
            titleTextView.setTextColor(0x80FFFFFF.toInt())
            playingIconView.visibility = View.GONE
            playingIconView.cancelAnimation()
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * A null data or a null playItem clears all text and the image and returns, so a recycled row
     * never shows stale content.
     */
    fun setData(data: AnthologyUIInfo?) {
        val item = data?.playItem
        val thumbnailView = thumbnailView
        val curTimeView = curTimeView
        val fileSizeView = fileSizeView
        val durationView = durationView
        val titleView = titleView
        if (item == null) {
            titleView.text = null
            durationView.text = null
            fileSizeView.text = null
            curTimeView.text = null
            thumbnailView.setImageDrawable(null)
            return
        }
        val fm = item.fileModel
        val screenWidth = ScreenHelper.instance.deviceWidth
        // Title room is the screen width minus 52 dp and 64 dp of fixed space, and 48 dp less for
        // the big thumbnail.
        val maxWidth = screenWidth - DimenUtils.dpToPx(52f) - DimenUtils.dpToPx(64f)
        val titleMaxWidth =
            if (bigThumbView) maxWidth - DimenUtils.dpToPx(48f) else maxWidth
        // A null file name is shown as an empty string; fileNameHl is passed as the anchor for the
        // ellipsizer.
        titleView.text = TextEllipsizer.ellipsize(fm.fileName ?: "", ResourceUtil.maxTextWidth(titleMaxWidth), 7, 13f, 1, maxLines = 1, anchor = fm.fileNameHl)
        val durationMs: Long? = fm.duration
        // A null duration leaves the duration text empty. With hours, hours and minutes are padded
        // to two digits, e.g. 1 h 5 min 7 s gives "01:05:07"; without hours the minutes are not
        // padded, e.g. 5 min 7 s gives "5:07".
        val duration = durationMs?.let {
            val s = DurationConverter.convert(it, DurationUnit.SECONDS)
            val h = TimeFormatter.wholeHours(s, DurationUnit.HOURS)
            val min = TimeFormatter.minutesPart(s)
            val sec = TimeFormatter.secondsPart(s)
            val ms = TimeFormatter.millisPart(s)
            val secText = String.format("%02d", sec)
            if (h > 0) {
                val minText = String.format("%02d", min)
                val hText = if (h < 10) "0$h" else h.toString()
                "$hText:$minText:$secText"
            } else {
                "$min:$secText"
            }
        }
        durationView.text = duration
        fileSizeView.text = fm.size?.let { FileSizeFormatter.format(it) }
        val isBadVideo = fm.isFileDamaged
        // Damaged files show their badMsg, or the fixed fallback text when badMsg is null or
        // empty, instead of watched progress.
        val curTimeText = if (isBadVideo) {
            var msg = fm.badMsg
            if (msg.isNullOrEmpty()) {
                msg = null
            }
            msg ?: "视频不完整"
        } else {
            val size = item.fileModel
            val startTime = infoProvider.getStartPosition(item)
            val endTime = infoProvider.getEndPosition(item)
            // Percent from the provider, e.g. start 30000 and end 120000 give 25. A null or
            // non-positive end gives 0.
            var percent = if (startTime != null && endTime != null && endTime > 0) {
                (startTime.toFloat() / endTime * 100).toInt()
            } else {
                0
            }
            // A zero provider percent falls back to playProgress over the file duration. Example:
            // progress 5 of 1000 rounds down to 0, but because progress is above 0 the row is
            // raised to 1%, so started videos never read as unwatched.
            if (percent == 0) {
                val total = size.duration
                val relPos = size.eventExtra?.playProgress
                percent = if (total != null && relPos != null && total > 0) {
                    (relPos.toFloat() / total * 100).toInt()
                } else {
                    0
                }
                if (relPos != null && percent == 0 && relPos > 0) {
                    percent = 1
                }
            }
            // Clamped so a position past the end still shows at most 100%; any value from 1 to 100
            // shows the watched label and 0 shows the unwatched label.
            percent = percent.coerceIn(0, 100)
            if (percent in 1..100) "已观看$percent%" else "未观看"
        }
        curTimeView.text = curTimeText
        val isVerticalVideo = item.fileModel.isVerticalVideo
        val headers = LazyHeaders.Builder()
        headers.addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
        headers.addHeader("Referer", CloudDriveCookieModel.getReferer())
        // Preview URL wins, then thumbnail, then bigThumbnail. The first two are skipped when
        // empty, while bigThumbnail is taken as-is.
        val previewUrl = fm.previewUrl?.takeIf { it.isNotEmpty() }
            ?: fm.thumbnail?.takeIf { it.isNotEmpty() }
            ?: fm.bigThumbnail
        if (previewUrl.isNullOrEmpty()) {
            // Clearing the pending Glide request stops an older load for this recycled view from
            // replacing the default image.
            Glide.with(context).clear(thumbnailView)
            thumbnailView.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.cloud_anthology_default_thumbnail))
        } else {
            val coverFaceBoundary = fm.coverFaceBoundary
            // Only the first boundary is used, and only if it has at least four values.
            val faceBoundary = coverFaceBoundary?.firstOrNull()?.takeIf { it.size >= 4 }
            val url = GlideUrl(previewUrl, headers.build())
            // Only the big-thumbnail variant fixes the request size: 84x56 dp, or 42x56 dp for
            // vertical videos. The other variant passes -1 for both.
            var w = if (bigThumbView) DimenUtils.dpToPx(84f) else -1
            var h = if (bigThumbView) DimenUtils.dpToPx(56f) else -1
            if (bigThumbView && isVerticalVideo) {
                w = DimenUtils.dpToPx(42f)
                h = DimenUtils.dpToPx(56f)
            }
            // Corner radius is set with the transformation: 0 for vertical videos in the big
            // variant, 8 dp otherwise.
            val transformation: BitmapTransformation = if (faceBoundary != null) {
                thumbnailView.setCornerRadius(ResourceUtil.radiusPx(if (bigThumbView && isVerticalVideo) 0f else 8f))
                FaceCenterCropTransformation(faceBoundary)
            } else if (bigThumbView && isVerticalVideo) {
                thumbnailView.setCornerRadius(ResourceUtil.radiusPx(0f))
                FaceCenterCropTransformation(null)
            } else {
                thumbnailView.setCornerRadius(ResourceUtil.radiusPx(8f))
                CenterCrop()
            }
            Glide.with(context).load(url)
                .override(w, h)
                .placeholder(R.drawable.cloud_anthology_default_thumbnail)
                .error(R.drawable.cloud_anthology_default_thumbnail)
                .transform(transformation).into(thumbnailView)
        }
    }

    // Crops the bitmap around the centre of the face boundary (given in percent), or around the middle without one.
    class FaceCenterCropTransformation(private val faceBoundary: List<Double>?) : BitmapTransformation() {
        /**
         * ID and faceBoundary together form the cache key and equality, so transformations with
         * the same boundary share cached bitmaps in Glide.
         */
        private val ID = "YOffsetTransformation"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(ID_BYTES)
            messageDigest.update(faceBoundary.toString().toByteArray(Key.CHARSET))
        }

        override fun equals(other: Any?): Boolean =
            other is FaceCenterCropTransformation && other.faceBoundary == faceBoundary

        override fun hashCode(): Int = ID.hashCode() * 31 + (faceBoundary?.hashCode() ?: 0)

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val boundary = faceBoundary
            val faceCenterXRatio: Double
            val faceCenterYRatio: Double
            // Boundary values are percents; left 40 and right 60 give a centre ratio of 0.5. Any
            // boundary without exactly four values centres at 0.5.
            if (boundary != null && boundary.size == 4) {
                val (left, top, right, bottom) = boundary
                faceCenterXRatio = (left + right) / 2.0 / 100.0
                faceCenterYRatio = (top + bottom) / 2.0 / 100.0
            } else {
                faceCenterXRatio = 0.5
                faceCenterYRatio = 0.5
            }
            val width = toTransform.width
            val height = toTransform.height
            val scale: Float
            val dx: Float
            val dy: Float

            // Scales to fill the output and shifts along the overflowing axis by the face ratio.
            // Example: a 200x100 source into 84x56 overflows in width (11200 > 8400). Scale is
            // 0.56, giving a scaled width of 112. With ratio 0.5, dx = (84 - 112) * 0.5 = -14,
            // centring the crop.
            if (width * outHeight > height * outWidth) {
                scale = outHeight.toFloat() / height
                dx = (outWidth - width * scale) * faceCenterXRatio.toFloat()
                dy = 0f
            } else {
                scale = outWidth.toFloat() / width
                dx = 0f
                dy = (outHeight - height * scale) * faceCenterYRatio.toFloat()
            }
            // Draws into a new ARGB_8888 bitmap rather than one from the pool.
            val newBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(newBitmap)
            canvas.translate(dx, dy)
            canvas.scale(scale, scale)
            canvas.drawBitmap(toTransform, 0f, 0f, null)
            return newBitmap
        }
    }

    companion object {
        @JvmField
        val ITEM_HEIGHT = DimenUtils.dpToPx(64f)
    }
}
