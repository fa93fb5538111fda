/*
 * Drives a three-level category picker for an AI writing tool and turns the user's picks into a
 * request payload. init builds four list adapters once, attaches them to the view's lists, and
 * fills them from the CMS config, which is split into a top row and a "more" list. Picking a
 * first-level entry fills the second level, and picking a second-level entry fills the third level
 * of templates. The current choice lives in writeParams: buildRequestJson serializes it, and
 * showWithSupplement refills it from an earlier payload before restoreSelection replays it on the
 * lists. init must run before the other methods, since they dereference the adapters with !!.
 */
package com.alrivik.chat_native.input.tools.aiwrite

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteCmsConfigData
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteSelectData
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories2
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories3
import com.alrivik.chat_native.input.tools.aiwrite.model.ChatAiWriteNativeCmsModel
import com.alrivik.chat_native.input.tools.aiwrite.model.Items
import com.alrivik.chat_native.input.tools.aiwrite.pop.AiToolCategoryPopView
import categoryselect.CategoryListAdapter
import categoryselect.CmsAiWriteListAdapter
import categoryselect.SecondCategoryListAdapter
import app.log.FallbackDelegatingLogger
import app.chat.report.ChatInputReporter
import track.InputFlowContract
import weakref.CollectionUtils
import java.lang.ref.WeakReference
import java.util.Collections

