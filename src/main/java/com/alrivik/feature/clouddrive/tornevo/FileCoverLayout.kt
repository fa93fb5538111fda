/*
 * Builds a small file cover inside a FrameLayout, choosing its content from the first file's type:
 * a type 3 thumbnail with a play icon, one or several overlapping type 2 thumbnails, or a static
 * icon for any other file. update makes sure layoutFiles runs on the main looper, either directly
 * or posted through MutualThreadManager. layoutFiles clears old children and background, adds
 * ImageViews with placeholders, sizes the layout itself, and hands each image to
 * loadImageIfNeeded, which decides whether Glide fetches a thumbnail. Glide results pass through
 * ImageLoadListener, which reveals the optional extra view, applies padding and calls back into
 * the layout. The layout's background is therefore shared state: reset on each layout, and
 * possibly replaced later when a load finishes.
 */
package com.alrivik.feature.clouddrive.tornevo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.tornevo.model.FileImageModel
import com.alrivik.feature.clouddrive.tornevo.utils.MutualThreadManager
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import dimen.DimenUtils
import transform.RoundedCornersTransform

class FileCoverLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Glide callback for one ImageView; both callbacks return false, so Glide still applies its
     * own handling and shows the error drawable on failure or the bitmap on success.
     */
    private class ImageLoadListener(
        private val view: View?,
        private val addPadding: Boolean,
        private val imageView: ImageView,
        private val layout: FileCoverLayout,
        private val showBottomBg: Boolean,
        private val isVideo: Boolean,
    ) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            // On failure the extra view, such as the type 3 play icon, is hidden.
            view?.visibility = View.GONE
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            if (addPadding) {
                // A 1 dp inset on every side lets the ImageView's own background, such as the
                // white rounded rectangle behind stacked thumbnails, show around the bitmap as a
                // border.
                val padding = DimenUtils.dpToPx(1f)
                imageView.setPadding(
                    padding, padding, padding, padding
                )
            }
            view?.visibility = View.VISIBLE
            // The stacked background is set only after a bitmap arrives; addBottomBG does nothing
            // unless showBottomBg or isVideo is true.
            layout.addBottomBG(showBottomBg, isVideo)
            return false
        }
    }

    /**
     * Sets the layout's background to the video or picture stacked drawable, with isVideo taking
     * precedence when both flags are true, and returns whether a background was set.
     */
    private fun addBottomBG(showBottomBg: Boolean, isVideo: Boolean): Boolean {
        if (!showBottomBg && !isVideo) {
            return false
        }
        val backgroundRes = if (isVideo) {
            R.drawable.file_type_video_more
        } else {
            R.drawable.file_type_picture_more
        }
        setBackgroundResource(backgroundRes)
        return true
    }

    /**
     * Loads url as a bitmap with 2 dp rounded corners, showing placeholder both while loading and
     * on error; url can be a local file path or a remote glideUrl.
     */
    fun loadWithGlide(
        url: Any?,
        imageView: ImageView,
        placeholder: Drawable?,
        view: View? = null,
        showBottomBg: Boolean = false,
        isVideo: Boolean = false,
        addPadding: Boolean = false,
    ) {
        Glide.with(context)
            .asBitmap()
            .load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .transform(RoundedCornersTransform(DimenUtils.dpToPx(2f)))
            .listener(ImageLoadListener(view, addPadding, imageView, this, showBottomBg, isVideo))
            .into(imageView)
    }

    /**
     * Precondition: files must be non-empty, because files[0] is read without a guard at the type
     * check and an empty list throws IndexOutOfBoundsException.
     */
    private fun layoutFiles(
        files: List<FileImageModel>,
        isShowMore: Boolean,
        isDetail: Boolean,
        addPadding: Boolean,
    ) {
        // Clearing children and background first means repeated calls on a reused view never stack
        // old covers.
        removeAllViews()
        background = null
        val itemLayoutParamsWidth = DimenUtils.dpToPx(12f)
        val itemLayoutParamsHeight = DimenUtils.dpToPx(36f)
        // True only for a collapsed, non-detail cover whose first file is type 2 or 3. In that
        // case the layout shows a plural background, the thumbnail starts without a placeholder,
        // and the single-thumbnail path is taken.
        val isDetailMoreBg = !isDetail && files.isNotEmpty() && !isShowMore && (files[0].type == 2 || files[0].type == 3)
        // Width of the whole cover; grows when several images overlap
        var layoutWidth = itemLayoutParamsHeight
        if (files[0].type == 3) {
            val frameLayout = FrameLayout(context)

            // Non-detail type 3 covers are 30×26 dp at the top-start corner; detail covers fill
            // the 36 dp square.
            val width: Int = if (!isDetail) DimenUtils.dpToPx(30f) else itemLayoutParamsHeight
            val height: Int = if (!isDetail) DimenUtils.dpToPx(26f) else itemLayoutParamsHeight
            val frameLayoutParam = LayoutParams(width, height)
            frameLayoutParam.gravity = Gravity.START or Gravity.TOP
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            frameLayout.addView(
                imageView, LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
                )
            )
            val iconWidth = DimenUtils.dpToPx(14f)
            val iconImageView = ImageView(context).apply {
                // Starts hidden; ImageLoadListener shows it only once a thumbnail has loaded.
                visibility = View.GONE
                setImageResource(R.drawable.file_video_play_icon)
            }
            val iconParams = LayoutParams(iconWidth, iconWidth)
            iconParams.gravity = Gravity.CENTER
            frameLayout.addView(iconImageView, iconParams)
            this.addView(frameLayout, 0, frameLayoutParam)
            val defaultDrawable = if (isDetailMoreBg) {
                setBackgroundResource(R.drawable.ic_cd_recent_video_plural)
                null
            } else {
                context.getDrawable(R.drawable.ic_cd_recent_video)
            }
            imageView.setImageDrawable(defaultDrawable)
            // Passing isDetailMoreBg as isVideo means a successful load replaces the plural
            // background with file_type_video_more.
            loadImageIfNeeded(files[0], imageView, defaultDrawable, iconImageView, isVideo = isDetailMoreBg)
        } else if (files[0].type == 2) {
            val defaultDrawable = if (isDetailMoreBg) {
                setBackgroundResource(R.drawable.ic_cd_recent_pic_plural)
                null
            } else {
                background = null
                context.getDrawable(R.drawable.ic_cd_recent_pic)
            }
            // An expanded, non-detail cover overlaps one 36 dp thumbnail per file, each shifted a
            // further 32 dp toward the end.
            if (!isDetail && isShowMore) {
                val count = DimenUtils.dpToPx(32f)
                var index = 0
                for (file in files) {
                    val imageView = ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        background = RoundRectDrawable(
                            DimenUtils.dpToPx(4f),
                            ResourceUtil.getColor("Icon_White")
                        )
                    }
                    val imageWidth = FrameLayout.LayoutParams(
                        itemLayoutParamsHeight, itemLayoutParamsHeight
                    )
                    // With three files, the margins are 0, 32 and 64 dp, and layoutWidth grows
                    // from 36 to 68 to 100 dp, exactly enough for the last thumbnail (64 + 36).
                    imageWidth.setMarginStart(count * index++)
                    if (index > 1) {
                        layoutWidth += count
                    }
                    // Inserting at index 0 places each later file beneath the earlier ones, so the
                    // first file is drawn on top.
                    this.addView(imageView, DEFAULT_INDEX, imageWidth)
                    imageView.setImageDrawable(defaultDrawable)
                    // Padding is always requested here, so the white rounded background frames
                    // each stacked thumbnail.
                    loadImageIfNeeded(file, imageView, defaultDrawable, addPadding = true)
                }
            } else {
                val imageView = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
                val width: Int = if (!isDetail) DimenUtils.dpToPx(28f) else itemLayoutParamsHeight
                val height: Int = if (!isDetail) DimenUtils.dpToPx(28f) else itemLayoutParamsHeight
                val imageWidth = FrameLayout.LayoutParams(width, height)
                // 1 dp start and top margins offset the 28 dp thumbnail inside the 36 dp cover.
                imageWidth.setMargins(DimenUtils.dpToPx(1f), DimenUtils.dpToPx(1f), 0, 0)
                this.addView(imageView, DEFAULT_INDEX, imageWidth)
                imageView.setImageDrawable(defaultDrawable)
                // showBottomBg makes a successful load set the picture stacked background behind
                // this single thumbnail.
                loadImageIfNeeded(files[0], imageView, defaultDrawable, showBottomBg = true)
            }
        } else {
            // The suffix check ignores case, so "HTML" and "Htm" both count.
            val isHtml = files[0].suffix.equals("html", true)
                    || files[0].suffix.equals("htm", true)
            val showHtmlS = !isDetail && isHtml
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            // A non-detail HTML file gets a 28 dp icon; any other file gets a 36 dp static icon,
            // and this branch never starts a Glide load.
            if (showHtmlS) {
                val imageWidth = LayoutParams(DimenUtils.dpToPx(28f), DimenUtils.dpToPx(28f))
                imageWidth.setMargins(DimenUtils.dpToPx(1f), DimenUtils.dpToPx(1f), 0, 0)
                this.addView(imageView, 0, imageWidth)
                imageView.setImageDrawable(context.getDrawable(R.drawable.ic_cd_htmls))
            } else {
                background = null
                this.addView(
                    imageView, DEFAULT_INDEX, FrameLayout.LayoutParams(
                        itemLayoutParamsHeight, itemLayoutParamsHeight
                    )
                )
                val defaultDrawable = if (isHtml) {
                    context.getDrawable(R.drawable.ic_cd_html)
                } else {
                    // Uses the model's own drawable when it has one, otherwise the generic icon.
                    files[0].defaultDrawable ?: context.getDrawable(R.drawable.ic_cd_recent_others)
                }
                imageView.setImageDrawable(defaultDrawable)
            }
        }
        // Margin params that already exist are edited in place and reassigned so that a new layout
        // pass is requested; existing params of any other kind are left unchanged.
        val layoutParam = this.layoutParams
        if (layoutParam != null) {
            if (layoutParam is MarginLayoutParams) {
                layoutParam.marginEnd = itemLayoutParamsWidth
                layoutParam.width = layoutWidth
                layoutParam.height = itemLayoutParamsHeight
                this.layoutParams = layoutParam
            }
        } else {
            // With no params yet, builds the type that matches the parent, using FrameLayout
            // params when the view is unattached or the parent is not listed. Every type listed
            // extends MarginLayoutParams, so marginEnd can be set.
            val newLayoutParams = when (parent as? ViewGroup) {
                is RelativeLayout -> RelativeLayout.LayoutParams(
                    layoutWidth, itemLayoutParamsHeight
                )
                is LinearLayout -> LinearLayout.LayoutParams(
                    layoutWidth, itemLayoutParamsHeight
                )
                is FrameLayout -> FrameLayout.LayoutParams(
                    layoutWidth, itemLayoutParamsHeight
                )
                is ConstraintLayout -> ConstraintLayout.LayoutParams(
                    layoutWidth, itemLayoutParamsHeight
                )
                is CoordinatorLayout -> CoordinatorLayout.LayoutParams(
                    layoutWidth, itemLayoutParamsHeight
                )
                else -> FrameLayout.LayoutParams(
                    layoutWidth, itemLayoutParamsHeight
                )
            }
            newLayoutParams.marginEnd = itemLayoutParamsWidth
            this.layoutParams = newLayoutParams
        }
    }

    /**
     * Starts a load only for local files of type 2 or 3, or for remote files that have a glideUrl;
     * every other file keeps its placeholder.
     */
    private fun loadImageIfNeeded(
        file: FileImageModel,
        view: ImageView,
        defaultDrawable: Drawable?,
        loadingView: View? = null,
        showBottomBg: Boolean = false,
        isVideo: Boolean = false,
        addPadding: Boolean = false,
    ) {
        if (file.isLocal) {
            if (file.type != 2 && file.type != 3) {
                return
            }
            if (file.type == 3) {
                // Local video covers go through the worker thread before being bound on the UI thread
                MutualThreadManager.postToThread(1) {
                    MutualThreadManager.postToThread(0) {
                        loadWithGlide(file.filePath, view, defaultDrawable, loadingView, showBottomBg, isVideo)
                    }
                }
            } else {
                loadWithGlide(file.filePath, view, defaultDrawable, loadingView, showBottomBg, isVideo, addPadding)
            }
        } else {
            val url = file.glideUrl
            // A remote file without a glideUrl keeps its placeholder, and any extra view such as
            // the play icon stays hidden.
            if (url == null) {
                return
            }
            loadWithGlide(url, view, defaultDrawable, loadingView, showBottomBg, isVideo, addPadding)
        }
    }

    /**
     * The posted path captures list by reference, so the caller should not modify it before the
     * posted block runs.
     */
    fun update(list: List<FileImageModel>, isShowMore: Boolean, isDetail: Boolean, addPadding: Boolean = false) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            layoutFiles(list, isShowMore, isDetail, addPadding)
        } else {
            MutualThreadManager.postToThread(0) {
                layoutFiles(list, isShowMore, isDetail, addPadding)
            }
        }
    }
}
