/*
 * Binds a list of related-document records to RecyclerView cards, each showing a numbered title,
 * source name, publish time, optional summary, round icon, authority badge and attribute tags.
 * onBindViewHolder reapplies colors and visibility on every call because holders are recycled. It
 * then chooses between a loading placeholder, a plain two-line summary, or a four-line summary
 * trimmed so a matched phrase sits near its start and is painted with spans. After a summary is
 * set, padToLineCount is posted so the description grows to its line limit. Taps go by position to
 * the IndexSelectionListener given to setItemClickListener, and replaceData swaps the whole list.
 */
package com.alrivik.chat_native.dialog

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.util.hide
import app.chat.util.setFontWeight
import app.chat.util.show
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc
import com.alrivik.ui.flowlayout.FlowLayout
import com.alrivik.ui.flowlayout.FlowLayoutAdapter
import com.alrivik.ui.flowlayout.TagFlowLayout
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * The constructor's list object is the only data source; replaceData clears and refills that same
 * list in place.
 */
class RelatedDocAdapter(private val docs: MutableList<RelatedDoc>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setItemClickListener is called, so until then taps reach no one.
     */
    private var itemClickListener: IndexSelectionListener? = null

    override fun getItemCount(): Int {
        return docs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chat_relate_dialog_item, parent, false)
        return RelatedDocViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as RelatedDocViewHolder
        val radius = DimenUtil.dpToPx(12f)
        // The card background and every text color are set again on each bind, so a holder reused
        // from a loading row, whose description was given a faint color, shows the values read
        // now.
        vh.parentLayout.background = ResourceUtil.getRoundRectShapeDrawable(
            radius,
            radius,
            radius,
            radius,
            ResourceUtil.getColor("OnPage_Bg_Grey1")
        )

        vh.titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        vh.descriptionView.setTextColor(ResourceUtil.getColor("Text_Grey1"))
        vh.hostNameView.setTextColor(ResourceUtil.getColor("Default_Grey80"))
        vh.publishTimeView.setTextColor(ResourceUtil.getColor("Default_Grey80"))

        val doc = docs[position]

        // A non-blank refNum wins; otherwise the 1-based position is used, so row 0 without a
        // refNum is titled "1. …".
        val index = ((if (doc.refNum.isNullOrBlank()) (position + 1) else doc.refNum)).toString() + "."
        val title = doc.fileName ?: doc.title
        // The source label is the first non-null of pdirName, hostName, name and author; if all
        // are null the view is left empty.
        val fromName = doc.pdirName ?: doc.hostName ?: doc.name ?: doc.author
        val time = doc.publishTime

        vh.titleView.setFontWeight(600)
        vh.titleView.text = "$index ${title ?: ""}"
        vh.hostNameView.text = fromName
        vh.publishTimeView.text = time
        // The loading state is a skeleton: 180 block characters with no ellipsis wrap to fill four
        // lines in a faint color. No padding is posted on this path.
        if (doc.isLoading) {
            vh.descriptionView.show()
            vh.descriptionView.setEllipsize(null)
            vh.descriptionView.maxLines = 4
            vh.descriptionView.setEllipsize(null)
            vh.descriptionView.text = "\u2588".repeat(180)
            vh.descriptionView.setTextColor(0x0A222222)
        } else {
            vh.descriptionView.setTextColor(ResourceUtil.getColor("Text_Grey1"))
            // An empty or null summary hides the description entirely and skips the line padding.
            if (TextUtils.isEmpty(doc.summary)) {
                vh.descriptionView.hide()
            } else {
                vh.descriptionView.show()
                val maxLines = if (doc.highlightMode) 4 else 2
                // Line breaks become spaces in both summary and highlightRef, so the summary flows
                // as one paragraph and indexOf still finds a phrase that had a break in it.
                val source = doc.summary?.replace("\n", " ")?.replace("\r", " ") ?: ""
                val highlightRef = doc.highlightRef?.replace("\n", " ")?.replace("\r", " ")

                // Returns the text to show plus the highlight range inside it, with -1 for both
                // ends when there is nothing to highlight.
                fun calculateHighlightText(sourceText: String, highlight: String?): ProcessedText {
                    // 预处理：统一处理空高亮部分
                    if (highlight.isNullOrBlank()) {
                        return ProcessedText(sourceText, -1, -1)
                    }

                    // 在原始 source 中定位高亮部分
                    val rawIndex = sourceText.indexOf(highlight, ignoreCase = true)
                    if (rawIndex == -1) {
                        // 未找到高亮内容时直接返回空处理
                        return ProcessedText(sourceText, -1, -1)
                    }

                    val highlightEnd = rawIndex + highlight.length

                    // A match within the first 20 characters already shows near the start, so the
                    // text is kept whole.
                    return if (rawIndex <= 20) {
                        // 情况1：原始高亮在前20字符中，直接使用原始结果
                        ProcessedText(sourceText, rawIndex, highlightEnd)
                    } else {
                        // 情况2：需要截取处理
                        // 计算最佳截断位置
                        val ideal = (rawIndex - 20).coerceAtLeast(0).let { start ->
                            if (start > 0) {
                                // 寻找最近的合适截断点（标点/空格/换行）
                                val searchRange = 10.coerceAtMost(rawIndex - start) // 搜索范围最多10字符
                                val minPos = (start - searchRange).coerceAtLeast(0)
                                val maxPos = (start + searchRange).coerceAtMost(sourceText.length)

                                // 按顺序查找：中文标点、空格、换行
                                val punctuations = listOf("。", "！", "？", "，", " ", "\n")
                                // Each mark is tried in list order and the first one with any hit
                                // in the window wins, not the nearest one. The cut falls one past
                                // the mark, so the mark stays in the dropped part; if no mark is
                                // found, the cut stays at start.
                                punctuations.firstNotNullOfOrNull { punc ->
                                    val pos = sourceText.lastIndexOf(punc, maxPos - 1)
                                    pos.takeIf { it in minPos..<rawIndex }
                                }?.let { it + 1 } ?: start  // 找不到则使用基础计算结果
                            } else 0
                        }

                        // 执行最终截断
                        val displayText = sourceText.substring(ideal)

                        // 计算高亮位置偏移
                        val highlightStart = rawIndex - ideal
                        // Both offsets move left by the cut. With the match at 50 and a comma at
                        // 35, ideal is 36 and the highlight starts at 14 of the shown text.
                        val highlightEnd = highlightEnd - ideal

                        val alignedStart = highlightStart
                        val alignedEnd = highlightEnd

                        ProcessedText(displayText, alignedStart, alignedEnd)
                    }
                }
                // calculate highlightText
                if (doc.highlightMode) {
                    // In highlight mode the text may run to four lines, ending in an ellipsis.
                    vh.descriptionView.maxLines = maxLines
                    vh.descriptionView.setEllipsize(TextUtils.TruncateAt.END)
                    val processedHighlightText = calculateHighlightText(source, highlightRef)
                    vh.descriptionView.text = processedHighlightText.text
                    // Must follow the assignment above, since the span is built from the text now
                    // in the view; a -1 range leaves the plain text.
                    vh.descriptionView.setHighlightSpan(
                        processedHighlightText.highlightStart,
                        processedHighlightText.highlightEnd
                    )
                } else {
                    vh.descriptionView.maxLines = maxLines
                    vh.descriptionView.text = source
                    vh.descriptionView.setEllipsize(TextUtils.TruncateAt.END)
                }

                // Posted so lineCount is read on a later main-thread pass, after the new text was
                // set.
                vh.descriptionView.post {
                    padToLineCount(vh, maxLines)
                }
            }
        }


        // 为icon设置默认图
        val defaultIconResId = if (ResourceUtil.isNightMode()) {
            R.drawable.icon_relate_doc_unknow_night
        } else {
            R.drawable.icon_relate_doc_unknow
        }
        // A layout without iv_icon yields null, and image loading is skipped.
        val imageView: ImageView? = vh.iconView
        if (imageView != null) {
            // These options, an error image plus a circle crop, apply only to the network load;
            // the fallback path adds its own crop.
            val options = RequestOptions()
                .error(defaultIconResId) // 加载失败时显示的图片
                .transform(CircleCrop())

            // 获取图片URL
            val url = (doc.run { if (thumbnail != null && thumbnail.isNotEmpty()) thumbnail else null }
                ?: doc.run { if (icon != null && icon.isNotEmpty()) icon else null }
                ?: doc.run { if (hostIcon != null && hostIcon.isNotEmpty()) hostIcon else null }
                ?: "")

            // The url is the first non-empty of thumbnail, icon and hostIcon. When none exists,
            // the default drawable still goes through Glide, so it is circle-cropped and replaces
            // whatever a recycled holder was showing.
            if (url.isNotEmpty()) {
                // 加载网络图片
                Glide.with(vh.itemView.context)
                    .load(url)
                    .apply(options)
                    .into(imageView)
            } else {
                // 加载默认图片
                Glide.with(vh.itemView.context)
                    .load(defaultIconResId)
                    .transform(CircleCrop())
                    .into(imageView)
            }
        }
        // The listener gets the position captured at this bind, and only for docs that have a url
        // or an fid; other rows ignore taps.
        vh.parentLayout.setOnClickListener {
            if (!doc.url.isNullOrBlank() || !doc.fid.isNullOrBlank()) {
                itemClickListener?.onIndexSelected(position)
            }
        }
        // Visibility is set in both branches so a recycled holder never keeps a badge from an
        // earlier doc.
        if (!doc.authority.isNullOrBlank()) {
            vh.authorityView.show()
            vh.authorityView.text = doc.authority
        } else {
            vh.authorityView.hide()
        }

        // setTags replaces the whole tag list, so no tags carry over from an earlier bind.
        if (!doc.attribute.isNullOrEmpty()) {
            vh.flowLayout.show()
            vh.setTags(doc.attribute)
        } else {
            vh.flowLayout.hide()
        }
    }

    // 给 [start, end) 区间加上高亮前景色和背景
    private fun TextView.setHighlightSpan(start: Int, end: Int) {
        // Applies only to a non-empty range that fits inside the current text; anything else
        // leaves the text plain.
        if (start != -1 && end != -1 && start < end) {
            val content = text.toString()
            if (content.isNotEmpty() && end <= content.length) {
                val builder = SpannableStringBuilder(content)
                // Both spans cover [start, end) with SPAN_INCLUSIVE_EXCLUSIVE, one for text color
                // and one for background.
                val span = HighlightBackgroundSpan(0x290080FF)
                builder.setSpan(
                    ForegroundColorSpan(ResourceUtil.getColor("Default_Black100")),
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                text = builder
            }
        }
    }

    companion object {
        /**
         * Appends newlines until the description reaches count lines, so summaries of different
         * lengths give cards of equal height.
         */
        private fun padToLineCount(holder: RelatedDocViewHolder, count: Int) {
            // Appending through a SpannableStringBuilder keeps any spans already on the text.
            val currentLines = holder.descriptionView.lineCount
            // For count 2 and text that wrapped to 1 line, one "\n" is appended; text already at
            // or past count is left alone.
            if (currentLines < count) {
                val paddingLine =
                    "\n".repeat(count - holder.descriptionView.lineCount)
                holder.descriptionView.text =
                    SpannableStringBuilder(holder.descriptionView.text).append(paddingLine)
            }
        }
    }

    class RelatedDocViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast throws ClassCastException while the holder is built if the root is not a
         * ConstraintLayout.
         */
        init {
            // 根布局需为 ConstraintLayout
            this.itemView as ConstraintLayout
        }

        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val hostNameView: TextView = itemView.findViewById<TextView>(R.id.tv_host_name)!!
        val publishTimeView: TextView = itemView.findViewById<TextView>(R.id.tv_publish_time)!!
        /**
         * The badge background and weight are set once per holder; only its text and visibility
         * change on bind.
         */
        val authorityView: TextView = itemView.findViewById<TextView>(R.id.tv_authority)!!.apply {
            val radius = DimenUtil.dpToPx(4f)
            background = ResourceUtil.getRoundRectShapeDrawable(
                radius,
                radius,
                radius,
                radius,
                Color.parseColor("#FFFFFBE5")
            )
            setFontWeight(500)
        }
        val descriptionView: TextView = itemView.findViewById<TextView>(R.id.tv_description)!!
        val iconView: ImageView? = itemView.findViewById<ImageView?>(R.id.iv_icon)
        val parentLayout: View = itemView.findViewById<View>(R.id.parent_cl)
        val flowLayout: TagFlowLayout = itemView.findViewById<TagFlowLayout>(R.id.flow_attribute)

        /**
         * Each holder owns one tag adapter, and the flow layout keeps it across rebinds.
         */
        private val tagAdapter = TagAdapter()

        /**
         * Supplies the flow layout with one styled TextView per tag string, rebuilt from its own
         * copy of the tags.
         */
        class TagAdapter : FlowLayoutAdapter() {
            private val tags = mutableListOf<String>()

            override fun getCount() = tags.size

            override fun getItem(position: Int): Any {
                return tags[position]
            }

            override fun getView(
                parent: FlowLayout,
                position: Int,
                item: Any,
                convertView: View?
            ): View {
                val tv = TextView(parent.context)
                tv.layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Top and right margins of 4dp space the tags apart as they wrap.
                    setMargins(
                        DimenUtil.dpToPx(0f),
                        DimenUtil.dpToPx(4f),
                        DimenUtil.dpToPx(4f),
                        DimenUtil.dpToPx(0f)
                    )
                }

                tv.setPadding(
                    DimenUtil.dpToPx(5f),
                    DimenUtil.dpToPx(2f),
                    DimenUtil.dpToPx(5f),
                    DimenUtil.dpToPx(2f)
                )
                tv.textSize = 11f
                tv.id = View.generateViewId()
                val radius = DimenUtil.dpToPx(4f)
                tv.background = ResourceUtil.getRoundRectShapeDrawable(
                    radius,
                    radius,
                    radius,
                    radius,
                    Color.parseColor("#FFFFFBE5")
                )
                tv.setTextColor(Color.parseColor("#FFB37536"))
                tv.setFontWeight(500)
                // The cast holds because getItem returns entries of the String list.
                tv.text = item as String
                return tv
            }


            // Copies the strings into this adapter's own list before notifying, so later changes
            // to data do not reach it.
            fun replaceTags(data: List<String>) {
                tags.clear()
                tags.addAll(data)
                notifyDataChanged()
            }
        }

        fun setTags(data: List<String>) {
            tagAdapter.replaceTags(data)
        }

        /**
         * Kotlin runs initializers in declaration order, so this block must come after flowLayout
         * and tagAdapter, or both would still be null here.
         */
        init {
            flowLayout.setAdapter(tagAdapter)
        }
    }


    /**
     * Passing null stops taps from being forwarded.
     */
    fun setItemClickListener(listener: IndexSelectionListener?) {
        this.itemClickListener = listener
    }

    /**
     * Clears the constructor's list and refills it, then rebinds every row.
     */
    fun replaceData(data: List<RelatedDoc>) {
        docs.clear()
        docs.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Both offsets are -1 when there is no highlight, which setHighlightSpan treats as no span.
     */
    data class ProcessedText(
        val text: String,
        val highlightStart: Int,  // 相对于 text 的起始位置
        val highlightEnd: Int     // 相对于 text 的结束位置
    )
}
