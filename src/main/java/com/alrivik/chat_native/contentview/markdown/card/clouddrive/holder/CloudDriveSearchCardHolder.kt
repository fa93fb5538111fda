/*
 * Renders a cloud drive video search result as a card: a title, a result count, up to three video
 * rows, a show-detail action and a display tracking event. `layoutContent` inflates the card into
 * the parent and caches its views. `bindViewModel` then fills them, reusing row views whose tag
 * already holds a `VideoItemHolder`, inflating new rows when needed and removing extra ones.
 * `onThemeChanged` recolors the header and reaches each row through that same tag. Each row holder
 * shows one `CloudDriveItem`, with its watch progress, thumbnail, series line and recall snippet,
 * and sets click listeners that track the click and open the file. `layoutContent` has to run
 * first, or the cached views stay null and most view updates are skipped.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import clouddrive.flutter.CloudDriveFlutterHelper
import clouddrive.CloudDriveUiHelper
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.FontWeightTextView
import com.alrivik.chat_native.contentview.utils.ClickHelper.BaseClickListener
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import io.noties.markwon.recycler.opt.MarkwonAdapter
import jsonutil.JsonUtils
import kotlin.math.roundToInt
import l51.CloudDriveItem
import clouddrive.CloudDriveImageUrlHelper

class CloudDriveSearchCardHolder(
    layout: FrameLayout,
    handler: QuarkCustomBlockHandler
) : BaseCloudDriveCardHolder<CardViewModel2>(layout, handler) {

    private var containerLayout: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var titleInfoView: TextView? = null
    private var itemsContainer: LinearLayout? = null
    private var showDetailView: View? = null
    private var iconView: ImageView? = null
    private var expandView: TextView? = null

    /**
     * Always reports that this card cannot be collapsed.
     */
    fun isCollapsible(): Boolean {
        return false
    }

    /**
     * Null until `layoutContent` has inflated the card.
     */
    override fun getContentView(): View? {
        return containerLayout
    }

    /**
     * Layout params and padding are applied to the parent before inflating. Because `attachToRoot`
     * is true, `inflate` returns the parent itself, so the lookups below search the whole parent.
     */
    override fun layoutContent(parent: FrameLayout) {
        applyLayoutParams(parent)
        applyPadding(parent)
        val layout = LayoutInflater.from(parent.context).inflate(
            R.layout.chat_clouddrive_search_result_card, parent, true
        )
        containerLayout = layout.findViewById(R.id.chat_clouddrive_search_result_layout)
        // Simple break strategy fills title lines greedily instead of balancing them.
        titleView = layout.findViewById<TextView>(R.id.title_tv).also { tv ->
            tv?.breakStrategy = android.text.Layout.BREAK_STRATEGY_SIMPLE
        }
        titleInfoView = layout.findViewById(R.id.title_info_tv)
        itemsContainer = layout.findViewById(R.id.items_container)
        showDetailView = layout.findViewById(R.id.action_show_detail)
        iconView = layout.findViewById(R.id.iv_icon)
        expandView = layout.findViewById(R.id.tv_expand)
    }

    /**
     * Header colors come from named theme colors. Rows are recolored through their
     * `VideoItemHolder` tag, and any child without such a tag is skipped.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        titleView?.setTextColor(ResourceUtil.getColor("Text_Black"))
        titleInfoView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        expandView?.setTextColor(ResourceUtil.getColor("Text_Black"))
        iconView?.setColorFilter(ResourceUtil.getColor("Icon_Black"))

        val container = itemsContainer ?: return
        for (i in 0 until container.childCount) {
            val itemView = container.getChildAt(i) ?: continue
            (itemView.tag as? VideoItemHolder)?.applyTheme()
        }
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // Unchecked cast: a view model that is not a `CloudDriveSearchDataViewModel` throws
        // `ClassCastException` here.
        viewModel as CloudDriveSearchDataViewModel
        titleView?.text = CloudDriveUiHelper.formatTitle(viewModel.searchData?.title)

        // Missing search data counts as 0. That value feeds the header text, the detail click
        // listener and the tracking event.
        val totalCount = viewModel.searchData?.totalCount ?: 0
        titleInfoView?.text = "共${totalCount}项结果"

        val items = viewModel.searchData?.list ?: emptyList()
        val container = itemsContainer ?: return

        // Drops surplus rows left from an earlier bind. For example, 3 existing children and 1
        // item removes 2 views starting at index 1. With more items than children, nothing is
        // removed.
        val oldChildCount = container.childCount
        if (oldChildCount > items.size) {
            container.removeViews(items.size, oldChildCount - items.size)
        }

        // At most three video items are shown in the card
        for (index in items.indices) {
            // Caps the card at three rows even when the list is longer.
            if (index >= 3) {
                break
            }
            val item = items[index]
            // Reuse path. A child whose tag is not a `VideoItemHolder` gets a new holder, which is
            // stored in the tag for later binds and theme changes.
            if (index < container.childCount) {
                val itemView = container.getChildAt(index)
                if (itemView != null) {
                    val holder = (itemView.tag as? VideoItemHolder) ?: VideoItemHolder(itemView).also {
                        itemView.tag = it
                    }
                    holder.bind(item, viewModel)
                }
            } else {
                // Inflated against the container so it gets the right layout params, but not
                // attached. It is added explicitly after its tag is set.
                val itemView = LayoutInflater.from(getRootView().context).inflate(
                    R.layout.chat_clouddrive_search_video_item, container, false
                )
                val holder = VideoItemHolder(itemView)
                itemView.tag = holder
                container.addView(itemView)
                holder.bind(item, viewModel)
            }
        }
        // Replaced on every bind so the listener always carries the current view model and count.
        showDetailView?.setOnClickListener(
            VideoCardClickListener(
                this, viewModel, totalCount
            )
        )

        // Uses the same rule as a row's series line: both `series_name` and `series_id` must
        // decode to non-empty strings. It checks the whole list, not only the three rows shown.
        val hasSeries = items.any { item ->
            val v2 = item.fileModel.seriesInfoV2
            val name = v2?.get("series_name")?.let { JsonUtils.toAny(it) } as? String
            val id = (v2?.get("series_id")?.let { JsonUtils.toAny(it) } as? String)
            !name.isNullOrEmpty() && !id.isNullOrEmpty()
        }
        val hasCaption = items.any { item ->
            CloudDriveUiHelper.isCaption(item.fileModel)
        }

        // Sends the display event with list-wide flags encoded as "1" or "0". Missing title and
        // query values become empty strings.
        trackEventOnce(
            "video",
            "chat_video_card_display",
            mapOf(
                "query" to getFirstNonEmptyText(),
                "content" to getFirstInterestText(),
                "card_title" to (viewModel.searchData?.title ?: ""),
                "total_num" to totalCount.toString(),
                "is_video_collection" to if (hasSeries) "1" else "0",
                "is_caption" to if (hasCaption) "1" else "0"
            )
        )
    }

    /**
     * An inner class, so click handlers can call the outer card's tracking and query helpers. Each
     * holder belongs to one row view, and its view lookups run once when it is constructed.
     */
    inner class VideoItemHolder(private val itemView: View) {

        private val titleView: FontWeightTextView? =
            itemView.findViewById(R.id.search_video_item_title_tv)
        private val updateView: TextView? =
            itemView.findViewById(R.id.search_video_item_update_tv)
        private val progressView: TextView? =
            itemView.findViewById(R.id.search_video_item_progress_tv)
        private val durationView: FontWeightTextView? =
            itemView.findViewById(R.id.search_video_item_duration_tv)
        private val thumbnailView: ImageView? =
            itemView.findViewById(R.id.search_video_item_iv)
        private val gradientView: View? =
            itemView.findViewById(R.id.search_video_item_gradient)
        private val splitView: View? =
            itemView.findViewById(R.id.search_result_item_split_tv)
        private val fromCollectionView: View? =
        itemView.findViewById(R.id.search_video_from_coll_iv)
        private val fromView: TextView? =
            itemView.findViewById(R.id.search_video_item_from_tv)
        private val fromArrowView: View? =
            itemView.findViewById(R.id.search_video_from_arrow_iv)
        private val captionContainer: View? =
            itemView.findViewById(R.id.search_result_item_caption_container)
        private val captionLine: View? =
            itemView.findViewById(R.id.search_result_item_caption_line)
        private val captionView: TextView? =
            itemView.findViewById(R.id.search_result_item_caption_tv)

        /**
         * Fid whose thumbnail was last requested. It lets a rebind of the same file skip reloading
         * the image.
         */
        private var lastFid: String? = null

        @SuppressLint("SetTextI18n")
        fun bind(item: CloudDriveItem, viewModel: CloudDriveSearchDataViewModel?) {
            val fileModel = item.fileModel
            val holder = this@CloudDriveSearchCardHolder

            titleView?.text = fileModel.fileName
            val formatTime = fileModel.updatedAt?.let { CloudDriveUiHelper.formatTime(it) } ?: ""
            updateView?.text = formatTime

            val eventExtra = fileModel.eventExtra
            val duration = fileModel.duration
            // Computes in double to avoid integer truncation. For example, playProgress 30 and
            // duration 120 gives 30*100/120 = 25. A null or zero duration, or missing event data,
            // yields 0 and avoids dividing by zero.
            val progress = if (eventExtra != null && duration != null && duration != 0L) {
                (eventExtra.playProgress.toDouble() * 100 / duration).roundToInt()
            } else {
                0
            }
            // A progress that rounds to 0, such as 0.4%, shows the unwatched text.
            progressView?.text = if (progress > 0) "已观看${progress}%" else "未观看"
            durationView?.text = CloudDriveUiHelper.formatDuration(fileModel.duration)
            durationView?.setFontWeightCompat(600)

            // Corner radius is reapplied on every bind, even when the image itself is kept.
            thumbnailView?.apply {
                CloudDriveUiHelper.setCornerRadius(this, DimenUtils.dp(6))
                // Reload the thumbnail only when the bound file changes
                if (lastFid != fileModel.fid) {
                    lastFid = fileModel.fid
                    // When a file has no big thumbnail, the image is cleared so a reused row does
                    // not keep the previous file's picture.
                    if (fileModel.bigThumbnail?.isNotEmpty() == true) {
                        Glide.with(this)
                            .load(CloudDriveImageUrlHelper.getThumbnailUrl(fileModel.bigThumbnail))
                            .into(this)
                    } else {
                        Glide.with(this).clear(this)
                    }
                }
            }
            gradientView?.apply {
                // Fades from fully transparent to black at 0x4D alpha, top to bottom. The radii
                // pairs run top-left, top-right, bottom-right, bottom-left, so only the bottom
                // corners get a 6dp rounding. A new drawable is built on every bind.
                background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x00000000, 0x4D000000)).apply {
                    val cornerRadius = 6f
                    cornerRadii = floatArrayOf(
                        0f, 0f, 0f, 0f,
                        DimenUtils.dp(cornerRadius).toFloat(), DimenUtils.dp(cornerRadius).toFloat(),
                        DimenUtils.dp(cornerRadius).toFloat(), DimenUtils.dp(cornerRadius).toFloat()
                    )
                }
            }
            // The series line is shown only when both name and id decode to non-empty strings.
            // Both branches open the file the same way and differ only in visibility and the
            // tracked `click_button` value. The `progress` sent on click is the value computed at
            // bind time.
            val seriesInfoV2 = fileModel.seriesInfoV2
            val seriesName = seriesInfoV2?.get("series_name")?.let { JsonUtils.toAny(it) } as? String
            val seriesId = seriesInfoV2?.get("series_id")?.let { JsonUtils.toAny(it) } as? String
            if (seriesName.isNullOrEmpty() || seriesId.isNullOrEmpty()) {
                splitView?.visibility = View.GONE
                fromCollectionView?.visibility = View.GONE
                fromView?.visibility = View.GONE
                fromArrowView?.visibility = View.GONE
                itemView.setOnClickListener(object : BaseClickListener() {
                    override fun onViewClick(view: View?) {
                        holder.trackEvent(
                            "video",
                            "chat_video_card_click",
                            mapOf(
                                "query" to holder.getFirstNonEmptyText(),
                                "card_title" to (viewModel?.searchData?.title ?: ""),
                                "total_num" to (viewModel?.searchData?.totalCount?.toString() ?: "0"),
                                "click_button" to "sigle_video",
                                "title" to (fileModel.fileName ?: ""),
                                "is_caption" to if (CloudDriveUiHelper.isCaption(fileModel)) "1" else "0",
                                "video_process" to progress.toString()
                            )
                        )
                        CloudDriveFlutterHelper.openFileWithSeries(fileModel)
                    }
                })
            } else {
                // Text is set only here. The hidden branch leaves the old text in place but keeps
                // the view gone.
                fromView?.text = seriesName
                splitView?.visibility = View.VISIBLE
                fromCollectionView?.visibility = View.VISIBLE
                fromView?.visibility = View.VISIBLE
                fromArrowView?.visibility = View.VISIBLE
                itemView.setOnClickListener(object : BaseClickListener() {
                    override fun onViewClick(view: View?) {
                        holder.trackEvent(
                            "video",
                            "chat_video_card_click",
                            mapOf(
                                "query" to holder.getFirstNonEmptyText(),
                                "card_title" to (viewModel?.searchData?.title ?: ""),
                                "total_num" to (viewModel?.searchData?.totalCount?.toString() ?: "0"),
                                "click_button" to "video_collection",
                                "title" to (fileModel.fileName ?: ""),
                                "is_caption" to if (CloudDriveUiHelper.isCaption(fileModel)) "1" else "0",
                                "video_process" to progress.toString()
                            )
                        )
                        CloudDriveFlutterHelper.openFileWithSeries(fileModel)
                    }
                })
            }

            // The snippet appears only when `recall_from` is "caption" or "content" and the text
            // is non-empty. Only caption snippets get the prefix and a click that opens the file
            // item. Content snippets display without a click action.
            val recallInfo = fileModel.recallInfo
            val captionClickListener = object : BaseClickListener() {
                override fun onViewClick(view: View?) {
                    CloudDriveFlutterHelper.openFileItem(fileModel)
                }
            }
            val recallFrom = recallInfo?.get("recall_from")?.let { JsonUtils.toAny(it) } as? String
            val recallText = recallInfo?.get("text")?.let { JsonUtils.toAny(it) } as? String
            val isCaption = recallFrom == "caption"
            val isContent = recallFrom == "content"
            if (!(isCaption || isContent) || recallText.isNullOrEmpty()) {
                // The hidden state also clears the listener and text, so a reused row keeps
                // nothing from its previous item.
                captionContainer?.visibility = View.GONE
                captionContainer?.setOnClickListener(null)
                captionView?.visibility = View.GONE
                captionView?.text = null
            } else {
                captionView?.visibility = View.VISIBLE
                CloudDriveUiHelper.setHighlightText(
                    captionView, recallText, if (isCaption) "[概要] " else null
                )
                captionContainer?.visibility = View.VISIBLE
                if (isCaption) {
                    captionContainer?.setOnClickListener(captionClickListener)
                } else {
                    captionContainer?.setOnClickListener(null)
                }
            }
            // Colors are applied at bind time too, so newly inflated rows match the theme without
            // waiting for `onThemeChanged`.
            applyTheme()
        }

        /**
         * Also replaces the thumbnail's background with a new mask drawable on every call.
         */
        fun applyTheme() {
            titleView?.setTextColor(ResourceUtil.getColor("Text_Black"))
            updateView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            progressView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            fromView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            thumbnailView?.apply {
                background = CloudDriveUiHelper.createMaskDrawable()
            }
            captionView?.setTextColor(ResourceUtil.getColor("Text_Grey1"))
            captionLine?.setBackgroundColor(ResourceUtil.getColor("Line"))
        }
    }
}