class ChatAiWritePresenter(
    internal val mAiWriteView: ChatAiWriteView,
    val mInputReport: ChatInputReporter
) : AiWriteBase() {

    internal var popView: AiToolCategoryPopView? = null

    // 各层适配器
    private var categoryAdapter: CmsAiWriteListAdapter? = null
    private var categoryMoreAdapter: CmsAiWriteListAdapter? = null
    private var secondCategoryAdapter: SecondCategoryListAdapter? = null
    /**
     * Its itemList is the source of the templates that prepareWriteParams sends to the server.
     */
    internal var thirdCategoryAdapter: CategoryListAdapter? = null
    //第一层的顶部选项
    private var firstRowItems: List<AiWriteCmsConfigData>? = null

    //更多列表中的一级选项
    private var secondRowItems: List<AiWriteCmsConfigData>? = null

    //二级目录数据
    private var secondCategories: List<Categories2>? = null

    //三级目录数据
    private var thirdCategories: List<Categories3>? = null

    internal var selectedPosition = 0
    /**
     * Set at the end of init, so repeated calls, including every showWithSupplement, skip adapter
     * setup and config loading.
     */
    private var dataLoaded = false
    /**
     * Weak, so the presenter does not keep the popup alive. updatePopView and onVisibilityChanged
     * do nothing once the popup has been collected.
     */
    internal var popViewRef: WeakReference<AiToolCategoryPopView>? = null

    //当前选择的写作参数
    internal var writeParams = AiWriteSelectData(
        "作文",
        "",
        "",
        "",
        "帮我写作，主题是：{用户输入内容}",
        arrayListOf()
    )

    /**
     * Requires init to have run, since thirdCategoryAdapter is dereferenced with !!.
     */
    fun prepareWriteParams(): AiWriteSelectData {
        // Replacing rather than merging drops any templates parsed from a supplement, so the
        // adapter's current items become the only source.
        writeParams.templates.clear()
        writeParams.templates.addAll(thirdCategoryAdapter!!.itemList)
        // 确保 selectLabel 与 selectItem 一致，兜底 default_value 命中
        writeParams.templates.forEach { template ->
            if (template.selectLabel.isNullOrEmpty()) {
                when {
                    // An explicit choice wins: its label becomes the shown label and its value
                    // becomes default_value.
                    template.selectItem != null -> {
                        template.selectLabel = template.selectItem!!.label
                        template.default_value = template.selectItem!!.value
                    }
                    // Otherwise the default is looked up among the options. For example,
                    // default_value "b" with options a and b selects b. No match leaves selectItem
                    // and selectLabel null, so buildRequestJson skips that template.
                    !template.items.isNullOrEmpty() && !TextUtils.isEmpty(template.default_value) -> {
                        val item = template.items!!.find { it.value == template.default_value }
                        template.selectItem = item
                        template.selectLabel = item?.label
                    }
                }
            }
        }
        return writeParams
    }

    /** 构建发送给服务端的 JSON 字符串 */
    fun buildRequestJson(): String {
        // The top-level keys are the same ones parseSupplementJson reads back, so the string can
        // make a round trip through showWithSupplement.
        val json = JSONObject()

        json.put("ai_write_subject", writeParams.subject)
        json.put("category_1_label", writeParams.category1Label)
        json.put("ai_write_sec_subject", writeParams.secondSubject)
        json.put("category_2_label", writeParams.category2Label)
        json.put("preset_prompt", writeParams.presetPrompt)

        //兜底
        writeParams.secondSubject?.let { json.put("ai_write_sec_subject", it) }
        writeParams.category2Label?.let { json.put("category_2_label", it) }

        val jsonArray = JSONArray()

        // Rebuilds the templates from the third-level adapter, so the array reflects what is on
        // screen.
        prepareWriteParams()
        writeParams.templates.forEach { template ->
            // 没有选中项的模板不加入数组
            val item = template.selectItem ?: return@forEach

            // The count template is also lifted to a top-level ai_write_count key holding the
            // chosen value, in addition to its array entry.
            if (TextUtils.equals(template.key, "ai_write_count")) {
                json.put("ai_write_count", item.value)
            }

            // Each entry pairs the template key with the chosen option. For example, key k with
            // option (label L, value v) gives sec_sub_code k, thd_sub_code v and thd_sub_label L.
            jsonArray.add(
                JSONObject().apply {
                    put("sec_sub_code", template.key)
                    put("thd_sub_code", item.value)
                    put("thd_sub_label", item.label)
                }
            )
        }

        json.put("ai_write_template", jsonArray)
        return json.toJSONString()
    }

    fun init() {
        // Second and later calls return here, so the adapters keep their state and the config is
        // not applied again.
        if (dataLoaded) {
            return
        }

        // 初始化一级适配器
        if (categoryAdapter == null) {
            // The top-row list and the more list share an adapter type but get different listener
            // classes, each given this presenter.
            categoryAdapter = CmsAiWriteListAdapter()
            mAiWriteView.categoryRv!!.adapter = categoryAdapter
            categoryAdapter!!.setSelectChangeListener(AiWriteItemClickListener(this))
        }
        if (categoryMoreAdapter == null) {
            categoryMoreAdapter = CmsAiWriteListAdapter()
            mAiWriteView.categoryMoreRv!!.adapter = categoryMoreAdapter
            categoryMoreAdapter!!.setSelectChangeListener(AiWriteDataClickListener(this))
        }

        //初始化二级适配器
        if (secondCategoryAdapter == null) {
            secondCategoryAdapter = SecondCategoryListAdapter()
            mAiWriteView.secondCategoryRv!!.adapter = secondCategoryAdapter
            secondCategoryAdapter!!.setSelectChangeListener(AiWriteCategory2ClickListener(this))
        }

        //初始化三级适配器
        if (thirdCategoryAdapter == null) {
            thirdCategoryAdapter = CategoryListAdapter()
            mAiWriteView.thirdRv!!.adapter = thirdCategoryAdapter
            thirdCategoryAdapter!!.setSelectChangeListener(
                AiWriteCategoryClickListener(this)
            )
        }

        // A third-level list kept from earlier is reattached before config loading may replace it.
        thirdCategories?.let { thirdCategoryAdapter!!.setItems(it) }

        //加载数据（优先使用缓存）
        if (firstRowItems == null || firstRowItems!!.isEmpty()) {
            // Cached config is preferred when it is non-empty. Otherwise getConfigList is called
            // and its result applied even if null, in which case applyCmsConfig leaves the first
            // two levels untouched.
            if (ChatAiWriteNativeCmsModel.instance.getCachedConfigList() != null
                && ChatAiWriteNativeCmsModel.instance.getCachedConfigList()?.isEmpty() != true
            ) {
                applyCmsConfig(ChatAiWriteNativeCmsModel.instance.getCachedConfigList())
                ChatAiWriteNativeCmsModel.instance.getCachedConfigList()?.size
            } else {
                val configList = ChatAiWriteNativeCmsModel.instance.getConfigList()
                applyCmsConfig(configList)
                configList?.size
            }
        }

        InputFlowContract.getTrackClient().trace("smart_writing")
            .stage("t_load_data")

        // Set only after the adapters exist and the config is applied; after that, the view
        // receives this presenter.
        dataLoaded = true
        mAiWriteView.setPresenter(this)
        FallbackDelegatingLogger.log("ChatAiWritePresenter", "init ChatAiWritePresenter")
    }

    fun onVisibilityChanged(visible: Boolean) {
        // Any open popup is dismissed on every call, whatever visible holds.
        val pop = popViewRef?.get()
        pop?.dismiss(true)
    }

    /**
     * Expects all four adapters to exist, which init guarantees by building them before calling
     * this.
     */
    private fun applyCmsConfig(configList: List<AiWriteCmsConfigData>?) {
        if (configList != null) {
            val firstRowList = mutableListOf<AiWriteCmsConfigData>()
            val moreList = mutableListOf<AiWriteCmsConfigData>()
            // Entries with any other displayRow appear in neither list.
            configList.forEach { data ->
                when (data.displayRow) {
                    "1" -> firstRowList.add(data)
                    "2" -> moreList.add(data)
                    else -> {

                    }
                }
            }

            firstRowItems = firstRowList
            categoryAdapter!!.setItems(firstRowItems)
            categoryAdapter!!.notifyDataSetChanged()

            secondRowItems = moreList
            categoryMoreAdapter!!.setItems(secondRowItems)
            //点更多选中态先重置
            categoryMoreAdapter!!.setSelectedItem(-1)
            categoryMoreAdapter!!.notifyDataSetChanged()
        }

        configList?.takeUnless {
            CollectionUtils.isEmpty(it)
        }?.let { configs ->
            // 根据一级分类更新二级分类
            val firstConfig = configs[0]
            // Uses the first entry of the whole config list, whatever its displayRow, so it need
            // not be the first item of the top row.
            val secondCategories = firstConfig!!.categories2
            // An empty second level clears and hides the list but leaves the secondCategories
            // field as it was, and the third-level step below reads that field.
            if (CollectionUtils.isEmpty(secondCategories)) {
                checkNotNull(mAiWriteView.secondCategoryRv)
                // 清空二级分类数据
                secondCategoryAdapter!!.setItems(Collections.emptyList())
                mAiWriteView.secondCategoryRv!!.setVisibility(View.GONE)
            } else {
                checkNotNull(mAiWriteView.secondCategoryRv)
                mAiWriteView.secondCategoryRv!!.setVisibility(View.VISIBLE)
                // The field is replaced only when the new list differs from it; an equal list is
                // just redrawn.
                if (secondCategories != this.secondCategories) {
                    secondCategoryAdapter!!.setItems(secondCategories)
                    this.secondCategories = secondCategories
                    secondCategoryAdapter!!.notifyDataSetChanged()
                } else {
                    // 数据未变化，仅刷新显示
                    secondCategoryAdapter!!.refreshAllItems()
                }
            }
        }

        // 基于secondCategories更新thirdCategories
        if (secondCategories == null || secondCategories!!.isEmpty() || secondCategories!![0] == null
            || secondCategories!![0].categories3 == null || secondCategories!![0].categories3!!.isEmpty()
        ) {
            // The third level follows the first entry of the secondCategories field. A null or
            // empty link anywhere in that chain hides the list.
            thirdCategoryAdapter!!.setItems(Collections.emptyList())
            mAiWriteView.thirdRv!!.visibility = View.GONE
        } else {
            thirdCategories = secondCategories!![0].categories3
            thirdCategoryAdapter!!.setItems(thirdCategories!!)
            thirdCategoryAdapter!!.notifyDataSetChanged()
            checkNotNull(mAiWriteView.thirdRv)
            mAiWriteView.thirdRv!!.visibility = View.VISIBLE
        }

        // 兜底初始化writeParams
        firstRowItems?.takeIf { it.isNotEmpty() }?.let {
            // The first-level defaults come from the first top-row entry, not from configs[0]. The
            // second-level defaults below come from the field's first entry, with the built-in
            // prompt used when that entry has none.
            writeParams.subject = it[0]?.key
            writeParams.category1Label = it[0]?.label
        }
        secondCategories?.takeIf { it.isNotEmpty() }?.let {
            writeParams.secondSubject = it[0]?.key
            writeParams.category2Label = it[0]?.label
            writeParams.presetPrompt = it[0]?.chatPresetPrompt
                ?: "帮我写作，主题是：{用户输入内容}"
        }
    }

    /** 根据 writeParams 还原 UI 选中态 */
    private fun restoreSelection() {
        // Matching is by label, not key, so if two entries share a label, both match and the last
        // one processed decides the final state.
        val params = writeParams

        // 1. 还原一级 UI 选中（先 top row，兜底 second row）
        params.category1Label?.let { targetLabel ->
            var restored = false

            // The top row is searched first. A match clears the more list and rebuilds the second
            // level with notify true.
            firstRowItems?.forEachIndexed { index, item ->
                if (item.label == targetLabel) {
                    categoryAdapter!!.setSelectedItem(index)
                    categoryAdapter!!.notifyDataSetChanged()
                    onCategoryMoreSelected(item, true)
                    restored = true
                }
            }

            // The more list is only consulted when no top-row label matched.
            if (!restored) {
                secondRowItems?.forEachIndexed { index, item ->
                    if (item.label == targetLabel) {
                        categoryMoreAdapter!!.setSelectedItem(index)
                        categoryMoreAdapter!!.notifyDataSetChanged()
                        // notify=true keeps selectFirstCategory from resetting writeParams'
                        // second-level fields to its first entry before step 2 reads
                        // params.category2Label.
                        onCategorySelected(item, true)
                    }
                }
            }
        }
        // 2. 还原二级 UI 选中
        params.category2Label?.let { targetLabel ->
            secondCategories?.forEachIndexed { index, item ->
                if (item?.label == targetLabel) {
                    // secondCategories here is the list that selectFirstCategory just installed,
                    // so only labels under the restored first level can match. The prompt is taken
                    // from the match because parseSupplementJson does not read one.
                    writeParams.presetPrompt = item.chatPresetPrompt

                    secondCategoryAdapter!!.setSelectedItem(index)
                    secondCategoryAdapter!!.notifyDataSetChanged()
                    // selectSecondCategory resets the third level and clears its selection, which
                    // is why step 3 must come after this step.
                    selectSecondCategory(item, true)
                }
            }
        }

        // 3. 还原三级 UI 选中
        writeParams.templates.forEach { saved ->
            thirdCategories?.forEachIndexed { index, item ->
                if (item.key == saved.key &&
                    item.label != null &&
                    saved.selectItem != null
                ) {
                    // A saved template is matched to the on-screen one by key, and its saved
                    // option is reapplied with false passed to chooseItem.
                    thirdCategoryAdapter!!.setSelectedItem(index)
                    thirdCategoryAdapter!!.chooseItem(saved.selectItem!!, false)
                }
            }
        }
    }

    /**
     * When notify is null or true, writeParams' second-level fields are left alone; only false
     * copies the first second-level entry into them.
     */
    private fun selectFirstCategory(categoryData: AiWriteCmsConfigData?, notify: Boolean?) {
        secondCategories = categoryData?.categories2

        categoryData?.categories2?.let { categories ->
            mAiWriteView.secondCategoryRv!!.visibility = View.VISIBLE
            mAiWriteView.mMiddleLineView!!.visibility = View.VISIBLE
            secondCategoryAdapter!!.setItems(categories)
            secondCategoryAdapter!!.notifyDataSetChanged()
            // The first entry is shown as selected and the list is scrolled back to the top.
            secondCategoryAdapter!!.setSelectedItem(0)
            mAiWriteView.secondCategoryRv!!.scrollToPosition(0)

            if (categoryData.categories2!!.size > 0) {
                if (notify == false) {
                    writeParams.secondSubject = categoryData.categories2!![0].key
                    writeParams.category2Label = categoryData.categories2!![0].label
                    writeParams.presetPrompt = categoryData.categories2!![0].chatPresetPrompt
                }
                selectSecondCategory(categoryData.categories2!![0], notify)
            } else {
                // An empty second-level list keeps that list visible but clears and hides the
                // third level.
                thirdCategoryAdapter!!.setItems(Collections.emptyList())
                mAiWriteView.thirdRv!!.visibility = View.GONE
            }
        } ?: run {
            // 清空所有二级、三级数据
            thirdCategoryAdapter!!.setItems(Collections.emptyList())
            // A null categories2 hides both lower levels and the divider.
            secondCategoryAdapter!!.setItems(Collections.emptyList())
            mAiWriteView.secondCategoryRv!!.visibility = View.GONE
            mAiWriteView.thirdRv!!.visibility = View.GONE
            mAiWriteView.mMiddleLineView!!.visibility = View.GONE
        }
        // categoryData and its placeholder must be non-null, because !! throws otherwise. This
        // runs after selectSecondCategory, so the first-level placeholder is the hint left
        // showing.
        mAiWriteView.setHint(categoryData?.placeholder!!)
        // Any open popup is closed after the lists change.
        updatePopView()
    }

    // 一级列表选中时调用，清除更多列表的选中态
    @SuppressLint("NotifyDataSetChanged")
    internal fun onCategoryMoreSelected(categoryData: AiWriteCmsConfigData?, notify: Boolean?=false) {
        // The index -1 means no selection.
        categoryMoreAdapter!!.setSelectedItem(-1)
        categoryMoreAdapter!!.notifyDataSetChanged()
        selectFirstCategory(categoryData, notify)
    }

    // 更多列表选中时调用，清除一级列表的选中态
    internal fun onCategorySelected(item: AiWriteCmsConfigData?, notify: Boolean?=false) {
        // Mirrors onCategoryMoreSelected, but clears the top row instead of the more list.
        categoryAdapter!!.setSelectedItem(-1)
        categoryAdapter!!.notifyDataSetChanged()
        selectFirstCategory(item, notify)
    }

    // 二级选项选中
    internal fun selectSecondCategory(categories2: Categories2?, notify: Boolean? =false) {
        // 更新thirdCategories
        thirdCategories = categories2?.categories3
        // categories2 and its placeholder must be non-null here.
        mAiWriteView.setHint(categories2?.placeholder!!)

        // 当三级分类为空时，不显示thirdRv
        if (categories2!!.categories3 == null || categories2.categories3!!.isEmpty()) {
            mAiWriteView.thirdRv!!.visibility = View.GONE
            thirdCategoryAdapter!!.setItems(Collections.emptyList())
        } else {
            mAiWriteView.thirdRv!!.visibility = View.VISIBLE
            thirdCategoryAdapter!!.setItems(categories2.categories3)
            thirdCategoryAdapter!!.notifyDataSetChanged()
            mAiWriteView.thirdRv!!.scrollToPosition(0)
            // Clears the options chosen under the previous second level; writeParams is not
            // changed here.
            thirdCategoryAdapter!!.clearSelection()
        }

        updatePopView()
    }

    /**
     * 解析补充数据并还原选择框的选中态。
     *
     * 补充数据中读取的键：
     * - category_1_label：一级选项的展示文案
     * - category_2_label：二级选项的展示文案
     * - ai_write_subject：一级选项的编码
     * - ai_write_sec_subject：二级选项的编码
     * - ai_write_template：模板映射数组，元素含 sec_sub_code、thd_sub_code、thd_sub_label
     */
    fun showWithSupplement(supplement: String?, fromInit: Boolean) {
        // init is idempotent through dataLoaded, so the config is only loaded on the first show.
        init()

        // 解析补充数据并同步 UI 选中态
        try {
            // A null or empty supplement keeps the current writeParams and selection.
            if (!TextUtils.isEmpty(supplement)) {
                parseSupplementJson(supplement)
                restoreSelection()
            }
        } catch (e: Exception) {
            // A malformed supplement is only logged, and the view is still shown with whatever
            // state parsing had reached.
            FallbackDelegatingLogger.log("ChatAiWritePresenter", "inputSupplement error $e")
        }
        mAiWriteView.show(fromInit)
    }

    private fun parseSupplementJson(supplement: String?) {
        // Each key read replaces its field even when the key is missing; an absent key sets the
        // field to null, which skips that restore step.
        val json = JSON.parseObject(supplement)
        writeParams.category1Label = json?.getString("category_1_label")
        writeParams.category2Label = json?.getString("category_2_label")
        writeParams.subject = json?.getString("ai_write_subject")
        writeParams.secondSubject = json?.getString("ai_write_sec_subject")

        val templateArray = json?.getJSONArray("ai_write_template")
        // Parsed templates are appended to the existing ones, and only elements that are JSON
        // objects are used.
        templateArray?.forEach { item ->
            if (item is JSONObject) {
                // Only the key and the chosen option carry data. restoreSelection matches on the
                // key and reuses the option.
                val template = Categories3(
                    "",
                    "",
                    item.getString("sec_sub_code"),
                    "",
                    "",
                    null,
                    "",
                    "",
                    Items(
                        "1",
                        item.getString("thd_sub_label"),
                        item.getString("thd_sub_code"),
                        "true"
                    ),
                    "true"
                )

                writeParams.templates.add(template)
            }
        }

    }

    /**
     * Closes the popup only when it still exists and is showing.
     */
    fun updatePopView() {
        val pop = popViewRef?.get()
        if (pop != null && pop.isShowing) {
            pop.dismiss(true)
        }
    }
}
