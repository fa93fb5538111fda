/*
 * Feeds a RecyclerView a language list grouped by each item's firstLetter. Each row gets a group
 * header when its letter differs from the previous row's. It also gets a rounded background chosen
 * by whether its neighbours share its letter, and the selected code is highlighted. As a
 * SectionIndexer, getSections scans the items for the first row of each letter, then maps all 27
 * characters of _alphabet to those rows. That mapping is what getPositionForSection reads, so
 * getSections must run after setItems for jumps to match the current list.
 */
package translate.language.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.chat_native.input.tools.translate.OnLanguageSelectListener
import com.alrivik.chat_native.input.tools.translate.model.InputFormTranslateItem
import com.alrivik.chat_native.input.tools.translate.model.LanguageRepository
import com.alrivik.ui.resource.ResourceUtil
import java.util.Locale
import dimen.DimenUtil

class LanguageListAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionIndexer {
    private val _items = mutableListOf<InputFormTranslateItem>()
    /**
     * 27 section labels: one leading character, then A to Z. getSections returns them in this
     * order.
     */
    private val _alphabet: String = "常ABCDEFGHIJKLMNOPQRSTUVWXYZ"

    // 每个分组首次出现的位置，以及字母索引到分组的映射
    private var _sectionPositions: ArrayList<Int>? = null
    /**
     * Maps an _alphabet index to an index into _sectionPositions. It is rebuilt only in
     * getSections.
     */
    private var _sectionMap = hashMapOf<Int, Int>()
    /**
     * Rows whose code equals this get the check icon and the purple text.
     */
    private var _selectedItemCode = ""
    /**
     * Passed back unchanged to the listener on every click, next to the clicked position.
     */
    private var _selectedItemIndex = 0
    private var _listener: OnLanguageSelectListener? = null
    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemLayout: RelativeLayout = itemView.findViewById(R.id.item_layout)
        private val languageText: TextView = itemView.findViewById(R.id.language_tv)
        private val selectedIcon: ImageView = itemView.findViewById(R.id.ic_sel_img)
        private val idncatorText: TextView = itemView.findViewById(R.id.index_tv)
        private val line: View = itemView.findViewById(R.id.line)

