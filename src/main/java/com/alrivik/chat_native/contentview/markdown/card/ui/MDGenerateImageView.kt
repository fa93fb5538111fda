/*
 * Shows generated images as a horizontally scrolling row of GenerateImageItemView cards, with
 * empty placeholder cards for images that have not arrived yet. bind turns the models into
 * GenerateImageState entries, sizes the cards from the first model's aspect ratio, then reuses,
 * adds or removes children so the child count matches the state count. Each card then loads either
 * the shared loading image or the real URL through Glide. A RandomPredictProgress ticks while
 * placeholders are shown and pushes each value to every card. A click resolves the card's state
 * and hands all cards and ids to ChatFileUtil.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.card.model.MDGenerateImageModel
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.chat_native.contentview.utils.WebImageConfig
import com.alrivik.ui.resource.ResourceUtil
import ai.writecard.RoundedDrawables
import app.bridge2.ImageConfigHolder
import app.bridge2.ValueHolder
import app.chat.config.AiChatConfig
import kotlinx.coroutines.CoroutineScope
import util.DimenUtil
import kotlin.math.max

/**
 * Card geometry lives in the itemWidth and itemHeight fields and changes on each bind, so cards
 * created later take the most recent size.
 */
class MDGenerateImageView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    scope: CoroutineScope,
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * The only direct child of the scroll view. The companion functions reach it through the
     * instance to map a clicked card back to its index in items.
     */
    private val container = LinearLayout(context)
    /**
     * The default is a square card of 72% of screen width, used until a bind supplies a first
     * model with dimensions.
     */
    private var itemWidth = (ResourceUtil.getScreenWidth() * 0.72F).toInt()
    private var itemHeight = (ResourceUtil.getScreenWidth() * 0.72F).toInt()
    private val startMargin = DimenUtil.dpToPx(20)
    private val itemSpacing = DimenUtil.dpToPx(8)
    /**
     * Shared loading image, read once at construction. loadPlaceholder passes its value to Glide,
     * or null when the holder is missing.
     */
    private val imageCache = ImageConfigHolder.getInstance().getLoadingImage()
    /**
     * Parallel to the container's children by index after bind. onImageClick and showLoadErrors
     * both index into it by child position.
     */
    private val items = arrayListOf<GenerateImageState>()
    /**
     * Created in init because it needs the scope and a callback that points back to this view.
     */
    private val progressView: RandomPredictProgress
    var delegate: ReportDelegate? = null
    /**
     * Read during bind. It is set on the container on every bind, but only on cards created during
     * that bind, so set it before the first bind for every card to get it.
     */
    var longClickListener: View.OnLongClickListener? = null

    init {
        val cms = AiChatConfig.getChatPredictConfig()
        // The value falls back to 16000 when the predict config or its generateImage field is
        // null.
        val longValue = cms?.generateImage ?: 16000L
        // Each progress value is sent through updateProgress to every card currently in the
        // container.
        progressView = RandomPredictProgress(longValue, 240L, scope) { updateProgress(this, it) }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Cards sit side by side. The scroll view supplies the horizontal scrolling.
        container.orientation = LinearLayout.HORIZONTAL
        addView(container, params)
    }

    /**
     * Resolves the number of slots first. A positive count wins, otherwise the model count is
     * used, or 4 when there are no models. newItems therefore always has at least one entry, which
     * makes the first() call at the end of bind safe. Example: with 1 model and count 3, the list
     * holds 1 loaded state and 2 placeholder states.
     */
    @MainThread
    fun bind(newData: List<MDGenerateImageModel>, count: Int? = null) {
        val count = if (count != null && count > 0) count else {
            if (newData.isNotEmpty()) newData.size else 4
        }
        val actual = newData.size
        items.clear()
        val newItems = arrayListOf<GenerateImageState>()
        // Real models get isVisible false and go through loadImage. The padding entries get
        // isVisible true and a null model, and go through loadPlaceholder.
        newItems.addAll(newData.map { GenerateImageState(false, it) })
        newItems.addAll(List(max(0, count - actual)) {
            GenerateImageState(true, null)
        })
        items.addAll(newItems)

        val container = container

        // Only the first slot's dimensions decide the size of every card. When the first slot is a
        // placeholder, the previous size is kept.
        val firstModel = newItems.firstOrNull()?.imageModel
        firstModel?.let {
            val width = it.width ?: 1080
            val height = it.height ?: 1080
            val ratio = width.toFloat() / height
            // The ratio is clamped to between 9:16 and 16:9. Example, with a screen width of 1080:
            // a 1920x1080 image keeps ratio 1.78, so the width is 777 and the height is 777/1.78,
            // about 437. A 1080x2400 image (0.45) is clamped to 0.5625, so the height is 777 and
            // the width is 437. A missing size is treated as 1080, which gives a 777 square.
            val coerceRatio = ratio.coerceIn(9F / 16, 16F / 9)
            val scaleType = ImageView.ScaleType.CENTER_CROP
            if (coerceRatio > 1) {
                itemWidth = (ResourceUtil.getScreenWidth() * 0.72F).toInt()
                itemHeight = (itemWidth / coerceRatio).toInt()
            } else {
                itemHeight = (ResourceUtil.getScreenWidth() * 0.72F).toInt()
                itemWidth = (itemHeight * coerceRatio).toInt()
            }
            // rebind
            repeat(container.childCount) { i ->
                val itemView = container.getChildAt(i) as? GenerateImageItemView
                // Existing cards are resized in place, so a reused card matches cards created in
                // this pass.
                itemView?.apply {
                    this.scaleType = scaleType
                    val params = layoutParams as? LinearLayout.LayoutParams ?: LinearLayout.LayoutParams(0, 0)
                    params.width = itemWidth
                    params.height = itemHeight
                    layoutParams = params
                }
            }
        }

        // The listener is applied to the container on every bind. Cards only get it when they are
        // created.
        container.setOnLongClickListener(longClickListener)

        val childCount = container.childCount
        val size = newItems.size
        val start = startMargin
        val space = itemSpacing
        // When more slots are needed, the existing cards are reloaded first, then new cards are
        // appended. Otherwise the first size cards are reloaded and the surplus is removed from
        // the end.
        if (childCount < size) {
            repeat(childCount) { i ->
                val itemView = container.getChildAt(i) as? GenerateImageItemView
                itemView?.apply {
                    val imageView = itemView.imageView
                    if (imageView != null) {
                        if (newItems[i].isVisible) {
                            loadPlaceholder(imageCache, itemView, imageView)
                        } else {
                            loadImage(newItems[i], itemView, imageView)
                        }
                        // The last reused card loses its trailing margin because new cards will
                        // follow it. The final new card receives the end margin instead.
                        if (i == childCount - 1) {
                            (itemView.layoutParams as? LinearLayout.LayoutParams)?.let {
                                it.rightMargin = 0
                                itemView.layoutParams = it
                            }
                        }
                    }
                }
            }
            repeat(size - childCount) { i ->
                val index = i + childCount
                val imageView = AppCompatImageView(context)
                imageView.background = RoundedDrawables.createCornerDrawable(
                    DimenUtil.dpToPx(8F),
                    DimenUtil.dpToPx(8F),
                    DimenUtil.dpToPx(8F),
                    DimenUtil.dpToPx(8F),
                    false
                )
                imageView.foreground = RoundedDrawables.createStrokedCornerDrawable(
                    DimenUtil.dpToPx(8F),
                    DimenUtil.dpToPx(8F),
                    DimenUtil.dpToPx(8F),
                    DimenUtil.dpToPx(8F)
                )
                val imgLp = LinearLayout.LayoutParams(itemWidth, itemHeight)
                // The first card is inset by startMargin, later cards are separated by
                // itemSpacing, and the last card gets startMargin on its right.
                imgLp.leftMargin = if (index == 0) start else space
                if (index == size - 1) {
                    imgLp.rightMargin = start
                }
                val itemView = GenerateImageItemView(context).apply {
                    // The card is resolved back to its index at click time, so the handler stays
                    // correct after reuse.
                    setOnClickListener { onImageClick(this@MDGenerateImageView, this, it) }
                    longClickListener?.let { setOnLongClickListener(it) }
                    addImageView(imageView)
                }
                container.addView(itemView, imgLp)
                // The card is added before loading so the target image view is attached to the
                // container when Glide starts.
                if (newItems[index].isVisible) {
                    loadPlaceholder(imageCache, itemView, imageView)
                } else {
                    loadImage(newItems[index], itemView, imageView)
                }
            }
        } else {
            repeat(size) { i ->
                val itemView = container.getChildAt(i) as? GenerateImageItemView
                itemView?.apply {
                    val imageView = itemView.imageView
                    if (imageView != null) {
                        if (newItems[i].isVisible) {
                            loadPlaceholder(imageCache, itemView, imageView)
                        } else {
                            loadImage(newItems[i], itemView, imageView)
                        }
                        // After shrinking, the new last card needs the end margin that an earlier
                        // pass may have set to 0.
                        if (i == size - 1) {
                            (itemView.layoutParams as? LinearLayout.LayoutParams)?.let {
                                it.rightMargin = start
                                itemView.layoutParams = it
                            }
                        }
                    }
                }
            }
            // Always removes at index size, so each removal shifts the next surplus card into that
            // position until only size cards remain.
            repeat(childCount - size) {
                container.removeViewAt(size)
            }
        }

        // 设置长图标签
        repeat(container.childCount) { i ->
            val itemView = container.getChildAt(i) as? GenerateImageItemView ?: return@repeat
            // The tag is based on the raw ratio, not the clamped one. For example, a 1080x2400
            // image (0.45) is tagged even though its card is drawn at 9:16. Placeholders count as
            // 1080 square and are never tagged.
            if (i < size) {
                val state = newItems[i]
                val imgW = state.imageModel?.width ?: 1080
                val imgH = state.imageModel?.height ?: 1080
                val ratio = imgW.toFloat() / imgH
                if (ratio > 16F / 9 || ratio < 9F / 16) {
                    itemView.showLongImageTag()
                } else {
                    itemView.hideLongImageTag()
                }
            } else {
                itemView.hideLongImageTag()
            }
        }

        // Progress only starts when the first slot is still a placeholder, with a small initial
        // target. loadImage later raises the target to 0.95.
        if (newItems.first().isVisible) {
            progressView.start()
            progressView.setTargetProgress(0.05F)
        }
    }

    /**
     * Walks the slots from the last bind and skips any card or image view that is missing. Each
     * image is replaced with a grey-tinted error icon, centred without cropping.
     */
    fun showLoadErrors() {
        repeat(items.size) { i ->
            val itemView = container.getChildAt(i) as? GenerateImageItemView ?: return@repeat
            val imageView = itemView.imageView ?: return@repeat
            itemView.hideLoading()
            imageView.scaleType = ImageView.ScaleType.CENTER
            val drawable = ResourceUtil.getDrawable(R.drawable.icon_image_load_error)
            drawable.setTint(ResourceUtil.getColor("Text_Grey3"))
            Glide.with(imageView)
                .load(drawable)
                .into(imageView)
        }
    }

    /**
     * Calls applyTextColors on every card in the container.
     */
    fun resetItems() {
        val itemCount = container.childCount
        repeat(itemCount) { i ->
            (container.getChildAt(i) as? GenerateImageItemView)?.applyTextColors()
        }
    }

    /**
     * Glide shows a grey colour until the loading image arrives. ImageLoadListener decides whether
     * that image actually reaches the view.
     */
    private fun loadPlaceholder(
        holder: ValueHolder?,
        view: GenerateImageItemView,
        imageView: AppCompatImageView
    ) {
        Glide.with(this)
            .load(holder?.value)
            .placeholder(ColorDrawable(ResourceUtil.getColor("Button_Grey")))
            .listener(ImageLoadListener(view))
            .into(imageView)
    }

    /**
     * Every real image load raises the shared progress target to 0.95 and registers the image id
     * with ImageUrlHelper before the request starts. The URL is requested at the current card
     * size, drawn with 8dp rounded corners, and sized to the image view's current width and
     * height.
     */
    private fun loadImage(
        info: GenerateImageState,
        view: GenerateImageItemView,
        imageView: AppCompatImageView
    ) {
        progressView.setTargetProgress(0.95F)
        val imageUrl = info.imageModel?.url
        val imageId = ImageUrlHelper.getImageId(imageUrl)
        ImageUrlHelper.onLoadStart(imageId)
        Glide.with(imageView)
            .load(ImageUrlHelper.getResizedUrl(
                info.imageModel?.url,
                itemWidth,
                itemHeight
            ))
            .transform(
                GranularRoundedCorners(
                    DimenUtil.dpToPxF(8F), DimenUtil.dpToPxF(8F),
                    DimenUtil.dpToPxF(8F), DimenUtil.dpToPxF(8F)
                )
            )
            .override(imageView.width, imageView.height)
            .into(ImageLoadTarget(view, imageView))
    }

    /**
     * Attached only to placeholder loads. Returning true from onResourceReady stops Glide from
     * setting the loading image on a card whose real image has already been delivered, so a late
     * placeholder cannot cover it.
     */
    private class ImageLoadListener(private val view: GenerateImageItemView) :
        RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable?>?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable?>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // When the real image has not arrived, the card's loading state is shown and Glide
            // displays the placeholder as usual.
            return if (view.hasLoadImage) {
                true
            } else {
                view.showLoading()
                false
            }
        }
    }

    /**
     * Receives real image loads. It marks the card as loaded first, so any placeholder result that
     * arrives later is discarded by ImageLoadListener.
     */
    private class ImageLoadTarget(
        private val view: GenerateImageItemView,
        private val imageView: AppCompatImageView
    ) : CustomTarget<Drawable>() {

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            view.hasLoadImage = true
            view.hideLoading()
            imageView.setImageDrawable(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    companion object {
        /**
         * Slots without a model or URL ignore the click. The index sent to ChatFileUtil is the
         * clicked id's position in ids, not the child index. The ids list drops entries whose id
         * resolves to null, so the two positions can differ.
         */
        private fun onImageClick(
            container: MDGenerateImageView,
            view: GenerateImageItemView,
            v: View,
        ) {
            val index = container.container.indexOfChild(view)
            val states = container.items
            val state = states[index]
            val imageModel = state.imageModel ?: return
            val url = imageModel.url ?: return
            val ids = arrayListOf<String>()
            ids.addAll(states.mapNotNull { ImageUrlHelper.getImageId(it.imageModel?.url) })
            // One config per slot, placeholders included, so this list keeps the same order and
            // length as items, unlike ids.
            val webImageConfigList =
                states.map { WebImageConfig(it.imageModel?.sourceUrl, it.imageModel?.width, it.imageModel?.height, "") }
            val itemContainer = container.container
            // Keyed by child index, so the receiver can match image views to slot positions.
            val imageViewMap = mutableMapOf<Int, AppCompatImageView>()
            repeat(itemContainer.childCount) {
                (itemContainer.getChildAt(it) as? GenerateImageItemView)
                    ?.imageView
                    ?.let { image -> imageViewMap[it] = image }

            }
            ChatFileUtil.sendFileCardsWithViewBounds(
                webImageUrl = null,
                fileIds = ids,
                index = ids.indexOf(ImageUrlHelper.getImageId(url)),
                imageViews = imageViewMap,
                origin = "center",
                sourceWidth = view.width,
                sourceHeight = view.height,
                imageConfigs = webImageConfigList
            )

            // The event is reported with the child index and the clicked URL, after the file cards
            // have been sent.
            container.delegate?.reportEvent(index, url)
        }

        /**
         * Every card receives the same progress value, whether it shows a placeholder or a loaded
         * image.
         */
        private fun updateProgress(container: MDGenerateImageView, progress: Float) {
            val childCount = container.container.childCount
            repeat(childCount) { i ->
                (container.container.getChildAt(i) as? GenerateImageItemView)?.setProgress(progress)
            }
        }
    }

}
