/*
 * Shows a list of selectable chips, each with a label, an optional remote left icon, an optional
 * badge and an optional arrow, and leaves the label, icon, arrow and badge choices to subclasses.
 * The adapter holds the item list, the selected position and a selectionActive flag, and
 * ItemHolder.bind reads all three, together with the subclass hooks, to pick text colour,
 * background, badge and arrow. A click marks the tapped row selected, sets selectionActive and
 * reports the item to the ItemSelectListener. It then rebinds every row with a payload, so the
 * visuals update while each row's layout params stay as they were. setItems and setSelectedItem do
 * not notify the RecyclerView, so their changes appear only after a later refresh.
 */
package categoryselect

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import device.ScreenInfo
import util.DimenUtil

/**
 * Adapter for selectable AI write items.
 */
abstract class AiWriteListAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setItems stores the caller's list itself, so later changes made to that list show up at the
     * next bind.
     */
    private var items: List<T> = mutableListOf()
    /**
     * Starts at 0, so the first row is drawn selected until this changes; a value outside the list
     * highlights no row.
     */
    private var selectedPosition: Int = 0
    /**
     * Only affects the arrow: while true, the selected row shows the up arrow instead of the down
     * arrow.
     */
    private var selectionActive = false
    private var selectListener: ItemSelectListener<T>? = null
    /**
     * Payload value that marks a visuals-only rebind; onBindViewHolder skips resetting layout
     * params when it is the first payload.
     */
    private val changePayload = 1

    val itemList: List<T>
        get() = items

    protected val currentItems: List<T>
        get() = items

    protected var selectedPos: Int
        get() = selectedPosition
        set(position) {
            selectedPosition = position
        }

    init {
        // Ids come from getItemId, which returns the position, so an id follows a slot in the list
        // rather than an item.
        setHasStableIds(true)
    }


    /**
     * A null argument is ignored and an equal list leaves the field untouched; neither case
     * triggers any notify call.
     */
    fun setItems(items: List<T>?) {
        items?.apply {
            if (this@AiWriteListAdapter.items != this) {
                this@AiWriteListAdapter.items = this
            }
        }
    }


    fun setSelectionActive(active: Boolean) {
        selectionActive = active
        // A full refresh is needed because the arrow direction of the selected row depends on this
        // flag.
        notifyDataSetChanged() // 状态变化影响箭头UI
    }

    // Updates the state without refreshing the list
    protected fun updateSelectionActive(active: Boolean) {
        selectionActive = active
    }


    /**
     * Nothing is redrawn here; a negative or too-large value highlights no row, and
     * getSelectedItem then returns null.
     */
    fun setSelectedItem(position: Int) {
        this.selectedPosition = position
    }

    fun setSelectChangeListener(listener: ItemSelectListener<T>) {
        this.selectListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_chat_ai_write_item, parent, false)
        view.setPadding(paddingStart, 0, paddingEnd, 0)
        // getKey is read once per holder and used as the colour key in ItemHolder's init block.
        return ItemHolder(view, getKey())
    }


    open fun getKey(): String? {
        return "Black_Constant"
    }

    // 默认值
    open fun isHighlighted(position: Int): Boolean {
        return false
    }

    open fun getBadge(position: Int): Boolean {
        return false
    }

    /**
     * Outlined rounded rectangle with a 1dp stroke and the same fill for both states; bind uses it
     * only for rows that are neither selected nor highlighted.
     */
    open fun getItemBackground(): Drawable? {
        val stroke = 1f
        val bgColor = ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1f)
        return ResourceUtil.createStrokeRoundRectDrawable(ResourceUtil.getColor("Line"), DimenUtil.dpToPx(stroke), bgColor, bgColor, getCornerRadius())
    }

    open fun getCornerRadius(): Int {
        return  DimenUtil.dpToPx(10F)
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @Suppress("DEPRECATION")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // The cast holds because onCreateViewHolder only ever creates ItemHolder.
        val h = holder as ItemHolder

        // 绑定数据
        h.bind(
            this.selectedPosition,
            position,
            getLabel(position),
            showArrow(position),
            isHighlighted(position),
            getItemBackground(),
            getCornerRadius(),
            getBadge(position),
            this.selectionActive
        )

        h.loadLeftIcon(getLeftIcon(position))

        // Runs on a full bind (no payload or a different first payload): every row gets an 8dp
        // right margin, and only row 0 gets a 16dp left margin.
        if (payloads.isEmpty() || payloads[0] as Int != changePayload) {

            val flp: RecyclerView.LayoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            flp.rightMargin =  DimenUtil.dpToPx(8F)
            flp.leftMargin =  if (position == 0) DimenUtil.dpToPx(16F) else 0


            h.rootView.setLayoutParams(flp)
        }


        // The listener is set again on every bind, so it always captures the latest bound
        // position.
        h.rootView.setOnClickListener { v ->
            this@AiWriteListAdapter.selectionActive = true
            this@AiWriteListAdapter.selectedPosition = h.position
            var item: T? = null
            if (selectListener != null) {
                // If the list is shorter than the bound position, item stays null and the listener
                // still receives the current title text.
                if (items.isNotEmpty() && items.size > position) {
                    item = items[position]
                }
                selectListener!!.onItemSelected(v, item, h.titleView.text?.toString() ?: "", h.position)
            }
            // For example, after row 0 is selected and row 2 is tapped, row 2 is rebound in full
            // and then every row gets a payload rebind, so row 0 loses its highlight and row 2
            // shows the up arrow if it has one.
            this@AiWriteListAdapter.notifyItemChanged(position)

            // 刷新所有项以更新UI
            this@AiWriteListAdapter.refreshAllItems()
        }
    }

    abstract fun getLabel(i: Int): String?
    abstract fun getLeftIcon(position: Int): String?

    open val paddingStart: Int
        get() = 0

    open val paddingEnd: Int
        get() = 0

    abstract fun showArrow(position: Int): Boolean

    /**
     * Queues one payload change per row; with no items nothing is sent.
     */
    fun refreshAllItems() {
        if (itemCount > 0) {
            for (i in 0..<itemCount) {
                notifyItemChanged(i, changePayload)
            }
        }
    }

    fun getSelectedItem(): T? {
        // Returns null when selectedPosition is outside items.
        return if (selectedPosition >= 0 && selectedPosition < items.size) items[selectedPosition] else null
    }


    /**
     * Left empty because RecyclerView calls the payload overload above, which does all of the
     * binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return if (items.isNotEmpty() == true) items.size else 0
    }

    // 为每个列表项创建和管理视图的内部静态类
    class ItemHolder(itemView: View, key: String?) : RecyclerView.ViewHolder(
        itemView
    ) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.chat_page_ai_write_tv)
        private val leftIcon: ImageView = itemView.findViewById<ImageView>(R.id.chat_page_ai_write_left_icon)
        private val arrowIcon: ImageView = itemView.findViewById<ImageView>(R.id.chat_page_ai_write_arrow)
        private val rightTopIcon: ImageView = itemView.findViewById<ImageView>(R.id.chat_page_ai_write_right_top_icon)
        val rootView: View = itemView

        init {
            // Caps the title at 30% of the screen width, e.g. 1080px wide gives 324px, and longer
            // labels end in an ellipsis on one line.
            titleView.maxWidth = (ScreenInfo.displayMetrics.widthPixels * 0.3).toInt()
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12.0F))
            titleView.setSingleLine()
            titleView.setEllipsize(TextUtils.TruncateAt.END)
            titleView.setTextColor(ResourceUtil.getColor(key))
            // Font variation settings exist only from API 26, so older devices keep the default
            // weight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                titleView.setFontVariationSettings("'wght' 400")
            }
        }

        fun loadLeftIcon(iconUrl: String?) {
            // A null or empty URL hides the icon; visibility is set again on every bind so that
            // recycled holders do not keep an earlier icon.
            if (!TextUtils.isEmpty(iconUrl)) {
                leftIcon.visibility = View.VISIBLE
                Glide.with(leftIcon.context).load(iconUrl).into(leftIcon)
            } else {
                leftIcon.visibility = View.GONE
            }
        }

        fun bind(
            selectedPosition: Int,
            position: Int, label: String?,
            showArrow: Boolean,
            isHighlighted: Boolean,
            itemBackground: Drawable?,
            cornerRadius: Int, showBadge: Boolean,
            selectionActive: Boolean
        ) {
            titleView.text = label

            // Selected or highlighted rows get a tinted fill with cornerRadius on all four
            // corners; other rows get the drawable from getItemBackground, which is built anew on
            // each bind.
            if (selectedPosition == position || isHighlighted) {
                titleView.setTextColor(ResourceUtil.getColorWithAlpha("Qwen_Purple", 1f))
                rootView.setBackground(
                    ResourceUtil.createRoundRectDrawable( cornerRadius, cornerRadius, cornerRadius, cornerRadius, ResourceUtil.getColorWithAlpha("Qwen_Purple_Lightest", 1f)
                    )
                )
            } else {
                titleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f))
                rootView.setBackground(itemBackground)
            }

            // 设置右上角图标（热门标签）
            if (showBadge) {
                val rightTopDrawable = ResourceUtil.getDrawable("ai_chat_native_input_panel_hot.png")
                rightTopIcon.setImageDrawable(rightTopDrawable)
                rightTopIcon.visibility = View.VISIBLE
            } else {
                rightTopIcon.visibility = View.GONE
            }


            if (showArrow) {
                arrowIcon.visibility = View.VISIBLE

                // 设置箭头颜色
                if (selectedPosition == position || isHighlighted) {
                    val filter = PorterDuffColorFilter(ResourceUtil.getColorWithAlpha("Button_Blue", 1f), PorterDuff.Mode.SRC_IN)
                    arrowIcon.setColorFilter(filter)
                } else {
                    if (ResourceUtil.isDarkMode()) {
                        val darkFilter = PorterDuffColorFilter(ResourceUtil.getColorWithAlpha("Icon_White", 1f), PorterDuff.Mode.SRC_IN)
                        arrowIcon.setColorFilter(darkFilter)
                    } else {
                        arrowIcon.setColorFilter(null)
                    }
                }

                // A row that is highlighted but not selected keeps the down arrow.
                if (selectionActive && position == selectedPosition) {
                    // 展开状态显示向上箭头
                    arrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("ai_chat_arrow_up_icon.png"))
                } else {
                    // 收起状态显示向下箭头
                    arrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("ai_chat_arrow_down_icon.png"))
                }
            } else {
                arrowIcon.visibility = View.GONE
            }
        }
    }

    // 点击监听器接口
    interface ItemSelectListener<T> {
        /**
         * item is null when the bound position was past the end of the list; title is the text
         * shown on the row.
         */
        fun onItemSelected(view: View, item: T?, title: String, position: Int)
    }

}