        init {
            // The divider colour is set once per holder, not on each bind.
            line.setBackgroundColor(ResourceUtil.getColor("Default_Black5"))
        }
        fun bind(position: Int, data: List<InputFormTranslateItem>, onItemClick: OnLanguageSelectListener?) {
            languageText.text = data[position].showName
            val ic_selected = if (ResourceUtil.isDarkMode()) ResourceUtil.getDrawable(R.drawable.ic_lang_selector_dark) else ResourceUtil.getDrawable(
                R.drawable.ic_lang_selector
            )
            selectedIcon.setImageDrawable(ic_selected)
            val item = data[position]
            if (item.code == _selectedItemCode) {
                selectedIcon.visibility = View.VISIBLE
                languageText.setTextColor(ResourceUtil.getColor("Qwen_Purple"))
            } else {
                selectedIcon.visibility = View.GONE
                languageText.setTextColor(ResourceUtil.getColor("Default_Black100"))
            }
            val color = ResourceUtil.getColor("Default_Grey50")
            idncatorText.setTextColor(color)

            // The first row always shows a header and has no top margin. Every later row gets a
            // 20dp top margin even when its header is hidden.
            if (position == 0) {
                // When the letter equals the common-language code, the header shows the localized
                // common-language string instead of the letter.
                idncatorText.text = if(data[position].firstLetter == LanguageRepository.commonLanguageCode()) {
                    ResourceUtil.getString(R.string.common_language)
                } else {
                    data[position].firstLetter?.uppercase(Locale.getDefault())
                }
                idncatorText.visibility = View.VISIBLE
                idncatorText.setViewMargins(topMargin = 0)
            } else {
                val fistPos = data[position].firstLetter
                val prePos = data[position - 1].firstLetter
                if (fistPos != prePos) {
                    idncatorText.visibility = View.VISIBLE
                    idncatorText.text = if(data[position].firstLetter == LanguageRepository.commonLanguageCode()) {
                        ResourceUtil.getString(R.string.common_language)
                    } else {
                        data[position].firstLetter?.uppercase(Locale.getDefault())
                    }
                } else {
                    idncatorText.visibility = View.GONE
                }
                val margin = DimenUtil.dpToPx(20)
                idncatorText.setViewMargins(topMargin = margin)
            }

            // The listener receives the item and position captured at this bind.
            itemLayout.setOnClickListener {
                onItemClick?.onLanguageSelected(data[position], position, _selectedItemIndex)
            }
            line.visibility = View.VISIBLE
            
            // 根据当前项前后字母表情况决定背景样式
            val one = getLetterForPosition(position, data)
            val pre = getLetterForPosition(position - 1, data)
            val next = getLetterForPosition(position + 1, data)
            
            // For letters A, A, A, B the rows get FIRST, MIDDLE, LAST and SINGLE. The divider is
            // hidden for SINGLE and LAST, which are the rows that end a group.
            when (determineBackgroundType(one, pre, next)) {
                BackgroundType.SINGLE -> {
                    itemLayout.setBackgroundResource(
                        if (isDarkMode()) R.drawable.bg_dialog_sel_language_item_normal_dark
                        else R.drawable.bg_dialog_sel_language_item_normal
                    )
                    line.visibility = View.GONE
                }
                BackgroundType.FIRST -> {
                    itemLayout.setBackgroundResource(
                        if (isDarkMode()) R.drawable.bg_dialog_sel_language_item_top_dark
                        else R.drawable.bg_dialog_sel_language_item_top
                    )
                }
                BackgroundType.LAST -> {
                    itemLayout.setBackgroundResource(
                        if (isDarkMode()) R.drawable.bg_dialog_sel_language_item_bottom_dark
                        else R.drawable.bg_dialog_sel_language_item_bottom
                    )
                    line.visibility = View.GONE
                }
                BackgroundType.MIDDLE -> {
                    itemLayout.setBackgroundResource(
                        if (isDarkMode()) R.drawable.bg_dialog_sel_language_item_middle_dark
                        else R.drawable.bg_dialog_sel_language_item_middle
                    )
                }
            }
        }
    }
    /**
     * Margins left at -1, or any negative value, keep their current value. Nothing happens unless
     * the layout params are MarginLayoutParams. Reassigning layoutParams makes the view request a
     * new layout with the changed margin.
     */
    fun View.setViewMargins(
        leftMargin: Int = -1,
        topMargin: Int = -1,
        rightMargin: Int = -1,
        bottomMargin: Int = -1
    ) {
        val lp = layoutParams as? ViewGroup.MarginLayoutParams
        lp?.apply {
            if (leftMargin >= 0) this.leftMargin = leftMargin
            if (topMargin >= 0) this.topMargin = topMargin
            if (rightMargin >= 0) this.rightMargin = rightMargin
            if (bottomMargin >= 0) this.bottomMargin = bottomMargin
            layoutParams = this
        }
    }


     enum class BackgroundType {
        SINGLE, FIRST, LAST, MIDDLE
    }


    /**
     * 根据当前项的字母和前后项的字母，确定当前项的背景类型
     * 不需要借助position，直接通过字母信息判断
     * @param item 当前项
     * @param prevItem 前一项（可为null）
     * @param nextItem 下一项（可为null）
     * @return 当前项的背景类型：single, first, last, middle
     */
    private fun determineBackgroundType(item: String?, prevItem: String?, nextItem: String?): BackgroundType {

        // The checks use only equality of the three letters. So a null letter at the list's first
        // or last row counts as matching its missing neighbour.
        return when {
            // 前后都不是当前项 - 单独一个元素
            prevItem != item && nextItem != item -> BackgroundType.SINGLE

            // 前一个不是当前项，后一个是当前项 - 首项
            prevItem != item && nextItem == item -> BackgroundType.FIRST

            // 前一个是当前项，后一个不是当前项 - 末项
            prevItem == item && nextItem != item -> BackgroundType.LAST

            // 前后都是当前项 - 中间项
            else -> BackgroundType.MIDDLE
        }
    }

    /**
     * 安全地获取指定位置的字母
     * @return 字母字符串，如果超出范围则返回null
     */
    private fun getLetterForPosition(position: Int, data: List<InputFormTranslateItem>): String? {
        // Bounds-checked, so bind can ask for position - 1 and position + 1 at the list edges.
        return if (position < 0 || position >= data.size) {
            null
        } else {
            data[position].firstLetter
        }
    }

    override fun getItemCount(): Int = _items.size

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Before the first getSections call this returns 0. An unmapped section index falls back
        // to entry 0.
        return if (_sectionPositions == null) {
            0
        } else _sectionPositions?.get(_sectionMap[sectionIndex]?:0) ?: 0
    }

    override fun getSectionForPosition(position: Int): Int {
        // 不支持按位置反查分组，始终返回0
        return 0
    }

    override fun getSections(): Array<out Any>? {
        // 创建章节列表
        val letters:MutableList<String?> = ArrayList(27) // 记录当前列表中已出现的首字母
        val alphabet = ArrayList<String>()
        _sectionPositions = ArrayList()
        // Records the first row of each distinct uppercased letter in list order. So letters[k]
        // and _sectionPositions[k] describe the same group.
        for (j in _items.indices) {
            val firstLetter:String? = _items[j].firstLetter?.uppercase(Locale.getDefault())
            if (!letters.contains(firstLetter)) {
                letters.add(firstLetter.toString())
                _sectionPositions?.add(j)
            }
        }
        // 创建27个section：A-Z + "常"符号
        // "常"作为第一个section，显示在字母A之前
        for (i in _alphabet.indices) {
            alphabet.add(_alphabet[i].toString())
        }
        // Absent letters inherit the most recent present group before them, or group 0 if none has
        // appeared yet. For first letters A, A, B, D, the groups are A at row 0, B at row 2 and D
        // at row 3. Section C (index 3) maps to B's group, so getPositionForSection(3) returns 2.
        // The leading character, when absent, maps to group 0.
        var preIndex = 0
        val map = hashMapOf<Int, Int>()
        for ((original, s) in alphabet.withIndex()) {
            if (letters.isNotEmpty() && letters.contains(s)) {
                preIndex = letters.indexOf(s)
                map[original] = preIndex
            } else {
                map[original] = preIndex
            }
        }
        _sectionMap = map
        return alphabet.toTypedArray()
    }

    /**
     * The cast holds because onCreateViewHolder only creates LanguageViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LanguageViewHolder).bind(position, _items, _listener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dialog_select_language_item_v2, parent, false)
        return LanguageViewHolder(view)
    }

    fun isDarkMode(): Boolean {
        return ResourceUtil.isDarkMode()
    }

    fun setListener(listener: OnLanguageSelectListener?) {
        this._listener = listener
    }

    /**
     * The whole list is rebound because each row's header and background depend on its neighbours.
     * Section data is not recomputed here.
     */
    fun setItems(selectIndex: Int, selectCode:String, newItems: List<InputFormTranslateItem>) {
        _selectedItemIndex = selectIndex
        _items.clear()
        _items.addAll(newItems)
        _selectedItemCode = selectCode
        notifyDataSetChanged()
    }
}
