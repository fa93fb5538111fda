/*
 * Shows a horizontal row of image thumbnails, each with its own delete button. setImages replaces
 * the URL list, updates itemSize and rebuilds one item per URL; itemSize is delegated to
 * ItemSizeObserver, which calls onSizeChange when the count changes. Pressing an item's delete
 * button runs removeImage, which edits the list, calls onDataDel and lowers itemSize, and then the
 * item detaches itself from the row. Tapping an item posts a message that opens a media viewer for
 * its path.
 */
package com.talvovex.publish

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.talvovex.mediaviewer.ViewerState
import com.talvovex.publish.utils.ImageUrlResizer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.uc.widget.round.RoundCornerImageView
import com.uc.widget.round.RoundedFrameLayout
import util.DimenUtil
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import cms.CmsConfig
import kotlin.reflect.KProperty
import message.MessageBus
import app.search.observable.ObservableValue
import density.DensityUtil

class AsPublishMultipleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigning a different count calls onSizeChange with the new value; assigning the same count
     * does nothing.
     */
    var itemSize: Int by ItemSizeObserver(0, this)

    /**
     * Starts as a no-op; assign a handler to react when the number of images changes.
     */
    var onSizeChange: (Int) -> Unit = ::ignoreSizeChange

    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Receives the URL of each image the user deletes; a no-op by default.
     */
    var onDataDel: (String) -> Unit = ::ignoreImage

    /**
     * Working copy of the shown URLs; removeImage edits it in place.
     */
    private var images: MutableList<String> = mutableListOf()

    init {
        addView(container)
    }

    /**
     * Rebuilds the whole row: the list is copied, the count updated (firing onSizeChange only if
     * it differs) and every item view recreated in list order.
     */
    fun setImages(newImages: List<String>) {
        this.images = newImages.toMutableList()
        itemSize = newImages.size
        container.removeAllViews()

        images.forEach { imageUrl ->
            val index = this.images.indexOf(imageUrl)
            val itemView = AsPublishMultipleImageItem(context)
            // The delete callback captures this URL, and removeImage drops the first list entry
            // equal to it.
            itemView.bind(imageUrl, index) {
                removeImage(this, imageUrl)
            }
            container.addView(itemView)
        }
    }

    /**
     * One thumbnail: a rounded, center-cropped image filling the frame, with a 24dp delete button
     * in the top end corner; tapping the frame opens the viewer.
     */
    class AsPublishMultipleImageItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : RoundedFrameLayout(context, attrs, defStyleAttr) {

        private val imageView = RoundCornerImageView(context)
        private val deleteButton = ImageDeleteButton(context)

        /**
         * Path of the last load; bind compares against it to skip loading the same image again.
         */
        private var imagePath: String = ""

        init {
            imageView.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setCornerRadius(
                DensityUtil.dpToPx(12f).toFloat(),
                DensityUtil.dpToPx(12f).toFloat()
            )
            addView(imageView)

            deleteButton.visibility = View.VISIBLE
            val deleteButtonParams = LayoutParams(
                DimenUtil.dp2px(24),
                DimenUtil.dp2px(24)
            ).apply {
                gravity = Gravity.TOP or Gravity.END
            }
            deleteButton.layoutParams = deleteButtonParams
            deleteButton.setRadii(0, DimenUtil.dp2px(12), DimenUtil.dp2px(6), 0)
            addView(deleteButton)

            setOnClickListener { openViewer() }
        }

        /**
         * Null or empty paths are ignored. The 100dp square size with an 8dp end margin is applied
         * before the same-path check, so rebinding an unchanged path restores the size but keeps
         * the earlier load and delete listener.
         */
        fun bind(imagePath: String?, position: Int, onDel: () -> Unit) {
            if (imagePath.isNullOrEmpty()) return

            val width = DimenUtil.dp2px(100)
            val height = DimenUtil.dp2px(100)
            layoutParams = LinearLayout.LayoutParams(
                width,
                height
            ).apply {
                marginEnd = DimenUtil.dp2px(8)
            }

            if (this.imagePath == imagePath) return

            this.imagePath = imagePath

            // Resizing stays on unless the CMS key is set to a value other than 1; the default of
            // 1 means on.
            val resizeImageOn = CmsConfig.getInt("asstudio_publish_load_resize", 1) == 1

            val resizeLoadImagePath = if (resizeImageOn) {
                ImageUrlResizer.resizeImageUrl(imagePath)
            } else {
                imagePath
            }

            // Only network URLs get a GlideUrl with a Cookie header from CloudDriveCookieModel;
            // other paths are passed to Glide as plain strings.
            val glideModel = if (!resizeLoadImagePath.isNullOrEmpty() && URLUtil.isNetworkUrl(resizeLoadImagePath)) {
                val glideUrl = LazyHeaders.Builder().run {
                    addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
                    build()
                }
                GlideUrl(resizeLoadImagePath, glideUrl)
            } else null

            // The 12dp rounded corners are applied to the decoded bitmap itself, and every disk
            // cache strategy is enabled.
            Glide.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(glideModel ?: resizeLoadImagePath)
                .transform(
                    RoundedCorners(
                        DensityUtil.dpToPx(12f)
                    )
                )
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // NOOP
                    }

                    // Width and height both start at 100dp, the branch for wider-than-tall bitmaps
                    // swaps them, and a relayout is requested before the bitmap is shown.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        var w = DensityUtil.dpToPx(100f)
                        var h = DensityUtil.dpToPx(100f)

                        if (resource.width > resource.height) {
                            w = h.also { h = w }
                        }

                        layoutParams?.width = w
                        layoutParams?.height = h
                        requestLayout()

                        imageView.setImageBitmap(resource)
                    }
                })

            // onDel runs first so the list and count are updated before this item leaves the row.
            deleteButton.setOnClickListener {
                onDel()
                this.parent?.run {
                    // While the parent is detached from a window, removal waits for its next
                    // pre-draw pass; the listener unregisters itself and returns false, which
                    // cancels that frame.
                    if (isAttachedToWindow) (this as? ViewGroup)?.removeView(this@AsPublishMultipleImageItem)
                    else viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            (this@AsPublishMultipleImageItem.parent as? ViewGroup)?.removeView(this@AsPublishMultipleImageItem)
                            viewTreeObserver.removeOnPreDrawListener(this)
                            return false
                        }
                    })
                }
            }
        }

        /**
         * Logs the click, then posts a ViewerState labelled with this item's path; the position is
         * always 1.
         */
        private fun openViewer(
        ) {
            PublishStats.logImageClick()
            val data = ViewerState().apply {
                position = 1
                label = imagePath
            }
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_UGC_MUTIL_MEDIA_VIEWER, 0, 0, data)
        }
    }

    companion object {

        private fun ignoreSizeChange(newSize: Int) {
            // NOOP
        }

        private fun ignoreImage(imagePath: String) {
            // NOOP
        }

        /**
         * Handles one deletion: removes the URL from the view's list, reports it through onDataDel
         * and reassigns itemSize so onSizeChange receives the smaller count. The item view removes
         * itself afterwards.
         */
        private fun removeImage(
            view: AsPublishMultipleImageView,
            imagePath: String
        ) {
            view.images.remove(imagePath)
            view.onDataDel(imagePath)
            view.itemSize = view.images.size
        }
    }

    /**
     * Delegate behind itemSize that forwards only real changes to the view's onSizeChange.
     */
    class ItemSizeObserver(
        initialValue: Int,
        private val view: AsPublishMultipleImageView
    ) : ObservableValue<Int>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Int,
            newValue: Int
        ) {
            if (oldValue != newValue) {
                view.onSizeChange(newValue)
            }
        }
    }
}
