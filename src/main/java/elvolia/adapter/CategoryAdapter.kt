package elvolia.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.input.tools.elvolia.model.PPTCategories
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * The choices of one AI PPT option as a row of labels; one of them is selected. A tap selects the
 * label and tells the select listener.
 */
class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.CategoryHolder>() {
    private val items = ArrayList<PPTCategories>()
    private var selectedPosition = -1
    private var selectChangeListener: SelectChangeListener? = null

    /** Copies the given list; the caller notifies the change. */
    fun setItems(list: List<PPTCategories>) {
        items.clear()
        items.addAll(list)
    }

    fun setSelectChangeListener(listener: SelectChangeListener?) {
        selectChangeListener = listener
    }

    /** Marks the choice at [position] as selected; the caller notifies the change. */
    fun updateSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun getSelectedPosition(): Int = selectedPosition

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        val textView = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            textSize = 12f
            val h = DimenUtil.dpToPx(12f)
            val v = DimenUtil.dpToPx(6f)
            setPadding(h, v, h, v)
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = DimenUtil.dpToPx(8f)
            }
        }
        return CategoryHolder(textView)
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        val item = items[position]
        val selected = position == selectedPosition
        holder.textView.text = item.label
        // Colors are read from the theme on every bind, so a rebind picks up a theme change.
        holder.textView.setTextColor(ResourceUtil.getThemeColor(if (selected) "Qwen_Purple" else "Text_Black"))
        holder.textView.background = ResourceUtil.buildBackground(
            ResourceUtil.getThemeColor(if (selected) "Qwen_Purple" else "Line"),
            DimenUtil.getDimen(1),
            ResourceUtil.getThemeColor("Icon_White"),
            ResourceUtil.getThemeColor("Icon_White"),
            DimenUtil.getDimen(8)
        )
        holder.textView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION || pos == selectedPosition) return@setOnClickListener
            selectedPosition = pos
            notifyDataSetChanged()
            selectChangeListener?.onSelectChanged(pos, items[pos])
        }
    }

    override fun getItemCount(): Int = items.size

    class CategoryHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /** Hears the choice the user selected. */
    fun interface SelectChangeListener {
        fun onSelectChanged(position: Int, item: PPTCategories)
    }
}
