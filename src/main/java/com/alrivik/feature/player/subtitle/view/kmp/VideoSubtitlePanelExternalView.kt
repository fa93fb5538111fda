/*
 * Shows a player's external subtitle choices as a list of cards inside a ConstraintLayout and
 * reports taps to an ExternalSubtitleListener. Callers push data through updateSubtitles. That
 * method moves the selected subtitle to the front and fills SubtitleAdapter with at most five
 * entries until the "more" footer is tapped, or with the whole list once expanded. It then selects
 * and scrolls to the chosen entry through scrollToSelected and selectByFid. While binding, each
 * row measures its name with a StaticLayout and shortens it through Holder.truncateDisplayName
 * until it fits in two lines. Selection is kept in the adapter as both a fid and a position, and
 * only notifyItemChanged on those two rows refreshes the highlight.
 */
package com.alrivik.feature.player.subtitle.view.kmp

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleDisplayable
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import subtitle.SubtitleNameResolver
import subtitlesort.ExternalSubtitleHelper

/**
 * It can only be built from code, because listener and subtitleController have no defaults. Every
 * color and icon choice below branches on theme == 1 versus any other value.
 */
class VideoSubtitlePanelExternalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val listener: ExternalSubtitleListener,
    private val subtitleController: SubtitleController,
    /** 1 -- 深色样式（白色文字），其他值 -- 浅色样式 */
    private val theme: Int = 1,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * onSubtitleSelected fires only when the user taps a row that was not selected when it was
     * bound. onMoreClick fires when the user taps the title row.
     */
    interface ExternalSubtitleListener {
        fun onSubtitleSelected(subtitle: SubtitleInfo)
        fun onMoreClick()
    }

    /**
     * These lazy lookups work only after View.inflate in init has added the children, and init is
     * the first place they are read.
     */
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.rv_subtitle) }
    private val subtitleExternalMore: FrameLayout by lazy { findViewById(R.id.subtitle_external_more_layout) }

    private enum class Status(val text: String) {
        LOADING("正在加载"),
        NO_MORE("已加载全部外挂字幕"),
        NORMA("更多字幕"),
        ERROR("加载失败\n请重试")
    }

    /**
     * Becomes true once the footer is tapped, and nothing in this class sets it back to false.
     * After that, every later updateSubtitles shows the full list with no footer.
     */
    private var expanded: Boolean = false

    private var status = Status.NORMA

    /**
     * Created during construction, before init runs. As an inner class it reads theme and
     * recyclerView from this view at bind time.
     */
    private val adapter = SubtitleAdapter(listener)

    private class Footer

    /**
     * Wraps one SubtitleInfo for the list. As a data class, its equality compares subtitle and
     * footer, which SubtitleDiffCallback uses for its content checks.
     */
    private data class Holder(val subtitle: SubtitleInfo, private val footer: Footer? = null) : SubtitleDisplayable {

        /**
         * Resolved again on every read. It becomes an empty string when the resolver gives null.
         */
        override val displayName: String
            get() = SubtitleNameResolver.getDisplayName(subtitle).orEmpty()

        /**
         * 截断文件名为指定长度（字符数），省略中间部分
         *
         * 规则：
         * 1. 字符数不超过 maxLength：全部显示
         * 2. 有语言标识且不在末尾10个字符内时：保留标识，省略中间
         * 3. 无语言标识或语言标识在末尾10个字符内：保留末尾10个字符（含后缀）
         *
         * @param maxLength 最大显示长度（字符数）
         * @return 截断后的显示名称
         */
        fun truncateDisplayName(maxLength: Int): String {
            // A name already within maxLength comes back unchanged. Several fallbacks below also
            // return the whole name or text longer than maxLength, so the result is not guaranteed
            // to fit.
            val fullDisplayName = SubtitleNameResolver.getDisplayName(subtitle) ?: ""
            if (fullDisplayName.length <= maxLength) return fullDisplayName

            // 从完整显示名称中提取后缀等信息
            val extParmas = "(\\.[a-zA-Z0-9]{2,4})$"
            // The suffix is a final dot plus 2 to 4 letters or digits, such as ".srt". With no
            // match it is empty and the whole name is searched for a tag.
            val suffix = Regex(extParmas).find(fullDisplayName)?.value ?: ""
            val displayNameWithoutSuffix = if (suffix.isNotEmpty()) fullDisplayName.dropLast(suffix.length) else fullDisplayName

            var matchedTag: String? = null
            var tagStartIndex = -1
            var tagEndIndex = -1

            // Patterns are tried in the order the helper returns them, and the first match wins.
            // tagEndIndex is exclusive, one past the tag's last character.
            for (pattern in ExternalSubtitleHelper.instance.getPatterns()) {
                val match = pattern.find(displayNameWithoutSuffix)
                if (match != null) {
                    matchedTag = match.value
                    tagStartIndex = match.range.first
                    tagEndIndex = match.range.last + 1
                    break
                }
            }

            // This is the index where the last 10 characters begin: a 36-character stem gives 26.
            // Stems shorter than 10 give 0, so any tag then counts as lying in the tail.
            val charThreshold = (displayNameWithoutSuffix.length - 10).coerceAtLeast(0)

            // 如果没有语言标识，使用"开头+省略+末尾10个字符+后缀"格式
            if (matchedTag == null) {
                // Example: a 40-character name with ".srt" and maxLength 30 gives a 36-character
                // stem, so endPart is 10 + 4 = 14 and endPartLimit = 30 - 3 - 14 = 13. The result
                // is 13 + 3 + 14 = 30 characters.
                val endPart = displayNameWithoutSuffix.takeLast(10) + suffix
                val endPartLimit = maxLength - 3 - endPart.length
                return if (endPartLimit > 3) {
                    val startPart = displayNameWithoutSuffix.take(endPartLimit)
                    "$startPart...$endPart"
                } else {
                    fullDisplayName
                }
            } else {
                // 有语言标识
                return if (tagStartIndex >= charThreshold) {
                    // 语言标识位于末尾10个字符内，使用"开头+省略+末尾10个字符+后缀"格式
                    val endPart = displayNameWithoutSuffix.takeLast(10) + suffix
                    // The tag lies wholly inside the kept last 10 characters, so the no-tag layout
                    // already shows it.
                    val endPartLimit = maxLength - 3 - endPart.length
                    if (endPartLimit > 3) {
                        val startPart = displayNameWithoutSuffix.take(endPartLimit)
                        "$startPart...$endPart"
                    } else {
                        fullDisplayName
                    }
                } else if (tagEndIndex <= charThreshold) {
                    // 语言标识不在末尾10个字符内，使用"开头+省略+语言标识+省略+末尾10个字符+后缀"格式
                    val endPart = displayNameWithoutSuffix.takeLast(10) + suffix
                    // The tag lies wholly before the tail. Example with maxLength 30 and endPart
                    // 14: a tag ending at index 8 fits within the 13 leading characters (8 <= 13),
                    // so a single marker is enough. A tag spanning 20..23 does not fit, so it is
                    // shown between two markers.
                    val tagInStart = tagEndIndex <= maxLength - 3 - endPart.length
                    val tagPart = if (tagInStart) "..." else "...$matchedTag..."
                    // tagPart is the tag length plus 6 for the two markers, or a single marker when the kept start already holds the tag.
                    val tagPartLimit = maxLength - tagPart.length - endPart.length
                    if (tagPartLimit > 3) {
                        // For the two-marker form, the start is capped at tagStartIndex so that
                        // tag characters are not repeated before the marker. Example: a 3-letter
                        // tag at 20 gives tagPartLimit = 30 - 9 - 14 = 7, so take(min(7, 20))
                        // keeps 7 characters.
                        val startPart = displayNameWithoutSuffix.take(if (tagInStart) tagPartLimit else minOf(tagPartLimit, tagStartIndex))
                        "$startPart$tagPart$endPart"
                    } else {
                        // 简化到"开头+省略+语言标识+后缀"格式
                        val tagEndPart = "$matchedTag$suffix"
                        // This fallback drops the 10-character tail and keeps only the start, the
                        // tag and the suffix.
                        val tagEndPartLimit = maxLength - 3 - tagEndPart.length
                        if (tagEndPartLimit > 3) {
                            val tagEndStart = displayNameWithoutSuffix.take(tagEndPartLimit)
                            "$tagEndStart...$tagEndPart"
                        } else {
                            fullDisplayName
                        }
                    }
                } else {
                    // 语言标识跨越末尾10个字符的边界
                    val endPart = displayNameWithoutSuffix.substring(tagStartIndex) + suffix
                    val tagEndPartLimit = maxLength - 3 - endPart.length

                    // Both positive-limit branches build the same "start...endPart" form. A limit
                    // of 1 to 3 still keeps at least one leading character.
                    if (tagEndPartLimit > 3) {
                        // 有足够空间，使用"开头+省略+语言标识及之后内容+后缀"格式
                        val tagEndStart = displayNameWithoutSuffix.take(tagEndPartLimit)
                        "$tagEndStart...$endPart"
                    } else if (tagEndPartLimit > 0) {
                        // 空间有限，同样使用"开头+省略+语言标识及之后内容+后缀"格式
                        val tagEndStart = displayNameWithoutSuffix.take(tagEndPartLimit)
                        "$tagEndStart...$endPart"
                    } else {
                        // 使用"省略+语言标识+省略+末尾10个字符+后缀"格式
                        val tailPart = displayNameWithoutSuffix.takeLast(10) + suffix
                        // With no room for any start, this branch needs space for one marker plus
                        // the 10-character tail and suffix.
                        if (maxLength >= tailPart.length + 3) {
                            // Space is left over after two markers and the tail. Example:
                            // maxLength 30 and a 14-character tail give 30 - 3 - 14 - 3 = 10
                            // characters for the tag.
                            val remainingSpace = maxLength - 3 - tailPart.length - 3
                            if (remainingSpace >= matchedTag.length) {
                                "...${matchedTag}...${tailPart}"
                            } else if (remainingSpace > 0) {
                                // It keeps the tag's last characters, the ones that sit next to
                                // the tail in the original name.
                                val tagStart = matchedTag.takeLast(remainingSpace)
                                "...${tagStart}...${tailPart}"
                            } else {
                                "...$tailPart"
                            }
                        } else {
                            // 空间不足，使用"省略+语言标识及之后内容+后缀"格式
                            "...$endPart"
                        }
                    }
                }
            }
        }
    }

    /**
     * Selection is held twice: as a fid in searchKeyword and as an index in selectedPosition. Both
     * are changed only through selectByFid.
     */
    private inner class SubtitleAdapter(private val listener: ExternalSubtitleListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private inner class SubtitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        private var items: List<Holder> = emptyList()

        /**
         * This is the fid from the last selectByFid call. It lets the previously selected row be
         * found again in the current items, even after they were replaced or reordered.
         */
        private var searchKeyword: String? = null

        private var selectedPosition: Int = RecyclerView.NO_POSITION

        /**
         * Read-only access for scrollToSelected. It reflects the list as of the last selectByFid
         * call.
         */
        val selectedPosition2: Int
            get() = selectedPosition

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The row is inflated against the parent so it has layout params for the
            // MarginLayoutParams cast. Each row gets a 12dp top margin.
            val layoutId = R.layout.cloud_ai_subtitle_item_view
            val itemV = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            (itemV.layoutParams as ViewGroup.MarginLayoutParams).run {
                topMargin = DimenUtils.dpToPx(12f)
                itemV.layoutParams = this
            }
            return SubtitleViewHolder(itemV)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            // The row layout's root must be a ConstraintLayout, or this cast throws.
            val itemView = holder.itemView as ConstraintLayout
            val item = items[position]
            val isSelected = position == selectedPosition

            // 1. 设置字体颜色和选中图标
            val textColor: Int = Color.parseColor(if (theme == 1) "#FFFFFFFF" else "#FF222222")
            val selectedIcon = if (theme == 1) ResourceUtil.getDrawable("cloud_oblenex_av_option_selected.png", 320)!!
            else ResourceUtil.getDrawable(R.drawable.cloud_oblenex_selected_icon_day)!!
            // In the dark theme both colors are the same translucent white, so there selection
            // shows only through the stroke and icon.
            val selectedColor = if (theme == 1) 0x1AFFFFFF.toInt() else 0xFFFFFFFF.toInt()
            val notSelectedColor = if (theme == 1) 0x1AFFFFFF.toInt() else 0xFFF8F8F8.toInt()

            // 2. 设置文本和样式
            val tvDisplayName = itemView.findViewById<TextView>(R.id.tv_subtitle_display_name)
            tvDisplayName.run {
                maxLines = 2
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                val horizontalPadding = DimenUtils.dpToPx(12f)
                setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
                setTextColor(textColor)
                breakStrategy = Layout.BREAK_STRATEGY_BALANCED

                // 计算显示文本
                var displayName = item.displayName

                // 获取 RecyclerView 实际宽度并减去左右 Padding，尚未测量时使用默认宽度
                var rvWidth = recyclerView.width
                // Subtracting the text view's horizontal padding on both sides gives the width the
                // text can use. Before the first layout the width is 0, so 296dp is assumed.
                if (rvWidth > 0) {
                    rvWidth -= horizontalPadding * 2
                } else {
                    rvWidth = DimenUtils.dpToPx(296f)
                }

                // 创建 StaticLayout
                val staticLayout = StaticLayout.Builder.obtain(
                    displayName,
                    0,
                    displayName.length,
                    tvDisplayName.paint,
                    rvWidth
                )
                    .setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build()

                // 设置居中和省略符（作为备用方案）
                gravity = Gravity.CENTER
                // END ellipsizing stays as a backstop for text that still wraps past two lines
                // after pre-truncation.
                ellipsize = TextUtils.TruncateAt.END

                // 如果超过两行，预截断
                if (staticLayout.lineCount > 2) {
                    // Example: 10 CJK characters at 40px and 20 others at 20px average (400 + 400)
                    // / 30 ≈ 26.7px. An 800px width then gives maxCharsPerLine 30 and
                    // preliminaryLimit 56.
                    val chineseCharWidth = tvDisplayName.paint.measureText("中")
                    val englishCharWidth = tvDisplayName.paint.measureText("a")

                    var chineseCount = 0
                    displayName.forEach { char ->
                        if (char in '\u4e00'..'\u9fa5') chineseCount++
                    }
                    val totalLength = displayName.length
                    val averageCharWidth = if (totalLength > 0) {
                        (chineseCount * chineseCharWidth + (totalLength - chineseCount) * englishCharWidth) / totalLength
                    } else {
                        chineseCharWidth
                    }

                    val maxCharsPerLine = (rvWidth / averageCharWidth).toInt()
                    // The limit is two lines' worth of characters minus 4 for the ellipses, never
                    // below 20.
                    val preliminaryLimit = (maxCharsPerLine * 2 - 4).coerceAtLeast(20)

                    var currentLimit = preliminaryLimit
                    displayName = item.truncateDisplayName(currentLimit)

                    var attempts = 0
                    // Each pass re-measures and, if the text still exceeds two lines, cuts the
                    // limit by 3 down to a floor of 20. After at most five cuts (56 down to 41 in
                    // the example) the last truncation is used without being measured again.
                    while (attempts < 5) {
                        val testLayout = StaticLayout.Builder.obtain(
                            displayName,
                            0,
                            displayName.length,
                            tvDisplayName.paint,
                            rvWidth
                        )
                            .setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED)
                            .setAlignment(Layout.Alignment.ALIGN_CENTER)
                            .build()

                        if (testLayout.lineCount <= 2) break

                        currentLimit -= 3
                        if (currentLimit < 20) currentLimit = 20
                        displayName = item.truncateDisplayName(currentLimit)
                        attempts++
                    }
                }

                // The text is set once, after all measuring, so the TextView lays out only the
                // final string.
                text = displayName
            }

            // 3. 设置背景
            val bgDrawable = GradientDrawable().apply {
                cornerRadius = ResourceUtil.dp(8f).toFloat()
                // The light theme alone uses separate fills for selected and unselected rows. The
                // dark theme always uses the same translucent fill.
                setColor(if (theme != 1 && isSelected) selectedColor else if (theme == 1) 0x1AFFFFFF.toInt() else notSelectedColor)
                if (isSelected) {
                    // A 1dp stroke marks the selected row in both themes.
                    setStroke(DimenUtils.dpToPx(1f), if (theme == 1) 0x4DFFFFFF else 0xFF0D53FF.toInt())
                }
            }
            itemView.background = bgDrawable

            // 4. 设置选中指示器
            val ivSelected = itemView.findViewById<ImageView>(R.id.iv_selected)
            if (isSelected) {
                ivSelected.setImageDrawable(selectedIcon)
                ivSelected.visibility = View.VISIBLE
            } else {
                ivSelected.visibility = View.GONE
            }

            // 5. 设置点击事件
            itemView.setOnClickListener {
                // isSelected is fixed when the row is bound. selectByFid's notifyItemChanged
                // rebinds the row, which refreshes this check.
                if (!isSelected) {
                    listener.onSubtitleSelected(item.subtitle)
                }
            }
        }


        /**
         * The diff is computed before items is swapped so the callback compares old and new lists.
         * Selection indices are left untouched here, and updateSubtitles calls selectByFid
         * afterwards.
         */
        fun replaceItems(list: List<SubtitleInfo>) {
            val newItems = mutableListOf<Holder>()
            newItems.addAll(list.map { Holder(it) })
            val diffResult = DiffUtil.calculateDiff(SubtitleDiffCallback(items, newItems))
            items = newItems
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * This uses a full refresh rather than a diff. It is used only by the footer, which adds
         * the entries past the first five.
         */
        fun appendItems(newList: List<Holder>) {
            items = items + newList
            notifyDataSetChanged()
        }

        /**
         * 通过 FID 选择字幕
         * 供外部调用
         */
        fun selectByFid(fid: String?): Boolean {
            // 查找旧选中项
            var oldSelectedPosition = RecyclerView.NO_POSITION
            // The old row is found by fid rather than by the stored index, because items may have
            // changed since the last selection.
            if (!(searchKeyword.isNullOrEmpty())) {
                oldSelectedPosition = items.indexOfFirst { it.subtitle.fid == searchKeyword }
            }

            // 查找新选中项
            val newSelectedPosition = if (!(fid.isNullOrEmpty())) {
                items.indexOfFirst { it.subtitle.fid == fid }
            } else {
                RecyclerView.NO_POSITION
            }

            // 更新状态
            searchKeyword = fid
            // A null or empty fid, or one not in items, leaves selectedPosition at -1, the value
            // of NO_POSITION and of indexOfFirst's no-match result.
            selectedPosition = newSelectedPosition

            // 执行局部刷新
            // 通知旧位置刷新（取消选中状态）
            if (oldSelectedPosition >= 0) {
                notifyItemChanged(oldSelectedPosition)
            }
            // 通知新位置刷新（设置选中状态）
            if (newSelectedPosition >= 0) {
                notifyItemChanged(newSelectedPosition)
                // It returns true only when the fid was found. scrollToSelected relies on this
                // before it reads selectedPosition2.
                return true
            }
            return false
        }
    }

    /**
     * Rows count as the same item when their fid matches. Their contents count as the same when
     * the Holders are equal.
     */
    private class SubtitleDiffCallback(
        private val oldList: List<Holder>,
        private val newList: List<Holder>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].subtitle.fid == newList[newItemPosition].subtitle.fid
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    /**
     * These are assigned in init after inflation, and stay unset until then.
     */
    private var subtitleText: TextView

    private var titleText: TextView

    private val titleLayout: LinearLayout

    private val tipsIcon: ImageView

    private val moreText: TextView

    /**
     * Inflation must come first so that findViewById and the lazy views find the panel's children.
     * The adapter is attached before any updateSubtitles call.
     */
    init {
        View.inflate(context, R.layout.cloud_oblenex_subtitle_panel_external_subtitle, this)
        recyclerView.adapter = adapter

        subtitleText = findViewById(R.id.tv_subtitle_external)
        titleText = findViewById(R.id.tv_external_subtitle_title)
        titleLayout = findViewById(R.id.ll_external_subtitle_title)
        tipsIcon = findViewById(R.id.ic_external_subtitle_tips)
        moreText = findViewById(R.id.tv_subtitle_external_more)
    }

    /**
     * True only while the collapsed list is hiding entries beyond the first five.
     */
    val isExternalMoreVisible: Boolean get() = subtitleExternalMore.visibility == VISIBLE

    /** True from [setLoading] until the next list comes in through [updateSubtitles]. */
    fun isLoading(): Boolean = status == Status.LOADING

    /** Marks that more external subtitles were asked for. */
    fun setLoading() {
        status = Status.LOADING
    }

    /** Turns the import entry (the section title) on or off. */
    fun setImportEnabled(enabled: Boolean) {
        // This changes only the enabled flag. The click listener itself is set in updateSubtitles.
        titleLayout.isEnabled = enabled
    }

    /** 更新字幕列表并选中指定字幕 */
    fun updateSubtitles(subtitleInfoList: List<SubtitleInfo>, selectedSubtitleInfo: SubtitleInfo?) {
        // Any update ends a loading phase that was started by setLoading.
        status = Status.NORMA
        val size = subtitleInfoList.size
        val subtitles = subtitleInfoList.toMutableList()

        // 找到目标字幕在列表中的位置
        val targetIndex = subtitles.indexOfFirst { it.fid == selectedSubtitleInfo?.fid }

        // 如果找到目标字幕，将其从原位置移到第一位
        if (targetIndex != -1) {
            // The caller's object, not the list's copy, goes to index 0. The selected row
            // therefore lands first, and scrollToSelected does not need to scroll.
            subtitles.removeAt(targetIndex)
            subtitles.add(0, selectedSubtitleInfo!!)
        }

        val textColor: Int = Color.parseColor(if (theme == 1) "#FFFFFFFF" else "#FF222222")

        subtitleText.setTextColor(textColor)
        titleText.setTextColor(textColor)
        moreText.setTextColor(textColor)
        // While collapsed, only the first five entries show, with the selected one first. Example:
        // 8 subtitles show 5 rows and the footer, and a tap appends the other 3.
        if (!expanded) {
            val display = if (subtitles.size > 5) subtitles.take(5) else subtitles
            adapter.replaceItems(display)
            // The dark theme fades between two translucent greys. The light theme uses one color
            // at both ends, giving a flat fill.
            val startColor = if (theme == 1) 0x80333333 else 0xFFF8F8F8
            val colorArray = if (theme == 1) intArrayOf(startColor.toInt(), 0x80222222.toInt())
            else intArrayOf(startColor.toInt(), startColor.toInt())

            val visible = subtitles.size > display.size

            subtitleExternalMore.visibility = if (visible) View.VISIBLE else View.GONE
            val shape = GradientDrawable().apply {
                cornerRadius = ResourceUtil.dp(8f).toFloat()
                gradientType = GradientDrawable.LINEAR_GRADIENT
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                colors = colorArray
            }
            subtitleExternalMore.background = shape
            // The listener is replaced on every update and captures this call's list, so a tap
            // appends entries from the latest data. It also reports statistics through the
            // controller.
            subtitleExternalMore.setOnClickListener {
                adapter.appendItems(subtitles.drop(5).map { Holder(it) }.toList())
                subtitleExternalMore.visibility = View.GONE
                expanded = true
                subtitleController.reportSubtitleStatistics()
            }
        } else {
            // Once expanded, the whole reordered list is diffed into the adapter.
            adapter.replaceItems(subtitles)
        }

        // This checks the incoming list, so an empty input hides the list whether or not it was
        // expanded.
        recyclerView.visibility = if (subtitleInfoList.isEmpty()) View.GONE else View.VISIBLE

        val tipsDrawable = ResourceUtil.getTintedDrawable(
            "external_subtitle_submit.svg", textColor, 320
        )
        tipsIcon.setImageDrawable(tipsDrawable)
        val pairArrowDown = ResourceUtil.getTintedDrawable(
            "cloud_oblenex_arrow_down.svg",
            Color.parseColor(if (theme == 1) "#FFFFFFFF" else "#FF222222"),
            320
        )
        pairArrowDown.setBounds(0, 0, DimenUtils.dpToPx(16f), DimenUtils.dpToPx(16f))
        moreText.setCompoundDrawables(null, null, pairArrowDown, null)

        // 设置点击事件 - 使用 titleLayout 而非 moreText
        titleLayout.setOnClickListener {
            // Tapping the title row, not the "more" text, asks the listener for more subtitles.
            // The listener is set again on every update.
            listener.onMoreClick()
        }

        // This runs after the adapter holds the new items, so the fid lookup and index refer to
        // the current list.
        scrollToSelected(selectedSubtitleInfo)
    }

    fun setTitleVisible(visible: Boolean) {
        titleLayout.visibility = if (visible) VISIBLE else GONE
    }

    fun scrollToSelected(subtitleInfo: SubtitleInfo?) {
        if (adapter.selectByFid(subtitleInfo?.fid)) {
            // Position 0 is already at the top, so only later rows scroll, placed 10dp below the
            // top. Only a LinearLayoutManager is handled.
            if (adapter.selectedPosition2 > 0) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(
                        adapter.selectedPosition2,
                        DimenUtils.dpToPx(10f)
                    )
                }
            }
        }
    }

    companion object {
        const val NO_STATE = 0
    }
}
