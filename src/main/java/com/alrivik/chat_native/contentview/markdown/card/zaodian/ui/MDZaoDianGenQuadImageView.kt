/*
 * Shows a chat card for a four-image generation task: a single placeholder item with predicted
 * progress while the status is "processing", a grid of resized thumbnails once it is "complete",
 * and for any other status the same placeholder item showing the error message. setTaskInfo is the
 * only entry point that changes state. It stores the task, copies the full-size items, builds
 * thumbnail URLs sized to the display width, then branches on the status. The placeholder item and
 * the grid share one container, and the first complete update swaps one for the other. Grid clicks
 * go through onImageClicked, which builds the preview list from the full-size images.
 */
package com.alrivik.chat_native.contentview.markdown.card.zaodian.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ui.GenerateImageItemView
import com.alrivik.chat_native.contentview.markdown.card.ui.RandomPredictProgress
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.ui.resource.ResourceUtil
import app.bridge2.ImageConfigHolder
import cardaction.CardActionDelegate
import app.display.QuadDisplayInfoFactory
import app.display.QuadImageDisplayInfo
import aistudio.bean.AiResultItem
import imagegen.ImageGenHub
import imagegen.ImageGenRequest
import genimage.ImageInfo2
import video.loading.QuadCardData
import ai.writecard.RoundedDrawables
import decoration.GridSpacingItemDecoration
import util.DimenUtil
import kotlin.math.min

/**
 * blockHandler supplies the coroutine scope that drives the progress animation, and the input bar
 * view model that is checked before a preview opens.
 */
