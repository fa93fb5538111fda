/*
 * Shows subtitle entries in a RecyclerView, drawing each row with a light or dark palette chosen
 * by style, where style 1 takes its own set of colors and icon. Selection is kept both as
 * selectedItem and as its position in selectedIndex; rows are highlighted by that position.
 * setSelectedItem changes both and rebinds only the rows that changed, while tapping an unselected
 * row only reports the item through onSelect.
 */
package cloud.normerel.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleDisplayable
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import functional.Callback2

class SubtitleAdapter<T : SubtitleDisplayable>(
    private val style: Int,
    list: List<T>,
    private val itemMargin: Float,
    private val onSelect: Callback2<T, Unit>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var items: List<T> = list
    /**
     * -1 means no row is highlighted; only setSelectedItem recomputes it, so reassigning items or
     * selectedItem directly leaves it unchanged.
     */
    private var selectedIndex = -1
    var selectedItem: T? = null

    class SubtitleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    val selectedItemSafe: T?
        get() = selectedItem

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder.itemView as ConstraintLayout) {
            val item = items[position]
            // The highlight comes from the stored position, not from comparing this item with
            // selectedItem.
            val isSelected = position == selectedIndex
            val nameColor = Color.parseColor(if (style == 1) "#ffffffff" else "#ff222222")
            val selectIcon = if (style == 1) {
                // The !! means a drawable that cannot be loaded throws here, during binding.
                ResourceUtil.getAssetDrawable("cloud_oblenex_av_option_selected.png", 320)!!
            } else {
                ResourceUtil.getDrawable(R.drawable.cloud_oblenex_selected_icon_day)!!
            }

            val selectedBgColor = 0xFFFFFFFF.toInt()
            // Literals above Int.MAX_VALUE are Long in Kotlin and need toInt(), while 0x1AFFFFFF
            // and 0x4DFFFFFF already fit in an Int.
            val notSelectedBgColor = if (style == 1) 0x1AFFFFFF else 0xFFF8F8F8.toInt()
            val selectedBorderColor = if (style == 1) 0x4DFFFFFF else 0xFF0D53FF.toInt()

            findViewById<TextView>(R.id.tv_subtitle_display_name).apply {
                text = item.displayName
                setTextColor(nameColor)
            }

            background = GradientDrawable().apply {
                cornerRadius = ResourceUtil.dpToPxFloat(8f)
                // With style 1 the background stays the unselected color even for the selected
                // row, which is marked only by the stroke and the icon.
                setColor(if (style != 1 && isSelected) selectedBgColor else notSelectedBgColor)
                if (isSelected) this.setStroke(DimenUtils.dpToPx(1f), selectedBorderColor)
            }

            findViewById<ImageView>(R.id.iv_selected).apply {
                if (isSelected) setImageDrawable(selectIcon)
                visibility = if (isSelected) View.VISIBLE else View.GONE
            }

            // isSelected is captured when the row is bound, so a tap on the highlighted row is
            // ignored; onSelect does not change the selection itself.
            setOnClickListener {
                if (!isSelected) {
                    onSelect.invoke(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cloud_ai_subtitle_item_view, parent, false)
        // The cast expects the inflated view's layout params to be MarginLayoutParams, which come
        // from the parent passed to inflate.
        val itemViewLp = view.layoutParams as ViewGroup.MarginLayoutParams
        val scaleTo1080 = ResourceUtil.scaleTo1080
        itemViewLp.topMargin = DimenUtils.dpToPx(itemMargin)
        view.layoutParams = itemViewLp
        return SubtitleViewHolder(view)
    }

    fun getItems(): List<T> = items

    /**
     * Positions come from indexOf, the first equal item; with the old item at 2 and the new one at
     * 5, rows 2 and 5 rebind and true is returned, while a null or absent item sets -1, rebinds
     * only the old row and returns false.
     */
    fun setSelectedItem(item: T?): Boolean {
        val old = selectedItem?.let { items.indexOf(it) } ?: -1
        selectedItem = item
        val new = item?.let { items.indexOf(it) } ?: -1
        selectedIndex = new

        if (old >= 0) notifyItemChanged(old)
        if (new >= 0) {
            notifyItemChanged(new)
            return true
        }
        return false
    }

}
