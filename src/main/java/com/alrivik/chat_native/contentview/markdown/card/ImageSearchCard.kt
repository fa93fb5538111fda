/*
 * Renders an image search result card inside a chat message: a header with an icon and a status
 * title, then a three-column grid of square thumbnails. layoutContent builds the view tree and
 * assigns every lateinit view, so onThemeChanged and bindViewModel depend on it having run first.
 * bindViewModel picks the title text and the grid mode from whether the search is complete and how
 * many images it has, then passes them to ImageGridAdapter. The adapter loads thumbnails with
 * Glide into cells sized to a third of the grid width. The first time complete, non-empty results
 * are bound, the holder reports the display once through the message's result card reporter.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.ui.resource.ResourceUtil
import app.ui.DimensionHelper

import io.noties.markwon.recycler.opt.MarkwonAdapter

class ImageSearchCard(layout: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler) :
    ChatCardBaseHolder<CardViewModel2>(layout, quarkCustomBlockHandler) {

    private lateinit var contentView: LinearLayout
    private lateinit var icon: ImageView
    private lateinit var titleView: TextView
    private lateinit var imageGridView: RecyclerView
    private lateinit var imageAdapter: ImageGridAdapter

    override fun layoutContent(rootView: FrameLayout) {
        // A long press anywhere on the card goes to the base holder's longClickListener.
        rootView.setOnLongClickListener(longClickListener)
        rootView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The 14dp side margins are the same 28dp that the fallback width in
            // onCreateViewHolder subtracts, so cell sizes stay consistent before the grid is
            // measured.
            setMargins(
                DimensionHelper.toIntPx(14f), 0,
                DimensionHelper.toIntPx(14f), DimensionHelper.toIntPx(8f)
            )
        }
        contentView = LinearLayout(rootView.context).apply {
            orientation = LinearLayout.VERTICAL
        }
        rootView.addView(contentView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))

        val headerLayout = LinearLayout(rootView.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }

        icon = ImageView(rootView.context)
        headerLayout.addView(icon, FrameLayout.LayoutParams(
            DimensionHelper.toIntPx(12f),
            DimensionHelper.toIntPx(12f)
        ))

        titleView = TextView(rootView.context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(DimensionHelper.adjustFloat(14f))
        }
        headerLayout.addView(titleView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = DimensionHelper.toIntPx(6f)
        })
        contentView.addView(headerLayout, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        imageGridView = RecyclerView(rootView.context).apply {
            // The span count of 3 must match the decoration's spanCount and the divide by 3 in
            // onCreateViewHolder, or the cells will not fill the row evenly.
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(
                ImageGridSpacingDecoration(3, DimensionHelper.toIntPx(4f), false)
            )
            // Nested scrolling is off so the grid does not scroll by itself inside the chat list.
            // Cells are fixed squares, and with no item animator the full rebinds from
            // notifyDataSetChanged do not animate.
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            itemAnimator = null
        }
        imageAdapter = ImageGridAdapter()
        imageGridView.adapter = imageAdapter
        contentView.addView(imageGridView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimensionHelper.toIntPx(8f)
        })
    }

    /**
     * Set once the display has been reported and never reset here, so each holder instance reports
     * at most once, even if it is later bound to other data.
     */
    private var sourceReported = false

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        icon.setImageDrawable(
            ResourceUtil.getDrawable("ai_chat_markdown_web_source_search_res.png", "Text_Grey1")
        )
        titleView.setTextColor(ResourceUtil.getColor("Text_Grey1"))
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // Throws ClassCastException if the view model is not ImageSourceCardData. A null imageData
        // returns early and leaves the previous title and grid unchanged.
        val imageData = (viewModel as ImageSourceCardData).imageData ?: return
        val list = imageData.list
        val size = list?.size ?: 0
        // A non-empty list always shows its count, whether or not the search is complete. An empty
        // list shows a no-result message when complete and a searching message otherwise.
        if (imageData.isComplete) {
            if (size > 0) {
                titleView.text = "检索到${size}张图片"
            } else {
                titleView.text = "未检索到相关图片"
            }
        } else {
            if (size > 0) {
                titleView.text = "检索到${size}张图片"
            } else {
                titleView.text = "正在检索相关图片"
            }
        }

        // Still searching with no results yet: show three placeholder cells
        if (list.isNullOrEmpty() && !imageData.isComplete) {
            // overflowMode makes getItemCount return totalCount, so three cells are bound with
            // only the placeholder drawable and no image list is read.
            imageAdapter.setImages(emptyList(), overflowMode = true, totalCount = 3)
            return
        }

        if (imageData.isComplete) {
            if (list.isNullOrEmpty()) {
                imageGridView.visibility = View.GONE
            } else {
                imageGridView.visibility = View.VISIBLE
                // The grid is capped at six cells. For example, 9 images give visibleCount 6 and
                // overflow 3, so the sixth cell shows "+3". With 4 images, all 4 are shown and
                // overflow is 0.
                val visibleCount = minOf(list.size, 6)
                val overflow = if (list.size > 6) list.size - 6 else 0
                imageAdapter.setImages(list.take(visibleCount), overflowCount = overflow)
                if (!sourceReported) {
                    sourceReported = true
                    // The reported count is the full list size, not the six shown cells.
                    blockHandler.messageViewModel.chatContext.resultCardReporter
                        .reportThinkingPictureDisplay(
                            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                            list.size
                        )
                }
            }
        } else {
            imageGridView.visibility = View.VISIBLE
            // While the search is still running, every image received so far is shown, with no
            // six-cell cap and no overflow badge.
            imageAdapter.setImages(list ?: emptyList())
        }
    }

    /**
     * Splits the gap between columns so all cells get the same width. With includeEdge the outer
     * edges and the first row also get spacing; without it, only the inner gaps do.
     */
    class ImageGridSpacingDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val includeEdge: Boolean
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // The column comes from the adapter position, which assumes each item takes one span.
            val column = position % spanCount
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                if (position < spanCount) outRect.top = spacing
                outRect.bottom = spacing
            } else {
                // Example with spacing 12 and 3 columns: column 0 gets left 0 and right 8, column
                // 1 gets 4 and 4, column 2 gets 8 and 0. Each cell therefore loses 8px in total,
                // and every row after the first gets top 12.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) outRect.top = spacing
            }
        }
    }

    /**
     * Runs in one of two modes. In overflowMode it draws totalCount placeholder cells and ignores
     * the image list. Otherwise it draws one cell per image and puts the overflow badge on
     * position 5.
     */
    inner class ImageGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var images: List<MDImageSourceInlineData.ImageSource> = emptyList()
        private var overflowMode = false
        private var totalCount = 0
        private var overflowCount = 0

        fun setImages(
            images: List<MDImageSourceInlineData.ImageSource>,
            overflowMode: Boolean = false,
            totalCount: Int = 0,
            overflowCount: Int = 0
        ) {
            this.images = images
            this.overflowMode = overflowMode
            this.totalCount = totalCount
            this.overflowCount = overflowCount
            // Every call rebinds all cells, because the new list is not compared with the old one.
            notifyDataSetChanged()
        }

        /**
         * In overflowMode the count does not depend on images, so onBindViewHolder must not index
         * the list in that mode.
         */
        override fun getItemCount(): Int =
            if (overflowMode) totalCount else images.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val measuredWidth = parent.measuredWidth
            // Before the RecyclerView has been measured, the width is estimated as the screen
            // width minus twice the message padding and the card's 28dp of side margins.
            val availableWidth = if (measuredWidth > 0) measuredWidth
            else (ResourceUtil.getScreenWidth() -
                    ResourceUtil.getDimension(R.dimen.chat_message_padding_horizontal).toInt() * 2 -
                    DimensionHelper.toIntPx(14f * 2))
            // Takes off the two inner 4dp gaps and splits the rest into three. For example, a
            // width of 1080 with 12px gaps gives (1080 - 24) / 3 = 352.
            val cellSize = (availableWidth - DimensionHelper.toIntPx(4f) * 2) / 3

            val container = FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(cellSize, cellSize)
            }
            val imageView = ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
            val textView = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setTextSize(16f)
                setTextColor(ResourceUtil.getColor("White_Constant"))
                visibility = View.GONE
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                val radius = DimensionHelper.toIntPx(8f)
                // The overlay gets 8dp rounded corners to match the RoundedCorners transform on
                // the thumbnail beneath it.
                background = ResourceUtil.createCornerBackground(
                    radius, radius, radius, radius,
                    Color.parseColor("#80000000")
                )
            }
            container.addView(imageView)
            container.addView(textView)

            return ImageViewHolder(container, imageView, textView, cellSize)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val h = holder as ImageViewHolder
            val iv = h.imageView
            val overlay = h.overlayText
            // Holders are recycled, so the badge is hidden first and shown again only on the
            // overflow cell.
            overlay.visibility = View.GONE

            val placeholderColor = ResourceUtil.getColor("Button_Grey")
            val placeholderStroke = ResourceUtil.getColor("Button_Grey")
            // A rounded drawable with an 8dp radius, used for the empty cells and for Glide's
            // loading and error states.
            val placeholder = ResourceUtil.createStrokeRoundRectDrawable(
                placeholderColor,
                DimensionHelper.toIntPx(1f),
                placeholderStroke,
                DimensionHelper.toPx(8f)
            )

            // Placeholder cells return before the click listener is set and before images is read.
            if (overflowMode) {
                iv.setImageDrawable(placeholder)
                return
            }

            val item = images[position]
            // Position 5 is the sixth cell, the last one bindViewModel allows when results
            // overflow.
            val isLast = position == 5 && overflowCount > 0

            // The thumbnail URL is preferred, with the full image URL as a fallback. A null or
            // empty result shows the placeholder instead.
            val url = item.imgThumbnail ?: item.imgUrl
            if (!url.isNullOrEmpty()) {
                Glide.with(iv)
                    .load(
                        ImageUrlHelper.buildImageUrl(url, h.cellSize, h.cellSize)
                    )
                    .transform(
                        CenterCrop(),
                        RoundedCorners(DimensionHelper.toIntPx(8f))
                    )
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(iv)
            } else {
                iv.setImageDrawable(placeholder)
            }

            if (isLast) {
                overlay.text = "+${overflowCount}"
                overlay.visibility = View.VISIBLE
            }
            // Cells take clicks without acting on them
            h.container.setOnClickListener { }
        }

        /**
         * Holds the cell's views and the pixel size it was created with, so the Glide request
         * matches the laid-out size.
         */
        inner class ImageViewHolder(
            val container: FrameLayout,
            val imageView: ImageView,
            val overlayText: TextView,
            val cellSize: Int
        ) : RecyclerView.ViewHolder(container)
    }
}
