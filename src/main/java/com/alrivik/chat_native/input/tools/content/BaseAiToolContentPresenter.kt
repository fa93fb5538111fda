/*
 * Drives a three-level category picker for an AI writing tool: first-level config entries split
 * into a main row and a "more" row, second-level Categories2 tabs, and third-level Categories3
 * options, each shown through its own adapter on a list of the content view. initPresenter must
 * run first, because it creates the four adapters, wires their click listeners and loads config
 * from the data holder through setCmsConfigList. A first-level pick goes to bindCategoryData,
 * which fills the second level and then calls onSelectSecondCategory to fill the third; each step
 * updates the shared selectionState and the placeholder, then closes the pop view.
 * restoreSelection replays a saved selectionState by label and key, and categoryTextAfterRefresh
 * reads the adapters back into that same selectionState object.
 */
package com.alrivik.chat_native.input.tools.content

import app.log.FallbackDelegatingLogger
import app.log.Logger2
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alrivik.chat_native.input.tools.aiwrite.AiWriteBase
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteCmsConfigData
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteSelectData
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories2
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories3
import com.alrivik.chat_native.input.tools.aiwrite.model.Items
import com.alrivik.chat_native.input.tools.aiwrite.pop.AiToolCategoryPopView
import categoryselect.CategoryListAdapter
import categoryselect.CmsAiWriteListAdapter
import categoryselect.SecondCategoryListAdapter
import util.DimenUtil
import weakref.CollectionUtils

/**
 * Subclasses supply the content view, the default prompt and the selection callbacks;
 * aiToolDataKey is used only to build the data holder.
 */
