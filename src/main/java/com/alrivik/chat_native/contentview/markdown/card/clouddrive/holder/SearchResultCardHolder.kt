/*
 * Renders a cloud-drive video search result card: the title, a result count and at most three
 * video rows, each tappable to open the file. layoutContent inflates the layout and caches the
 * views; bindViewModel fills them and must run after it, because the view fields stay null until
 * then. Row views in the items container are reused across binds, and each one keeps its
 * VideoItemHolder in the view tag, which onThemeChanged also uses to recolor existing rows.
 * Binding sends a display tracking event, and each row click sends a click event before opening
 * the file.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.clouddrive.album.CloudDriveFileModel
import app.report.bridge.CloudDriveReporter
import clouddrive.flutter.CloudDriveFlutterHelper
import clouddrive.flutter.FileUiHelper
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.FontWeightTextView
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import jsonutil.JsonUtils
import mathutil.MathUtil
import dimen.DimenUtil

class SearchResultCardHolder(
    rootView: FrameLayout,
    handler: QuarkCustomBlockHandler
) : BaseCloudDriveCardHolder<CardViewModel2>(rootView, handler) {

    private var cardLayout: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var titleInfoView: TextView? = null
    private var itemsContainer: LinearLayout? = null
    private var showDetailView: View? = null
    private var iconView: ImageView? = null
    private var expandView: TextView? = null

    override fun isTrackingEnabled(): Boolean = false

    /**
     * Stays null until layoutContent has run.
     */
    override fun getContentView(): View? = cardLayout

    override fun layoutContent(rootView: FrameLayout) {
        applyLayoutParams(rootView)
        applyPadding(rootView)
        // With attachToRoot set to true, the returned view is rootView itself, so the lookups
        // below search the whole inflated card.
        val itemView = LayoutInflater.from(rootView.context)
            .inflate(R.layout.chat_clouddrive_search_result_card, rootView, true)
        cardLayout = itemView.findViewById(R.id.chat_clouddrive_search_result_layout)
        titleView = itemView.findViewById<TextView>(R.id.title_tv)?.also {
            // The title text is passed through FileUiHelper.addZeroWidthSpaces at bind time, and
            // the simple break strategy lays it out greedily.
            it.breakStrategy = android.text.Layout.BREAK_STRATEGY_SIMPLE
        }
        titleInfoView = itemView.findViewById(R.id.title_info_tv)
        itemsContainer = itemView.findViewById(R.id.items_container)
        showDetailView = itemView.findViewById(R.id.action_show_detail)
        iconView = itemView.findViewById(R.id.iv_icon)
        expandView = itemView.findViewById(R.id.tv_expand)
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        titleView?.setTextColor(ResourceUtil.getColor("Text_Black"))
        titleInfoView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        expandView?.setTextColor(ResourceUtil.getColor("Text_Black"))
        // The rows are found through their view tags, and children without a VideoItemHolder tag
        // are skipped. Rows bound later call applyTheme themselves.
        iconView?.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        // 对已创建的 item holder 也应用主题
        itemsContainer?.let { container ->
            for (i in 0 until container.childCount) {
                (container.getChildAt(i)?.tag as? VideoItemHolder)?.applyTheme()
            }
        }
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // This is an unchecked cast, so any other CardViewModel2 type throws ClassCastException
        // here.
        val model = viewModel as CloudDriveSearchModel
        titleView?.text = FileUiHelper.addZeroWidthSpaces(model.searchData?.title)
        // If searchData or its count is null, the total falls back to 0 and the header reads
        // "共0项结果".
        val totalCount = model.searchData?.totalCount ?: 0
        titleInfoView?.text = "共${totalCount}项结果"
        val fileList = model.searchData?.list ?: emptyList()
        // Without a container, the early return also skips the detail listener and the display
        // event.
        val container = itemsContainer ?: return
        // 移除多余的子 View
        if (container.childCount > fileList.size) {
            container.removeViews(fileList.size, container.childCount - fileList.size)
        }
        fileList.forEachIndexed { index, item ->
            if (index >= 3) return@forEachIndexed
            // Reuses the child at the same index. A child with no holder in its tag gets a new
            // one, so its view lookups run only once.
            if (index < container.childCount) {
                val child = container.getChildAt(index) ?: return@forEachIndexed
                val itemHolder = (child.tag as? VideoItemHolder) ?: run {
                    val newHolder = VideoItemHolder(child)
                    child.tag = newHolder
                    newHolder
                }
                itemHolder.bind(item, model)
            } else {
                // It is inflated detached and then appended, so its position in the container
                // matches the item's index.
                val view = LayoutInflater.from(rootView.context)
                    .inflate(R.layout.chat_clouddrive_search_video_item, container, false)
                val itemHolder = VideoItemHolder(view)
                view.tag = itemHolder
                container.addView(view)
                itemHolder.bind(item, model)
            }
        }
        // The detail click listener is replaced on every bind, so it always refers to the current
        // model and total.
        showDetailView?.setOnClickListener(VideoMoreClickListener(this, model, totalCount))
        // 埋点 chat_video_card_display
        val hasVideoCollection = fileList.any { file ->
            val seriesInfo = file.file.seriesInfoV2
            val name = seriesInfo?.get("series_name")?.let { JsonUtils.toAny(it) } as? String
            val id = (seriesInfo?.get("series_id")?.let { JsonUtils.toAny(it) } as? String)
            !name.isNullOrEmpty() && !id.isNullOrEmpty()
        }
        val hasCaption = fileList.any { FileUiHelper.isRecalledFromCaption(it.file) }
        // The flags are sent as "1"/"0" strings, and the total is sent as text.
        trackEventOnce("video", "chat_video_card_display", mapOf(
            "query" to getFirstNonEmptyText(),
            "content" to getFirstInterestText(),
            "card_title" to (model.searchData?.title ?: ""),
            "total_num" to totalCount.toString(),
            "is_video_collection" to if (hasVideoCollection) "1" else "0",
            "is_caption" to if (hasCaption) "1" else "0",
        ))
    }

    /**
     * 列表项 Holder，持有所有 findViewById 结果，避免 bind 时反复查找
     */
    inner class VideoItemHolder(private val itemView: View) {
        /**
         * Holds the fid whose thumbnail was last requested, so rebinding the same file does not
         * start another Glide load.
         */
        private var lastFid: String? = null

        private val titleText: FontWeightTextView? = itemView.findViewById(R.id.search_video_item_title_tv)
        private val updateTimeText: TextView? = itemView.findViewById(R.id.search_video_item_update_tv)
        private val progressText: TextView? = itemView.findViewById(R.id.search_video_item_progress_tv)
        private val durationText: FontWeightTextView? = itemView.findViewById(R.id.search_video_item_duration_tv)
        private val thumbnailView: ImageView? = itemView.findViewById(R.id.search_video_item_iv)
        private val gradientView: View? = itemView.findViewById(R.id.search_video_item_gradient)
        private val splitView: View? = itemView.findViewById(R.id.search_result_item_split_tv)
        private val fromCollectionIcon: View? = itemView.findViewById(R.id.search_video_from_coll_iv)
        private val fromText: TextView? = itemView.findViewById(R.id.search_video_item_from_tv)
        private val fromArrow: View? = itemView.findViewById(R.id.search_video_from_arrow_iv)
        private val captionContainer: View? = itemView.findViewById(R.id.search_result_item_caption_container)
        private val captionLine: View? = itemView.findViewById(R.id.search_result_item_caption_line)
        private val captionText: TextView? = itemView.findViewById(R.id.search_result_item_caption_tv)

        fun bind(item: CloudDriveFileModel, model: CloudDriveSearchModel?) {
            val fileModel = item.file
            titleText?.text = fileModel.fileName

            val updateTime = fileModel.updatedAt
            updateTimeText?.text = updateTime?.let { FileUiHelper.formatDateTime(it) } ?: ""

            // 播放进度百分比
            val eventExtra = fileModel.eventExtra
            val duration = fileModel.duration
            // Computes the watched share as progress × 100 / duration. For example, progress 30
            // with duration 120 gives 3000 / 120 = 25, shown as "已观看25%". A missing extra, a null
            // duration or a zero duration gives 0.
            val percent = if (eventExtra != null && duration != null && duration != 0L) {
                MathUtil.roundToInt(eventExtra.playProgress.toDouble() * 100 / duration)
            } else {
                0
            }
            // Any percent that rounds to 0 or below is shown as "未观看".
            progressText?.text = if (percent > 0) "已观看${percent}%" else "未观看"
            durationText?.text = FileUiHelper.formatDuration(fileModel.duration)
            durationText?.setFontWeightCompat(600)

            // 缩略图 + 渐变遮罩
            thumbnailView?.let { iv ->
                FileUiHelper.applyRoundedOutline(iv, DimenUtil.dpToPx(6f))
                // When the fid changes, either the new thumbnail loads or the view is cleared, so
                // a reused row never keeps the previous file's image.
                if (lastFid != fileModel.fid) {
                    lastFid = fileModel.fid
                    val url = fileModel.bigThumbnail
                    if (!url.isNullOrEmpty()) {
                        Glide.with(iv).load(CloudDriveReporter.buildGlideUrl(url)).into(iv)
                    } else {
                        Glide.with(iv).clear(iv)
                    }
                }
            }
            gradientView?.let { gv ->
                gv.setBackground(GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(0, 0x4D000000)).apply {
                    // The radii come in x/y pairs in the order top-left, top-right, bottom-right,
                    // bottom-left. The top corners stay square and the bottom ones are rounded by
                    // 6dp, matching the thumbnail.
                    cornerRadii = floatArrayOf(
                        0f, 0f, 0f, 0f,
                        DimenUtil.dpToPxFloat(6f), DimenUtil.dpToPxFloat(6f), DimenUtil.dpToPxFloat(6f), DimenUtil.dpToPxFloat(6f)
                    )
                })
            }

            // "来自合集" + 点击跳转
            val seriesInfo = fileModel.seriesInfoV2
            var videoFrom = ""
            var seriesId = ""
            seriesInfo?.let { info ->
                videoFrom = info["series_name"]?.let { JsonUtils.toAny(it) } as? String ?: ""
                seriesId = info["series_id"]?.let { JsonUtils.toAny(it) } as? String ?: ""
            }
            val isSeries = videoFrom.isNotEmpty() && seriesId.isNotEmpty()
            // Both the caption listener and the row listeners close over this model. percent is
            // also fixed at bind time.
            val capturedFileModel = fileModel
            // This is used only when the recall comes from a caption, and it opens the file
            // through openFileItem rather than the series path used for row clicks.
            val captionClickListener = object : ViewUtils.DebouncedClickListener() {
                override fun onDebouncedClick(v: View?) {
                    CloudDriveFlutterHelper.openFileItem(capturedFileModel)
                }
            }
            if (isSeries) {
                fromText?.text = videoFrom
                splitView?.visibility = View.VISIBLE
                fromCollectionIcon?.visibility = View.VISIBLE
                fromText?.visibility = View.VISIBLE
                fromArrow?.visibility = View.VISIBLE
                // The card title and total are read from the model at click time, not at bind
                // time. This branch differs from the other one only in the click_button value and
                // in which views are shown.
                itemView.setOnClickListener(object : ViewUtils.DebouncedClickListener() {
                    override fun onDebouncedClick(v: View?) {
                        val cardTitle = model?.searchData?.title ?: ""
                        val totalNum = model?.searchData?.totalCount?.toString() ?: "0"
                        val fillZero = capturedFileModel.fileName
                        trackEvent("video", "chat_video_card_click", mapOf(
                            "query" to getFirstNonEmptyText(),
                            "card_title" to cardTitle,
                            "total_num" to totalNum,
                            "click_button" to "video_collection",
                            "title" to (fillZero ?: ""),
                            "is_caption" to if (FileUiHelper.isRecalledFromCaption(capturedFileModel)) "1" else "0",
                            "video_process" to percent.toString(),
                        ))
                        CloudDriveFlutterHelper.openFileWithSeries(capturedFileModel)
                    }
                })
            } else {
                // Hides the collection views explicitly, so a reused row that showed a series
                // before does not keep them.
                splitView?.visibility = View.GONE
                fromCollectionIcon?.visibility = View.GONE
                fromText?.visibility = View.GONE
                fromArrow?.visibility = View.GONE
                // Sends "sigle_video" as click_button. This string is compared exactly by whatever
                // consumes the event.
                itemView.setOnClickListener(object : ViewUtils.DebouncedClickListener() {
                    override fun onDebouncedClick(v: View?) {
                        val cardTitle = model?.searchData?.title ?: ""
                        val totalNum = model?.searchData?.totalCount?.toString() ?: "0"
                        val fillZero = capturedFileModel.fileName
                        trackEvent("video", "chat_video_card_click", mapOf(
                            "query" to getFirstNonEmptyText(),
                            "card_title" to cardTitle,
                            "total_num" to totalNum,
                            "click_button" to "sigle_video",
                            "title" to (fillZero ?: ""),
                            "is_caption" to if (FileUiHelper.isRecalledFromCaption(capturedFileModel)) "1" else "0",
                            "video_process" to percent.toString(),
                        ))
                        CloudDriveFlutterHelper
                            .openFileWithSeries(capturedFileModel)
                    }
                })
            }

            // 召回文本（caption 有跳转 / content 无跳转）
            val recallInfo = fileModel.recallInfo
            val recallFrom = recallInfo?.get("recall_from")?.let { JsonUtils.toAny(it) } as? String
            val recallText = recallInfo?.get("text")?.let { JsonUtils.toAny(it) } as? String
            // Only the values "caption" and "content" show recall text, and only when that text is
            // non-empty.
            val isCaptionRecall = recallFrom == "caption"
            val isContentRecall = recallFrom == "content"
            if ((isCaptionRecall || isContentRecall) && !recallText.isNullOrEmpty()) {
                captionText?.visibility = View.VISIBLE
                // Caption recalls get the "[概要] " prefix. Content recalls get no prefix.
                FileUiHelper.setHighlightedText(captionText, recallText, if (isCaptionRecall) "[概要] " else null)
                captionContainer?.visibility = View.VISIBLE
                if (isCaptionRecall) {
                    captionContainer?.setOnClickListener(captionClickListener)
                } else {
                    // Content recalls are shown without a click action. Clearing the listener
                    // removes a caption listener left over from an earlier bind of this row.
                    captionContainer?.setOnClickListener(null)
                }
            } else {
                // Hides the recall area and clears its text and listener, so nothing from an
                // earlier item stays visible or tappable.
                captionContainer?.visibility = View.GONE
                captionContainer?.setOnClickListener(null)
                captionText?.visibility = View.GONE
                captionText?.text = null
            }

            // Runs after every bind so that new and reused rows pick up the current theme colors.
            applyTheme()
        }

        fun applyTheme() {
            titleText?.setTextColor(ResourceUtil.getColor("Text_Black"))
            updateTimeText?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            progressText?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            fromText?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            // A new rounded background is created on each call, so it follows the current theme.
            thumbnailView?.setBackground(FileUiHelper.createCardBackground(DimenUtil.dpToPx(6f)))
            captionText?.setTextColor(ResourceUtil.getColor("Text_Grey1"))
            captionLine?.setBackgroundColor(ResourceUtil.getColor("Line"))
        }
    }

}
