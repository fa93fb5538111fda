/*
 * A panel that lists external subtitles in a RecyclerView, putting the current subtitle first and
 * showing at most five until a "more" footer is tapped. bindSubtitles reorders the list, hands it
 * to the private adapter, sets up the footer and the title click, then calls scrollToSelected.
 * scrollToSelected marks the matching row through the adapter's fid lookup and scrolls to it. The
 * adapter's selection and the panel's expanded flag persist across rebinds, and row taps and title
 * taps are reported through SubtitlePanelListener.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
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
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleDisplayable
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.ui.resource.ResourceUtil
import subtitle.SubtitleNameResolver
import util.DimenUtil

/**
 * The listener comes after the defaulted parameters, so every caller must pass it, even through
 * the JvmOverloads constructors.
 */
class VideoSubtitlePanelExternalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val listener: SubtitlePanelListener
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private enum class Status(val text: String) {
        LOADING("正在加载"),
        NO_MORE("已加载全部外挂字幕"),
        NORMA("更多字幕"),
        ERROR("加载失败\n请重试")
    }

    /**
     * onMoreClick fires when the title row is tapped. onSubtitleSelected fires only when a row
     * that is not selected is tapped.
     */
    interface SubtitlePanelListener {

        fun onMoreClick()

        fun onSubtitleSelected(subtitle: SubtitleInfo)
    }

    /**
     * These lookups are lazy because the layout is inflated only in init. The first access, in
     * init, comes after inflate.
     */
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_subtitle_external)
    }

    private val subtitleExternalMore by lazy {
        findViewById<FrameLayout>(R.id.fl_subtitle_external_more)
    }

    /**
     * Once the footer is tapped this becomes true and is never reset, so later binds show the full
     * list without a footer.
     */
    private var expanded = false

    fun isSubtitleExternalMoreVisible(): Boolean =
        subtitleExternalMore.visibility == View.VISIBLE

    /**
     * This initializer runs before init. The adapter is created here but attached to the
     * RecyclerView only after inflation.
     */
    private val adapter = SubtitleAdapter(listener)
    private val titleLayout: LinearLayout
    private val tipsIcon: ImageView
    private val moreText: TextView

    private inner class Footer

    /**
     * Wraps a SubtitleInfo for the adapter. Equality and hash depend only on the wrapped subtitle,
     * which is what the diff's content check compares.
     */
    private class SubtitleItem(val subtitle: SubtitleInfo, footer: Footer? = null) : SubtitleDisplayable {

        /**
         * A null name from the resolver shows as an empty label.
         */
        override val displayName: String
            get() = SubtitleNameResolver.getDisplayName(subtitle).orEmpty()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) {
                return false
            }

            other as SubtitleItem

            if (subtitle != other.subtitle) {
                return false
            }
            if (null != null) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            var result = subtitle.hashCode()
            result = 31 * result + (null?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Holder(subtitle=$subtitle, footer=null)"
        }
    }

    init {
        inflate(context, R.layout.cloud_oblenex_subtitle_panel_external_subtitle, this)
        recyclerView.adapter = adapter
        titleLayout = findViewById(R.id.ll_external_subtitle_title)
        tipsIcon = findViewById(R.id.ic_external_subtitle_tips)
        moreText = findViewById(R.id.tv_subtitle_external_more)
    }

    /**
     * Row identity is the subtitle fid, and content identity is SubtitleItem equality. A row whose
     * fid is unchanged but whose SubtitleInfo differs is rebound in place.
     */
    private class SubtitleDiffCallback(
        private val oldList: List<SubtitleItem>,
        private val newList: List<SubtitleItem>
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
     * Each view holder is an anonymous ViewHolder. Every bind looks up its child views again with
     * findViewById.
     */
    private class SubtitleAdapter(
        private val listener: SubtitlePanelListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<SubtitleItem> = emptyList()
        /**
         * This holds the fid passed to the last selectByFid call, even if no row matched it. The
         * next call uses it to find and refresh the old highlighted row.
         */
        private var lastFid: String? = null
        /**
         * This is changed only by selectByFid. Submitting or appending items does not move it, so
         * it can point at a different row until the selection is applied again.
         */
        var selectedPosition: Int = -1
            private set

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.cloud_ai_subtitle_item_view, parent, false
                    )
            // Inflating with the parent gives RecyclerView layout params, which are margin params,
            // so the cast works. The 12dp top margin spaces the rows.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = DimenUtil.dp2px(12f)
            view.layoutParams = params
            return object : RecyclerView.ViewHolder(view) {}
        }

        /**
         * Styling is applied in code on every bind, and the background drawable is rebuilt each
         * time. The white stroke and the corner icon show only on the selected position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as ConstraintLayout
            val item = items[position]
            val isSelected = position == selectedPosition
            val nameTextView = view.findViewById<TextView>(R.id.tv_subtitle_display_name)
            nameTextView.maxLines = 2
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            nameTextView.gravity = Gravity.CENTER
            nameTextView.ellipsize = TextUtils.TruncateAt.END

            nameTextView.text = item.displayName
            nameTextView.setPadding(
                DimenUtil.dp2px(12f), nameTextView.paddingTop, DimenUtil.dp2px(12f),
                nameTextView.paddingBottom
            )
            val layoutDrawable = GradientDrawable().apply {
                cornerRadius = ResourceUtil.convertDpToPixel(8f)
                setColor(0xff333333.toInt())
                if (isSelected) {
                    setStroke(DimenUtil.dp2px(1f), Color.WHITE)
                }
            }
            view.background = layoutDrawable
            val ivSelected = view.findViewById<ImageView>(R.id.iv_selected)
            ivSelected.visibility = if (isSelected) View.VISIBLE else View.GONE
            if (isSelected) {
                ivSelected.setImageDrawable(
                    ResourceUtil.getDrawable(
                        R.drawable.icon_corner_selected
                    )
                )
            }
            // isSelected is captured when the row is bound. Tapping the highlighted row does
            // nothing, and tapping any other row only notifies the listener; the highlight moves
            // only when selectByFid runs.
            view.setOnClickListener {
                if (!isSelected) {
                    listener.onSubtitleSelected(item.subtitle)
                }
            }
        }

        fun submitList(list: List<SubtitleInfo>) {
            val newList =
                ArrayList<SubtitleItem>()
            newList.addAll(list.map {
                SubtitleItem(
                    it
                )
            })
            val diffResult =
                DiffUtil.calculateDiff(
                    SubtitleDiffCallback(
                        items, newList
                    )
                )
            // items is replaced before the diff is dispatched, so the item count and binds seen
            // during the notifications match the new list.
            this.items = newList
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * Used by the footer tap to add the rows past the first five. It refreshes every row
         * rather than diffing.
         */
        fun appendItems(newItems: List<SubtitleItem>) {
            items = items + newItems
            notifyDataSetChanged()
        }

        /**
         * This returns true only when the new fid matches a row. Both the old and the new rows are
         * refreshed. A null or empty fid clears the selection and returns false.
         */
        fun selectByFid(
            fid: String?
        ): Boolean {

            var previousSelectedPosition = -1
            if (!lastFid.isNullOrEmpty()) {
                previousSelectedPosition =
                    items.indexOfFirst { it.subtitle.fid == lastFid }
            }
            var newSelectedPosition = -1
            if (!fid.isNullOrEmpty()) {
                newSelectedPosition = items.indexOfFirst { it.subtitle.fid == fid }
            }
            lastFid = fid
            selectedPosition = newSelectedPosition
            if (previousSelectedPosition >= 0) {
                notifyItemChanged(previousSelectedPosition)
            }
            if (newSelectedPosition >= 0) {
                notifyItemChanged(newSelectedPosition)
                return true
            }
            return false
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Example: with eight subtitles and the current one at index 6, that subtitle is moved to
     * index 0, rows 0 to 4 are shown, and the footer appears. Tapping it appends the remaining
     * three rows.
     */
    fun bindSubtitles(
        subtitleInfoList: List<SubtitleInfo>,
        info: SubtitleInfo?,
        onShowMoreClick: () -> Unit
    ) {
        subtitleInfoList.size
        // The current subtitle is moved to the front of a copy, leaving the caller's list
        // untouched, so that it is among the first five rows.
        val xSubtitleInfoList = subtitleInfoList.toMutableList()
        val index = xSubtitleInfoList.indexOfFirst { it.fid == info?.fid }
        if (index != -1) {
            xSubtitleInfoList.removeAt(index)
            info!!
            xSubtitleInfoList.add(0, info)
        }
        val adapter = adapter
        if (!expanded) {
            // Until expanded, only the first five subtitles are shown
            val initialList =
                if (xSubtitleInfoList.size > 5) xSubtitleInfoList.take(
                    5
                ) else xSubtitleInfoList
            adapter.submitList(initialList)
            val subtitleExternalMore = this.subtitleExternalMore
            // The footer shows only if rows were cut off. Exactly five or fewer hides it.
            subtitleExternalMore.visibility = if (xSubtitleInfoList.size > initialList.size) {
                View.VISIBLE
            } else {
                View.GONE
            }
            val backgroundDrawable =
                GradientDrawable()
            backgroundDrawable.cornerRadius = ResourceUtil.convertDpToPixel(8f)
            backgroundDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            backgroundDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            backgroundDrawable.setColors(
                intArrayOf(
                    0x80333333.toInt(),
                    0x80222222.toInt()
                )
            )
            subtitleExternalMore.background = backgroundDrawable
            // The listener is reassigned on every bind, so the footer always appends from the
            // latest list. It calls onShowMoreClick after the rows are appended.
            subtitleExternalMore.setOnClickListener {
                adapter.appendItems(
                    xSubtitleInfoList.drop(
                        5
                    ).map { SubtitleItem(it) }.toList())
                subtitleExternalMore.visibility = View.GONE
                expanded = true
                onShowMoreClick()
            }
        } else {
            adapter.submitList(xSubtitleInfoList)
        }
        // Visibility follows the list passed in. An empty list hides the RecyclerView but still
        // submits the empty list to the adapter.
        if (subtitleInfoList.isEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
        }

        tipsIcon.setImageDrawable(
            ResourceUtil.getDrawable("external_subtitle_submit.svg")
        )
        moreText.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ResourceUtil.getDrawable("ic_arrow_down.svg"),
            null
        )
        // The title row reports through the panel listener, separate from the footer's
        // onShowMoreClick callback.
        titleLayout.setOnClickListener {
            listener.onMoreClick()
        }
        // This reapplies the selection to the freshly submitted rows. After a bind the current
        // subtitle is usually at position 0, so no scroll happens.
        scrollToSelected(info)
    }

    fun scrollToSelected(info: SubtitleInfo?) {
        val fid = info?.fid
        val adapter = adapter
        if (adapter.selectByFid(fid)) {
            val selectedPosition = adapter.selectedPosition
            // Position 0 is already at the top, so only later positions are scrolled, placing the
            // row 10dp below the top edge. A layout manager that is not a LinearLayoutManager
            // skips the scroll.
            if (selectedPosition > 0) {
                (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    selectedPosition, DimenUtil.dp2px(10f)
                )
            }
        }
    }
}