abstract class BaseAiToolContentPresenter(
    aiToolDataKey: String,  // 缓存数据 key
    mContentView: AIToolContentView
) : AiWriteBase() {

    /**
     * 是否已初始化
     *
     * 用于防止重复初始化内容区域
     */
    private var initialized = false

    /**
     * initPresenter reads lazyData from this holder first and falls back to cachedData only when
     * lazyData is empty.
     */
    private val dataHolder: ChatAiContentCmsModel = ChatAiContentCmsModel(aiToolDataKey)
    /**
     * dismissPopView only acts when this view is non-null and attached to a parent, so a null or
     * detached pop view is left alone.
     */
    internal var categoryPopView: AiToolCategoryPopView? = null

    /**
     * Shared, mutable record of the current keys, labels, prompt and third-level items;
     * categoryTextAfterRefresh returns this same instance rather than a copy, so callers see later
     * changes.
     */
    internal val selectionState: AiWriteSelectData =
        AiWriteSelectData("", "", "", "", getDefaultChatPrompt(), ArrayList())

    // 第一层分类
    private var categoryAdapter: CmsAiWriteListAdapter? = null
    /**
     * onSelectFirstCategory clears this adapter's pick to -1, and onSelectFirstMoreCategory does
     * the same to categoryAdapter, so a pick in one row removes the highlight from the other.
     */
    private var categoryMoreAdapter: CmsAiWriteListAdapter? = null


    // 第二层分类
    private var secondCategoryAdapter: SecondCategoryListAdapter? = null

    // 第三层分类
    internal var thirdCategoryAdapter: CategoryListAdapter? = null

    /**
     * Main-row items (display_row "1") from the last non-null setCmsConfigList call; cmsConfigList
     * returns this unless a subclass overrides it.
     */
    private var firstRowItems: List<AiWriteCmsConfigData?>? = null
    /**
     * The "more" row (display_row "2"); restoreSelection searches it only when the main row has no
     * label match.
     */
    private var secondRowItems: List<AiWriteCmsConfigData?>? = null
    /**
     * Backs secondCategories; written by both bindCategoryData and setCmsConfigList, and it may
     * hold null.
     */
    private var secondCategoryItems: List<Categories2?>? = null
    /**
     * The third-level list shown last; initPresenter puts it back on a newly created adapter, and
     * restoreSelection matches saved items against it.
     */
    private var thirdCategories: List<Categories3>? = null
    internal var selectedPosition: Int = 0

    /**
     * Used as the fallback chat prompt and as the placeholder when no config is loaded.
     */
    abstract fun getDefaultChatPrompt(): String

    /**
     * 初始化 presenter
     */
    open fun initPresenter() {
        // On a repeat call only the placeholder is refreshed, so adapters, listeners and loaded
        // config stay as they are.
        if (initialized) {
            // 避免重复初始化
            contentView.setPlaceholder(placeholderText)
            return
        }
        // Each adapter is created and attached only while its field is null, so its click listener
        // is set once per presenter.
        if (categoryAdapter == null) {
            categoryAdapter = CmsAiWriteListAdapter()
            contentView.categoryRv!!.setAdapter(categoryAdapter)
            categoryAdapter!!.setSelectChangeListener(CmsConfigResetClickListener(this))
        }

        // 更多一层
        if (categoryMoreAdapter == null) {
            categoryMoreAdapter = CmsAiWriteListAdapter()
            contentView.categoryMoreRv!!.setAdapter(categoryMoreAdapter)
            categoryMoreAdapter!!.setSelectChangeListener(CmsConfigClickListener(this))
        }

        // 2
        if (secondCategoryAdapter == null) {
            secondCategoryAdapter = SecondCategoryListAdapter()
            contentView.secondCategoryRv!!.setAdapter(secondCategoryAdapter)
            secondCategoryAdapter!!.setSelectChangeListener(CategoriesClickListener(this))
        }

        // 3
        if (thirdCategoryAdapter == null) {
            thirdCategoryAdapter = CategoryListAdapter()
            contentView.thirdRv!!.setAdapter(thirdCategoryAdapter)
            thirdCategoryAdapter!!.setSelectChangeListener(
                CategoryItemClickHandler(
                    this
                )
            )
        }
        // Puts back a third-level list kept from an earlier bind, which matters when the adapter
        // was just created.
        if (thirdCategories != null) {
            thirdCategoryAdapter!!.setItems(thirdCategories!!)
        }
        // A null list means nothing was loaded yet; non-empty lazyData wins over cachedData, so an
        // empty lazy list falls back to the cache.
        if (cmsConfigList == null) {
            if (dataHolder.lazyData.isEmpty()) {
                setCmsConfigList(dataHolder.cachedData)
            } else {
                setCmsConfigList(dataHolder.lazyData)
            }
        }

        // Set before the view gets the presenter, so a call made back into initPresenter takes the
        // early return.
        this.initialized = true

        contentView.setPresenter(this)
        contentView.setPlaceholder(placeholderText)
        FallbackDelegatingLogger.log("BaseAIToolContentPresenter", "init AIToolContentPresenter")
    }

    // 第一层更多分类选择
    fun onSelectFirstMoreCategory(
        itemInfo: AiWriteCmsConfigData,
        isHistory: Boolean? = false
    ) {
        // -1 clears the main row's pick because the chosen item lives in the "more" row.
        categoryAdapter!!.setSelectedItem(-1)
        categoryAdapter!!.notifyDataSetChanged()
        bindCategoryData(itemInfo, isHistory)
    }

    /**
     * Binds a first-level pick from either row: a display_row "2" item came from the "more" row,
     * any other from the main row. A null pick binds nothing.
     */
    internal fun syncCmsSelection(item: AiWriteCmsConfigData?) {
        if (item == null) {
            return
        }
        if ("2" == item.displayRow) {
            onSelectFirstMoreCategory(item, false)
        } else {
            onSelectFirstCategory(item, false)
        }
    }

    // 第一层选择
    @SuppressLint("NotifyDataSetChanged")
    fun onSelectFirstCategory(itemInfo: AiWriteCmsConfigData, isHistory: Boolean? = false) {
        // -1 clears the "more" row's highlight because the chosen item lives in the main row.
        categoryMoreAdapter!!.setSelectedItem(-1)
        categoryMoreAdapter!!.notifyDataSetChanged()
        bindCategoryData(itemInfo, isHistory)
    }


    /**
     * 绑定分类数据
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun bindCategoryData(data: AiWriteCmsConfigData?, isHistory: Boolean?) {
        // data must be non-null with a non-null placeholder: the !! on the next line throws for
        // either null.
        secondCategoryItems = data?.categories2
        contentView.setPlaceholder(data?.placeholder!!)
        // 设置二级布局
        if (!data.categories2.isNullOrEmpty()) {
            // Tabs with no third level get the entry's defaultCategories3, which changes the
            // shared config items in place. For example, tab A with empty categories3 and defaults
            // [X, Y] now holds that same [X, Y] list, so the reset loop below also clears X and Y.
            for (categories2 in data.categories2!!) {
                if (categories2.categories3 == null || categories2.categories3!!.isEmpty()) {
                    categories2.categories3 = data.defaultCategories3
                }
            }
            // 显示二级分类
            contentView.secondCategoryRv!!.visibility = View.VISIBLE
            contentView.mMiddleLineView!!.visibility = View.VISIBLE
            secondCategoryAdapter!!.setItems(data.categories2!!)
            secondCategoryAdapter!!.notifyDataSetChanged()
            // 默认选中第一个二级分类
            secondCategoryAdapter!!.setSelectedItem(0)
            contentView.secondCategoryRv!!.scrollToPosition(0)
            // 默认选中第一个二级分类的内容
            if (data.categories2!!.size > 0) {
                // 不是最近修改
                if (isHistory == false) {
                    // Only a fresh pick (isHistory exactly false) stores the first tab as
                    // selected; true or null keeps the saved selection for restoreSelection to
                    // replay.
                    selectionState.secondKey = data.categories2!![0].key
                    selectionState.secondLabel = data.categories2!![0].label
                    selectionState.chatPresetPrompt = data.categories2!![0].chatPresetPrompt
                    // 第二层级切换了需要重置一下
                    for (categories2 in data.categories2!!) {
                        categories2.categories3?.forEach { categories3 ->
                            categories3.selectLabel = null
                            categories3.selectItem = null
                        }
                    }
                    secondCategoryAdapter?.notifyDataSetChanged()
                    thirdCategoryAdapter?.notifyDataSetChanged()
                }

                // Runs for history picks too, so the third row always follows the first tab after
                // a first-level change.
                onSelectSecondCategory(data.categories2!![0], isHistory)
                val params = contentView.thirdRv!!.layoutParams as ViewGroup.MarginLayoutParams
                // The third row sits 8dp below when tabs are shown, against 16dp when only the
                // third level is shown.
                params.topMargin = DimenUtil.dpToPx(8f)
            } else {
                thirdCategoryAdapter!!.setItems(emptyList())
                contentView.thirdRv!!.visibility = View.GONE
            }
        } else {
            secondCategoryAdapter!!.setItems(emptyList())
            contentView.secondCategoryRv!!.visibility = View.GONE
            contentView.mMiddleLineView!!.visibility = View.GONE
            // 设置chatPresetPrompt
            selectionState.chatPresetPrompt =
                data.chatPresetPrompt ?: getDefaultChatPrompt()
            if (data.defaultCategories3 != null) {
                // 同样需要重置
                data.defaultCategories3!!.forEach {
                    it.selectLabel = null
                    it.selectItem = null
                    it.default_value = null
                }
                // 没有二级分类, 但有三级分类
                thirdCategories = data.defaultCategories3
                contentView.thirdRv!!.visibility = View.VISIBLE
                contentView.mMiddleLineView!!.visibility = View.VISIBLE
                thirdCategoryAdapter!!.setItems(thirdCategories!!)
                thirdCategoryAdapter!!.notifyDataSetChanged()
                var params = contentView.thirdRv!!.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = DimenUtil.dpToPx(16f)
            } else {
                contentView.thirdRv!!.visibility = View.GONE
                thirdCategoryAdapter!!.setItems(emptyList())
            }
        }
        // Closes the pop view after any first-level bind, whichever branch ran.
        dismissPopView()
    }

    // 第二层选择
    fun onSelectSecondCategory(itemInfo: Categories2?, isHistory: Boolean? = false) {
        // 更新第三级分类数据
        thirdCategories = itemInfo?.categories3
        itemInfo?.placeholder?.let { contentView.setPlaceholder(it) }

        // 根据categories3字段内容来决定是否显示第三级分类区域
        if (itemInfo?.categories3.isNullOrEmpty()) {
            // categories3为空列表时不显示第三级分类
            contentView.thirdRv!!.visibility = View.GONE
            thirdCategoryAdapter!!.setItems(emptyList())
        } else {
            // 否则显示第三级分类区域
            contentView.thirdRv!!.visibility = View.VISIBLE
            val newItems = itemInfo?.categories3
            val currentItems = thirdCategoryAdapter!!.itemList
            // != compares list contents; choosing a tab whose list equals the one shown keeps the
            // current scroll and third-level choices.
            if (newItems != currentItems) {
                thirdCategoryAdapter!!.setItems(itemInfo?.categories3)
                thirdCategoryAdapter!!.notifyDataSetChanged()
                contentView.thirdRv!!.scrollToPosition(0)

                // 清理第三级已选状态
                thirdCategoryAdapter!!.clearSelection()
            }
        }

        dismissPopView()
    }

    // 关闭弹层
    open fun dismissPopView() {
        // getParent() reached through ?. means a null pop view compares as null and is skipped.
        if (categoryPopView?.getParent() != null) {
            categoryPopView!!.dismiss(false)
        }
    }

    // 根据当前选择获取对应的placeholder文案
    val placeholderText: String
        get() {
            // Order: selected tab, then selected main-row item, then first tab, then first config
            // entry; an empty config gives the default prompt and a missing placeholder gives "".
            // For example, with no picks and tabs [A(placeholder "p")] the result is "p".
            var text = ""
            if (secondCategoryAdapter?.getSelectedItem() != null) {
                val categories2 =
                    secondCategoryAdapter!!.getSelectedItem() as Categories2? ?: return text
                text = categories2.placeholder ?: return text
            } else if (categoryAdapter?.getSelectedItem() != null) {
                val categories1 =
                    categoryAdapter!!.getSelectedItem() as AiWriteCmsConfigData? ?: return text
                text = categories1.placeholder ?: return text
            } else if (!secondCategories.isNullOrEmpty()) {
                val categories2 = secondCategories?.first() ?: return text
                text = categories2.placeholder ?: return text
            } else {
                if (cmsConfigList.isNullOrEmpty()) {
                    return getDefaultChatPrompt()
                }
                val categories1 = cmsConfigList?.first() ?: return text
                text = categories1.placeholder ?: return text
            }
            return text
        }

    /**
     * Every view access in this class uses !!, so each list view used must exist before these
     * methods run.
     */
    abstract val contentView: AIToolContentView

    /**
     * Open, so a subclass can point the first level at another list; setCmsConfigList and
     * restoreSelection read it through this getter.
     */
    open val cmsConfigList: List<AiWriteCmsConfigData?>?
        get() = firstRowItems

    abstract fun onCmsItemSelected(itemInfo: AiWriteCmsConfigData?)
    abstract fun onSecondCategorySelected(itemInfo: Categories2?)

    open val secondCategories: List<Categories2?>?
        get() = secondCategoryItems

    /**
     * 设置分类配置数据
     *
     * @param data 配置数据
     */
    open fun setCmsConfigList(data: List<AiWriteCmsConfigData?>?) {
        // With null data the row lists stay as they were, but the third-level and
        // default-selection steps below still run on the old state.
        if (data != null) {
            // 拆分第一行（display_row=1）和第二行（display_row=2）
            val firstRow: MutableList<AiWriteCmsConfigData?> = ArrayList()
            val secondRow: MutableList<AiWriteCmsConfigData?> = ArrayList()

            for (item in data) {
                // A null item throws here; items whose displayRow is neither "1" nor "2" appear in
                // no row.
                val displayRow = item!!.displayRow
                if ("1" == displayRow) {
                    firstRow.add(item)
                } else if ("2" == displayRow) {
                    secondRow.add(item)
                }
            }

            // 设置第一行数据
            this.firstRowItems = firstRow
            // Reads back through cmsConfigList, so an overriding subclass controls what the main
            // row shows.
            categoryAdapter!!.setItems(cmsConfigList?.filterNotNull())
            categoryAdapter!!.notifyDataSetChanged()
            // 设置第二行数据（更多分类）
            secondRowItems = secondRow
            if (secondRow.isEmpty()) {
                contentView.categoryMoreRv?.visibility = View.GONE
            } else {
                contentView.categoryMoreRv?.visibility = View.VISIBLE
                categoryMoreAdapter!!.setItems(secondRowItems?.filterNotNull())
                categoryMoreAdapter!!.setSelectedItem(-1)
                categoryMoreAdapter!!.notifyDataSetChanged()
            }
        }

        // 设置二级分类
        if (data != null && !CollectionUtils.isEmpty(data)) {
            // The second level comes from data[0], the first raw entry, whichever row it belongs
            // to.
            val selectConfigData = data[0]!!
            val categories2List = selectConfigData.categories2
            if (CollectionUtils.isEmpty(categories2List)) {
                checkNotNull(contentView.secondCategoryRv)
                this.secondCategoryItems = categories2List
                secondCategoryAdapter!!.setItems(emptyList())
                contentView.secondCategoryRv!!.visibility = View.GONE
            } else {
                checkNotNull(contentView.secondCategoryRv)
                contentView.secondCategoryRv!!.visibility = View.VISIBLE
                // Content-equal lists only refresh the shown items, keeping the adapter's list
                // instance.
                if (categories2List != this.secondCategories) {
                    secondCategoryAdapter!!.setItems(categories2List)
                    this.secondCategoryItems = categories2List
                    secondCategoryAdapter!!.notifyDataSetChanged()
                } else {
                    secondCategoryAdapter!!.refreshAllItems()
                }
            }
        }

        // 设置三级分类
        if (this.secondCategories.isNullOrEmpty() || this.secondCategories!![0] == null
            || this.secondCategories!![0]!!.categories3.isNullOrEmpty()
        ) {
            // Reached when the first tab is missing or has no third level; the first config
            // entry's defaults are used, and if they are null, thirdCategories keeps its previous
            // value.
            if (!cmsConfigList.isNullOrEmpty() && cmsConfigList!![0]!!.defaultCategories3 != null) {
                thirdCategories = cmsConfigList!![0]!!.defaultCategories3
            }
        } else {
            thirdCategories = secondCategories!![0]!!.categories3
        }

        if (thirdCategories == null || thirdCategories!!.isEmpty()) {
            thirdCategoryAdapter!!.setItems(emptyList())
            contentView.thirdRv!!.visibility = View.GONE
        } else {
            thirdCategoryAdapter!!.setItems(thirdCategories!!)
            thirdCategoryAdapter!!.notifyDataSetChanged()
            checkNotNull(contentView.thirdRv)
            contentView.thirdRv!!.visibility = View.VISIBLE
        }

        // 初始化默认选择
        if (!cmsConfigList.isNullOrEmpty()) {
            // The first main-row entry becomes the default first-level selection.
            selectionState.firstKey = cmsConfigList?.get(0)?.key
            selectionState.firstLabel = cmsConfigList?.get(0)?.label
        }

        if (!secondCategories.isNullOrEmpty()) {
            // The first tab becomes the default; its prompt falls back to the default prompt when
            // null.
            selectionState.secondKey = secondCategories?.get(0)?.key
            selectionState.secondLabel = secondCategories?.get(0)?.label
            selectionState.chatPresetPrompt =
                secondCategories?.get(0)?.chatPresetPrompt ?: getDefaultChatPrompt()
        }
    }

    // 恢复选中状态
    protected fun restoreSelection() {
        // First-level items are matched by label, not key.
        val firstLabel: String? = this.selectionState.firstLabel
        var matchFirst = false

        if (firstLabel != null) {
            var index = 0

            val configList = this.cmsConfigList
            if (configList != null) {
                // The loop does not stop at a match, so with duplicate labels each match rebinds
                // and the last one wins.
                for (configData in configList) {
                    if (configData!!.label == firstLabel) {
                        this.categoryAdapter!!.setSelectedItem(index)
                        this.categoryAdapter!!.notifyDataSetChanged()
                        onSelectFirstCategory(configData, true)
                        matchFirst = true
                    }
                    index++
                }
            }

            // The "more" row is searched only when the main row had no match.
            if (!matchFirst && secondRowItems != null) {
                var secondIndex = 0
                for (configData in this.secondRowItems!!) {
                    if (configData!!.label == firstLabel) {
                        this.categoryMoreAdapter!!.setSelectedItem(secondIndex)
                        this.categoryMoreAdapter!!.notifyDataSetChanged()
                        onSelectFirstMoreCategory(configData, true)
                    }
                    secondIndex++
                }
            }
        }

        // 第一层选择可能已更新二级选中信息, 因此在此之后读取
        val secondLabel: String? = this.selectionState.secondLabel
        if (secondLabel != null) {
            val secondList = this.secondCategories
            if (secondList != null) {
                var secondIndex = 0
                for (categories2 in secondList) {
                    // A match also rebinds the third level with isHistory true, so saved
                    // third-level choices are not reset.
                    if (categories2 != null && categories2.label == secondLabel) {
                        selectionState.chatPresetPrompt = categories2.chatPresetPrompt
                        secondCategoryAdapter!!.setSelectedItem(secondIndex)
                        secondCategoryAdapter!!.notifyDataSetChanged()
                        onSelectSecondCategory(categories2, true)
                    }
                    secondIndex++
                }
            }
        }
        selectionState.thirdItems
        // 选中三级分类
        var thirdLabelIndex = 0
        // Each saved third-level item is matched by key in thirdCategories; selectedIndex is
        // increased before the compare, so a match at the third element gives selectedIndex 3 and
        // position 2.
        for (selectedCategory in selectionState.thirdItems) {
            thirdLabelIndex++
            if (thirdCategories != null) {
                var selectedIndex = 0
                for (thirdCategory in thirdCategories!!) {
                    selectedIndex++
                    if (thirdCategory.key == selectedCategory.key) {
                        // Both labels must be non-null, so a saved item with no chosen label
                        // restores nothing.
                        if (thirdCategory.label != null && selectedCategory.selectLabel != null) {
                            // 更新适配器选中
                            thirdCategoryAdapter!!.setSelectedItem(selectedIndex - 1)
                            thirdCategory.selectLabel = selectedCategory.selectLabel
                            // 从后往前查找与选中 label 相同的选项
                            val items = thirdCategory.items
                            var items2: Items? = null
                            if (items != null) {
                                // Walks backward, so with options [a, b, a2] where a and a2 share
                                // the saved label, a2 is chosen.
                                val listIterator = items.listIterator(items.size)
                                while (true) {
                                    if (!listIterator.hasPrevious()) {
                                        break
                                    }
                                    val item = listIterator.previous()
                                    if (item.label == selectedCategory.selectLabel) {
                                        items2 = item
                                        break
                                    }
                                }
                            }
                            if (items2 != null) {
                                thirdCategoryAdapter!!.chooseItem(items2, false)
                            }
                        }
                    }
                }
            }
        }
    }

    // 使用适配器维护的选中信息来获取当前选中数据
    val categoryTextAfterRefresh: AiWriteSelectData
        get() {
            // Rebuilt on every read, and the loop below also writes to the Categories3 objects, so
            // reading this property has side effects.
            selectionState.thirdItems.clear()
            val isCurrentSingleSelect: String? =
                (secondCategoryAdapter?.getSelectedItem() as Categories2?)?.category3SingleSelect
            // Single select applies only when the selected tab's flag is exactly "true"; with no
            // tab selected the multi-select path runs.
            if (isCurrentSingleSelect == "true") {
                // 单选时只取当前选中项
                if (thirdCategoryAdapter != null) {
                    val selectedCategory3 =
                        thirdCategoryAdapter?.getSelectedItem() as Categories3?
                    if (selectedCategory3 != null) {
                        selectionState.thirdItems.add(selectedCategory3)
                    }
                }
            } else {
                // 加入全部三级分类
                selectionState.thirdItems.addAll(thirdCategoryAdapter!!.itemList)
                // 非单选时补全各三级分类的选中状态
                for (category3 in selectionState.thirdItems) {
                    // 仅处理尚未选中的三级分类
                    if (category3.selectLabel.isNullOrEmpty()) {
                        // Fill order: an existing selectItem, then the option whose value equals
                        // default_value, else, for a category with no options, its own label when
                        // isDefaultSelected is "true". For example, default_value "b" with option
                        // values [a, b] picks b's label; a default matching no option leaves both
                        // fields null.
                        if (category3.selectItem != null) {
                            category3.selectLabel = category3.selectItem!!.label
                            category3.default_value = category3.selectItem!!.value
                        } else if (category3.items != null && category3.items!!
                                .isNotEmpty()
                        ) {
                            // With options but an empty default_value, the category stays
                            // unselected.
                            if (!TextUtils.isEmpty(category3.default_value)) {
                                // 如果有默认值
                                var tempItem: Items? = null
                                // 查找与默认值对应的选项
                                for (item in category3.items!!) {
                                    if (item.value == category3.default_value) {
                                        tempItem = item
                                        break
                                    }
                                }
                                category3.selectLabel = tempItem?.label
                                category3.selectItem = tempItem
                            }
                        } else {
                            // 默认选中时使用自身的 label
                            if (TextUtils.equals(category3.isDefaultSelected, "true")) {
                                category3.selectLabel = category3.label
                            }
                        }
                    }
                }
            }
            return selectionState
        }

    open fun onVisibilityChanged(visible: Boolean) {
        // Only becoming visible closes the pop view; hiding leaves it as it is.
        if (visible) {
            dismissPopView()
        }
    }

    abstract fun onInputChanged(str: String?)
}
