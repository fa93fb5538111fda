/*
 * Shows a horizontal row of tool chips in the bottom container's RecyclerView, each built in code
 * with an icon, a title and an optional BETA badge in its top-end corner. setItems replaces the
 * list and restores the selection from ToolState for the current route. onBindViewHolder styles
 * each chip by whether its position equals that selection. A tap goes through onItemClicked, which
 * refuses while the container is loading; otherwise it moves the selection, rebinds the old and
 * new rows and calls onItemClick. The selected index is the state shared between binding and
 * clicks.
 */
package com.brarelor

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.cms.AEBottomItemData
import com.bumptech.glide.Glide
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.brarelor.ToolState
import dimen.px

class BottomToolAdapter(
    private val context: Context,
    private val config: AIStudioMainConfig,
    private val onItemClick: (data: AEBottomItemData) -> Unit,
    private val bottomContainer: AIBottomContainer
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by setItems; an empty list leaves the row empty and selectedItem null.
     */
    private var items: List<AEBottomItemData> = listOf()

    /**
     * Index into items, or -1 for no selection; values outside items.indices make selectedItem
     * null and mark no row as selected.
     */
    private var _selectedIndex = -1

    val selectedIndex: Int get() = _selectedIndex
    val selectedItem: AEBottomItemData? get() = items.getOrNull(_selectedIndex)

    fun setItems(newItems: List<AEBottomItemData>) {
        items = newItems
        // The stored index for this route may not fit the new list, so the scroll below is skipped
        // unless it does.
        _selectedIndex = ToolState.getInstance().getSelectedIndex(config.routeData)
        notifyDataSetChanged()
        if (_selectedIndex in items.indices) {
            // Posting defers the scroll until the RecyclerView has handled the data set change, so
            // the target position exists when scrolling.
            bottomContainer.recyclerView.post { scrollToSelected() }
        }
    }

    fun scrollToSelected() {
        bottomContainer.recyclerView.scrollToPosition(_selectedIndex)
    }

    private fun onItemClicked(position: Int, data: AEBottomItemData, view: View) {
        // While a generation is running, taps only show a wait toast, and the selection and
        // callback stay unchanged.
        if (bottomContainer.mIsLoading) {
            ToastManager.getInstance().showToast("尚未生成完，请耐心等待···", 0)
            return
        }
        // Tapping the chip that is already selected does nothing, so onItemClick fires only when
        // the selection actually changes.
        if (_selectedIndex != position) {
            val oldSelectedIndex = _selectedIndex
            _selectedIndex = position
            // Both the old and the new row are rebound, so the previous chip loses its selected
            // styling and the new one gains it.
            notifyItemChanged(oldSelectedIndex)
            notifyItemChanged(_selectedIndex)
            onItemClick(data)
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tabViewHolder = holder as ItemViewHolder
        // Positions past the end of items leave the holder unbound.
        val data = items.getOrNull(position) ?: return
        val imageView = tabViewHolder.iconView
        val isSelected = position == _selectedIndex
        // The icon request is started with submit(), with the SessionKey listener given imageView
        // and as_banner_default.webp as the error drawable.
        Glide.with(context)
            .load(data.pic)
            .listener(SessionKey(imageView))
            .error(ResourceUtil.getDrawable("as_banner_default.webp"))
            .fitCenter()
            .submit()
        // Unselected chips have their icon and title dimmed to 0.75 alpha.
        imageView.alpha = if (isSelected) 1f else 0.75f
        val textView = tabViewHolder.textView
        textView.text = data.title
        tabViewHolder.contentLayout.isSelected = position == _selectedIndex
        // Both branches build the same white rounded rectangle; only the 1px stroke color differs,
        // Icon_Black when selected and Line otherwise.
        val mut = GradientDrawable()
        if (position == _selectedIndex) {
            mut.shape = GradientDrawable.RECTANGLE
            mut.cornerRadius = ResourceUtil.convertDipToPixels(8).toFloat()
            mut.setColor(ColorResolver.getColor("Icon_White"))
            mut.setStroke(px(1), ColorResolver.getColor("Icon_Black"))
        } else {
            mut.shape = GradientDrawable.RECTANGLE
            mut.cornerRadius = ResourceUtil.convertDipToPixels(8).toFloat()
            mut.setColor(ColorResolver.getColor("Icon_White"))
            mut.setStroke(px(1), ColorResolver.getColor("Line"))
        }
        tabViewHolder.contentLayout.background = mut
        textView.setTextColor(if (position == _selectedIndex) ColorResolver.getColor("Text_Black") else ColorResolver.getColorWithAlpha("Text_Black", 0.75f))
        // The badge background and BETA text color follow the selection: a black-tinted background
        // with white text when selected, a Line-tinted background with Text_Grey2 text when not.
        if (position == _selectedIndex) {
            tabViewHolder.cornerView.alpha = 1f
            tabViewHolder.betaTextView.setTextColor(ColorResolver.getColor("Icon_White"))
            tabViewHolder.cornerView.background = ResourceUtil.getTintedDrawable("brarelor_bottom_tool_bg.png", ResourceUtil.getColor("Icon_Black"))
        } else {
            tabViewHolder.cornerView.background = ResourceUtil.getTintedDrawable("brarelor_bottom_tool_unselected_bg.png", ResourceUtil.getColor("Line"))
            tabViewHolder.betaTextView.setTextColor(ColorResolver.getColor("Text_Grey2"))
        }
        // The badge shows only when isBeta is exactly the string "1"; any other value, null
        // included, hides both badge views.
        if ("1" == data.isBeta) {
            tabViewHolder.cornerView.visibility = View.VISIBLE
            tabViewHolder.betaTextView.visibility = View.VISIBLE
        } else {
            tabViewHolder.cornerView.visibility = View.GONE
            tabViewHolder.betaTextView.visibility = View.GONE
        }
        // The listener captures this bind's position and data, so a click reports the values from
        // the most recent bind of this holder.
        tabViewHolder.contentLayout.setOnClickListener { view ->
            onItemClicked(position, data, view)
        }

        // 首个item左侧留白，末个item右侧留白，其余item之间留间距
        val params = tabViewHolder.root.layoutParams as RecyclerView.LayoutParams
        // For three items: position 0 gets start 20 and end 6, position 1 gets start 0 and end 6,
        // position 2 gets start 0 and end 20. A single item gets 20 on both sides.
        val divider = px(6)
        params.marginStart = if (position == 0) px(20) else 0
        params.marginEnd = if (position == items.size - 1) px(20) else divider
        tabViewHolder.root.layoutParams = params
        tabViewHolder.root.requestLayout()
    }

    /**
     * Holds direct references to the views that onCreateViewHolder builds, so binding needs no
     * view lookups.
     */
    class ItemViewHolder(
        val root: FrameLayout,
        val contentLayout: LinearLayout,
        val iconView: AppCompatImageView,
        val textView: AppCompatTextView,
        val cornerView: AppCompatImageView,
        val betaTextView: AppCompatTextView
    ) : RecyclerView.ViewHolder(root)

    /**
     * Builds the chip tree in code. The root is 40 high and holds the 36-high content row, pushed
     * down by 2, with the badge image and BETA text drawn over its top-end corner.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val root = FrameLayout(context)
        val params = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            px(40)
        )
        /**
         * This end margin is only a starting value, because onBindViewHolder overwrites both
         * margins on every bind.
         */
        params.marginEnd = px(8)
        root.layoutParams = params

        val contentLayout = LinearLayout(context)
        val contentParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            px(36)
        )

        contentParams.gravity = Gravity.CENTER_VERTICAL
        /**
         * The 2 top margin, together with the 40 root height, leaves room above the content row
         * for the badge to overlap its top edge.
         */
        contentParams.topMargin = px(2)
        contentLayout.setPadding(px(12), 0, px(12), 0)
        contentLayout.layoutParams = contentParams
        contentLayout.gravity = Gravity.CENTER_VERTICAL
        contentLayout.orientation = LinearLayout.HORIZONTAL

        val imageView = AppCompatImageView(context)
        imageView.layoutParams = LinearLayout.LayoutParams(
            px(16),
            px(16)
        ).apply {
            marginEnd = px(4)
        }
        contentLayout.addView(imageView)

        val textView = AppCompatTextView(context)
        textView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textView.setTextColor(ColorResolver.getColor("Text_Black"))
        textView.textSize = 12F
        contentLayout.addView(textView)

        val cornerImageView = AppCompatImageView(context)
        val cornerParams = FrameLayout.LayoutParams(
            px(32),
            px(16)
        )
        cornerParams.gravity = Gravity.TOP or Gravity.END
        cornerImageView.layoutParams = cornerParams
        /**
         * This initial badge background is replaced on every bind by the selected or unselected
         * tinted drawable.
         */
        cornerImageView.background = MellaZoIconUtil.getTintedIcon(
            "brarelor_bottom_tool_bg.png",
            ColorResolver.getColor("Icon_Black")
        )
        cornerImageView.scaleType = ImageView.ScaleType.FIT_XY
        val cornerTextView = AppCompatTextView(context)
        val cornerTextParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        cornerTextParams.gravity = Gravity.TOP or Gravity.END
        cornerTextParams.topMargin = px(1)
        cornerTextParams.marginEnd = px(4)
        cornerTextView.layoutParams = cornerTextParams
        cornerTextView.text = "BETA"
        cornerTextView.textSize = 8F
        cornerTextView.setTextColor(ColorResolver.getColor("Icon_White"))
        cornerTextView.setTypeface(null, Typeface.BOLD)
        cornerTextView.includeFontPadding = false
        cornerTextView.letterSpacing = 0f

        /**
         * Children added later draw on top, so the BETA text sits over the badge image, which in
         * turn sits over the content row.
         */
        root.addView(contentLayout)
        root.addView(cornerImageView)
        root.addView(cornerTextView)

        return ItemViewHolder(
            root,
            contentLayout,
            imageView,
            textView,
            cornerImageView,
            cornerTextView
        )
    }
}