class MDZaoDianGenQuadImageView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val blockHandler: QuarkCustomBlockHandler,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds either the placeholder item or the grid card; both get the display container size and
     * 20dp side margins.
     */
    private val container = FrameLayout(context)
    @JvmField
    internal var imageItemView: GenerateImageItemView? = null
    /**
     * Replaced by a new instance on every complete update after the first, so it always carries
     * the latest display sizes.
     */
    private var adapter: ImageAdapter? = null
    private var taskInfo: QuadCardData? = null
    /**
     * Created on the first processing update, then reused; the complete branch closes it and sets
     * it back to null.
     */
    private var predictProgress: RandomPredictProgress? = null

    private val recyclerView = RecyclerView(context)

    /**
     * 左右边距
     */
    private val horizontalMargin = DimenUtil.dpToPx(20)

    /**
     * Turns the task's aspect ratio into cell sizes, container sizes, the row count and the
     * original ratio used for the divider.
     */
    private val sizeCalculator = QuadDisplayInfoFactory()

    /**
     * Read once at construction; its value is the image loaded into the placeholder while the task
     * is processing.
     */
    private val imageSource = ImageConfigHolder.getInstance().showDetailImage()

    // 原图
    private val imageList = ArrayList<AiResultItem>()

    // 按展示宽度处理后的缩略图
    private val displayImageList = ArrayList<AiResultItem>()

    var delegate: CardActionDelegate? = null

    /**
     * Read when an adapter is built and at the end of setTaskInfo, so it must be assigned before
     * setTaskInfo for the grid cells to get it.
     */
    var longClickListener: OnLongClickListener? = null

    init {
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Builds the placeholder only once, sized from the first displayInfo it receives; later calls
     * only refresh the description, even if the ratio has changed.
     */
    private fun ensureImageItemView(displayInfo: QuadImageDisplayInfo) {
        if (imageItemView == null) {
            imageItemView = GenerateImageItemView(context)

            // 添加图片
            val imageView = AppCompatImageView(context)
            // Background and stroked foreground use the same 8dp radius on all four corners, so
            // fill and outline line up.
            imageView.background = RoundedDrawables.createCornerDrawable(
                DimenUtil.dpToPx(8f).toFloat(),
                DimenUtil.dpToPx(8f).toFloat(),
                DimenUtil.dpToPx(8f).toFloat(),
                DimenUtil.dpToPx(8f).toFloat(),
                false
            )
            imageView.foreground = RoundedDrawables.createStrokedCornerDrawable(
                DimenUtil.dpToPx(8f).toFloat(),
                DimenUtil.dpToPx(8f).toFloat(),
                DimenUtil.dpToPx(8f).toFloat(),
                DimenUtil.dpToPx(8f).toFloat()
            )

            // 大小和边距
            val width = displayInfo.displayContainerWidth
            val height = displayInfo.displayContainerHeight
            val layoutParams = LayoutParams(width, height)
            layoutParams.rightMargin = horizontalMargin
            layoutParams.leftMargin = horizontalMargin

            // 创建分割线
            val dividerOverlay = ImageDividerOverlay(context)
            // A ratio of 1.0 or more gets a cross divider (2x2 split); a ratio such as 0.75 gets
            // vertical dividers only.
            if (displayInfo.originalRatio >= 1) {
                dividerOverlay.setDividerMode(ImageDividerOverlay.DividerMode.CROSS)
            } else {
                dividerOverlay.setDividerMode(ImageDividerOverlay.DividerMode.VERTICAL)
            }

            imageItemView?.addImageView(imageView, dividerOverlay)
            container.addView(imageItemView, layoutParams)
        }
        // Runs on every call, so a new description shows even when the view already exists.
        imageItemView?.setDescription(taskInfo?.description.orEmpty())
    }

    private fun bindPromptText() {
        // A null error message becomes an empty string.
        imageItemView?.showError(taskInfo?.errorMessage.orEmpty())
    }

    @MainThread
    fun setTaskInfo(item: QuadCardData?) {
        taskInfo = item

        // A null task falls back to ratio 1.
        val ratio = item?.ratio ?: 1f
        val displayInfo = sizeCalculator.create(ratio)

        imageList.clear()
        // imageList keeps the full-size items; previews and click checks read from it, not from
        // the thumbnails.
        imageList += item?.items.orEmpty()

        displayImageList.clear()
        // Each thumbnail URL is resized to the cell width; if resizeUrl returns null, the
        // unchanged URL is kept.
        val tmp = item?.thumbnails?.map { item0 ->
            item0.copy(url = ImageUrlHelper.resizeUrl(item0.url, displayInfo.displayWidth) ?: item0.url)
        } ?: emptyList()
        displayImageList += tmp

        // A null task or a null status falls through to the else branch.
        when (item?.status) {
            "processing" -> {
                ensureImageItemView(displayInfo)
                imageItemView?.imageView?.let { imageView ->
                    Glide.with(this@MDZaoDianGenQuadImageView)
                        .load(imageSource?.value)
                        .placeholder(
                            ColorDrawable(ResourceUtil.getColor("Button_Grey"))
                        )
                        .listener(MDZaoDianQuadImageLoadListener(this@MDZaoDianGenQuadImageView))
                        .into(imageView)
                }

                // A missing start time counts as 0, so elapsed time is huge and progress clamps to
                // 0.99.
                val start = taskInfo?.startTime ?: 0L
                // A missing or zero expected duration becomes 16 s. Example: started 4 s ago with
                // duration 0 gives 4000 / 16000 = 0.25.
                val predictDuration = if ((taskInfo?.expectedDuration ?: 0L) == 0L) 16 * 1000L
                else taskInfo?.expectedDuration!!
                val progress = min((System.currentTimeMillis() - start).let { it.toFloat() / predictDuration }, 0.99f)

                // The progress driver gets the duration with any non-positive value replaced by 16
                // s.
                val predictDuration1 = if (predictDuration <= 0L) 16 * 1000L else predictDuration
                // Built only once, so repeated processing updates restart and retarget the same
                // driver instead of stacking new ones.
                if (predictProgress == null) {
                    predictProgress = RandomPredictProgress(
                        predictDuration1,
                        500L,
                        blockHandler.coroutineScope,
                    ) { progress0: Float ->
                        updateItemProgress(this, progress0)
                    }
                    // Caps the animated value below full, so the bar only completes when the
                    // status changes.
                    predictProgress?.limit = 0.99f
                }
                predictProgress?.start()
                // Jumps the driver toward the elapsed fraction, so a view rebound mid-task does
                // not restart from zero.
                predictProgress?.setTargetProgress(progress)
            }

            "complete" -> {
                // Despite its name this is the span count: a display with one row gets 4 columns,
                // and any other row count gets 2, giving a 2x2 grid.
                val rowNum = if (displayInfo.rowNum == 1) 4 else 2

                // The grid is built only on the first complete update. Later updates reuse it and
                // attach a new adapter with the current display sizes.
                if (adapter == null) {
                    // 删除正在生成的卡片,加入图片列表卡片对象
                    adapter = ImageAdapter(displayImageList, displayInfo).apply {
                        // Passes the adapter position of the tapped cell; onImageClicked maps it
                        // back to the full-size list.
                        setItemClickListener { position ->
                            onImageClicked(this@MDZaoDianGenQuadImageView, position)
                        }
                        setItemLongClickListener(longClickListener)
                    }
                    // The card clips the grid to 8dp corners with no shadow and a transparent
                    // background.
                    val cardView = CardView(context).apply {
                        cardElevation = 0f
                        radius = DimenUtil.dpToPx(8).toFloat()
                        addView(recyclerView)
                        setCardBackgroundColor(Color.TRANSPARENT)
                    }
                    // Added only here, so the spacing decoration keeps the span count from the
                    // first complete update.
                    recyclerView.addItemDecoration(
                        GridSpacingItemDecoration(
                            rowNum,
                            DimenUtil.dpToPx(2f)
                        )
                    )
                    recyclerView.adapter = adapter
                    recyclerView.layoutManager = GridLayoutManager(context, rowNum)

                    val width = displayInfo.displayContainerWidth
                    val height = displayInfo.displayContainerHeight
                    val layoutParams = LayoutParams(width, height)
                    layoutParams.rightMargin = horizontalMargin
                    layoutParams.leftMargin = horizontalMargin
                    // The grid is added before the placeholder is removed; hideLoading then stops
                    // its loading state, and clearing the field makes later progress callbacks
                    // no-ops.
                    container.addView(cardView, layoutParams)
                    container.removeView(imageItemView)
                    imageItemView?.hideLoading()
                    imageItemView = null
                } else {
                    // The layout manager is only replaced when the span count changed; the adapter
                    // is always rebuilt so new cell sizes apply.
                    val gridLayoutManager = recyclerView.layoutManager as? GridLayoutManager
                    if (gridLayoutManager == null || gridLayoutManager.spanCount != rowNum) {
                        recyclerView.layoutManager = GridLayoutManager(context, rowNum)
                    }
                    adapter = ImageAdapter(displayImageList, displayInfo).apply {
                        setItemClickListener { position ->
                            onImageClicked(this@MDZaoDianGenQuadImageView, position)
                        }
                        setItemLongClickListener(longClickListener)
                    }
                    recyclerView.adapter = adapter
                }

                // 停止进度
                predictProgress?.close()
                // Cleared after closing, so a later processing update builds a fresh driver
                // instead of reusing a closed one.
                predictProgress = null
            }

            else -> {
                // Covers failure and any other status, showing the error message on the
                // placeholder.
                ensureImageItemView(displayInfo)
                bindPromptText()
            }
        }

        // Set on every update; a null listener clears the container's long-click.
        container.setOnLongClickListener(longClickListener)
    }

    fun refreshPrompt() {
        // Re-reads the stored error message; it does nothing once the grid has replaced the
        // placeholder.
        bindPromptText()
    }

    fun notifyImagesChanged() {
        imageItemView?.applyTextColors()
        // The range uses the full-size list's length while the adapter counts thumbnails, so the
        // two lists are expected to be the same size.
        adapter?.notifyItemRangeChanged(0, imageList.size)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reattaching while processing shows the loading state again, unless the placeholder image
        // has already loaded.
        if (taskInfo?.status == "processing") {
            if (imageItemView != null && imageItemView?.hasLoadImage != true) {
                imageItemView?.showLoading()
            }
        }
    }

    /**
     * Keeps a reference to the outer view's displayImageList rather than a copy, so clearing and
     * refilling that list changes what this adapter binds.
     */
    class ImageAdapter(
        private val thumbnailImageList: List<AiResultItem>,
        private val displayInfo: QuadImageDisplayInfo,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var itemClickListener: ((position: Int) -> Unit)? = null

        private var itemLongClickListener: View.OnLongClickListener? = null

        override fun getItemCount(): Int {
            return thumbnailImageList.size
        }

        fun setItemClickListener(clickCallback: ((position: Int) -> Unit)?) {
            itemClickListener = clickCallback
        }

        fun setItemLongClickListener(listener: View.OnLongClickListener?) {
            itemLongClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = AppCompatImageView(parent.context)
            val itemView = GenerateImageItemView(parent.context)
            itemView.addImageView(imageView)
            return ImageViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Returns early for a holder that is not a GenerateImageItemView or that has no image
            // view.
            val itemView = holder.itemView as? GenerateImageItemView ?: return
            val imageView = itemView.imageView ?: return

            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            itemView.radius = 0f
            itemView.applyTextColors()
            // Every cell gets the fixed display width and height, whatever size the source image
            // is.
            val layoutParams = RecyclerView.LayoutParams(displayInfo.displayWidth, displayInfo.displayHeight)
            itemView.layoutParams = layoutParams

            // The position is captured at bind time and passed to the click callback.
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(position)
            }
            itemView.setOnLongClickListener(itemLongClickListener)

            // A missing thumbnail loads an empty URL instead of throwing.
            Glide.with(imageView)
                .load(thumbnailImageList.getOrNull(position)?.url.orEmpty())
                .into(GenerateImageTarget(itemView, imageView))

            // 只有一行时为四列，否则为两行两列
            val hasTwoColumn = displayInfo.rowNum == 1
            // Only outer corners are rounded. In a row of four, cell 0 gets top-left and
            // bottom-left and cell 3 gets top-right and bottom-right. In 2x2, cells 0, 1, 2 and 3
            // get top-left, top-right, bottom-left and bottom-right.
            val topLeft = if (position == 0) DimenUtil.dpToPx(8).toFloat() else 0f
            val topRight = if (position == 1) if (!hasTwoColumn) DimenUtil.dpToPx(8).toFloat() else 0f
            else if (position == 3 && hasTwoColumn) DimenUtil.dpToPx(8).toFloat() else 0f
            val bottomRight = if (position == 3) DimenUtil.dpToPx(8).toFloat() else 0f
            val bottomLeft = if (position == 0 && hasTwoColumn) DimenUtil.dpToPx(8).toFloat()
            else if (position == 2 && !hasTwoColumn) DimenUtil.dpToPx(8).toFloat() else 0f
            imageView.background = RoundedDrawables.createCornerDrawable(
                topLeft,
                topRight,
                bottomRight,
                bottomLeft,
                false,
            )
            imageView.foreground = RoundedDrawables.createStrokedCornerDrawable(
                topLeft,
                topRight,
                bottomRight,
                bottomLeft,
            )
        }

        /**
         * Plain holder; binding reads the item view straight from itemView.
         */
        inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {
        /**
         * Passes the grid as the view for the preview to open from, together with the stored
         * prompt and style tags.
         */
        fun openImagePreview(view: MDZaoDianGenQuadImageView, imageInfoList: List<ImageInfo2>, position: Int) {
            ImageGenHub.getInstance().openPreview(
                ImageGenRequest.Preview(
                    view.taskInfo?.prompt.orEmpty(),
                    imageInfoList,
                    view.taskInfo?.styleTags.orEmpty(),
                    position,
                    view.recyclerView,
                )
            )
        }

        fun updateItemProgress(view: MDZaoDianGenQuadImageView, progress: Float) {
            // No-op once the placeholder has been replaced by the grid.
            view.imageItemView?.setProgress(progress)
        }

        fun onImageClicked(view: MDZaoDianGenQuadImageView, position: Int) {
            with(view) {
                // The preview opens only when the task is complete and the tapped item has a
                // non-blank URL; the delegate below is told about every tap.
                if (taskInfo?.status == "complete" &&
                    imageList.isNotEmpty() &&
                    !imageList.getOrNull(position)?.url.isNullOrBlank()
                ) {
                    val fullUrlList = imageList.withIndex().filter { it.value.url.isNotBlank() }
                    // Blank URLs are dropped but original indices are kept. Example: with item 0
                    // blank, tapping 2 gives indices [1, 2, 3] and preview position 1.
                    val previewPosition = fullUrlList.indexOfFirst { it.index == position }
                    // Both thumbnail fields are looked up by the original index: one from the raw
                    // task thumbnails, the other from the resized list.
                    val urlInfo = fullUrlList.map { (index, item) ->
                        ImageInfo2(
                            item.url,
                            thumbnails = taskInfo?.thumbnails?.getOrNull(index)?.url.orEmpty(),
                            width = item.width,
                            height = item.height,
                            id = item.id,
                            seed = item.seed,
                            displayThumb = displayImageList.getOrNull(index)?.url.orEmpty(),
                        )
                    }

                    val onTap: () -> Unit = { openImagePreview(this, urlInfo, previewPosition) }
                    val inputModel = blockHandler.messageViewModel.chatSession.getChatViewModel()
                        .getInputBarViewModel()
                    // If voice input or the keyboard is active, the input is reset first and the
                    // preview opens 150 ms later; otherwise it opens at once.
                    if (inputModel.isVoiceInputOn() || inputModel.isKeyboardShown()) {
                        inputModel.resetInput()
                        postDelayed({ runDelayed(onTap) }, 150L)
                    } else {
                        onTap()
                    }
                }

                // Receives the tapped position and the matching item id, or an empty id if none
                // exists.
                delegate?.onItemClicked(
                    position,
                    taskInfo?.items?.getOrNull(position)?.id.orEmpty(),
                    "image",
                )
            }
        }

        /**
         * 在延迟回调中执行传入的函数
         */
        fun runDelayed(function: () -> Unit) {
            // Runs the function straight away; the delay comes from the postDelayed call that
            // schedules it.
            function()
        }
    }
}
