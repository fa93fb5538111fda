/*
 * Holds the search page's AI writing CMS configuration after filtering it down to the entries,
 * second-level categories, third-level categories and items whose read flag is "1". Data enters in
 * two ways: lazily, when ensureLoaded reads multiData from the base class, or through
 * onMultiDataChanged when the CMS key matches. Both routes go through filterAndStore, which
 * replaces configList and changes the passed config objects in place. preLoadData makes sure the
 * data is loaded, then preloads every entry's icon with Glide on the main thread.
 */
package com.alrivik.chat_native.input.tools.aiwrite.model

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import cms.CmsModelBase
import com.bumptech.glide.Glide
import com.uc.sdk.cms.data.CMSMultiData
import com.alrivik.chat.trace.TraceLogger2
import app.kmp.ScopeHolder
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

private const val KEY_AI_WRITE = "cms_search_page_ai_writer_category_config"

/**
 * 搜索页的Ai写作工具CMS
 */
class ChatAiWriteNativeCmsModel private constructor() :
    CmsModelBase<AiWriteCmsConfigData>(KEY_AI_WRITE, true, AiWriteCmsConfigData::class.java) {

    /**
     * Set only once a non-empty filtered list has been stored, so a missing or empty config is
     * read and filtered again on every ensureLoaded call; updates from onMultiDataChanged never
     * reset it.
     */
    @Volatile
    private var dataLoaded = false

    /**
     * 经过过滤之后，进行本地使用的过滤数据
     */
    private var configList: CopyOnWriteArrayList<AiWriteCmsConfigData>? = null

    fun getConfigList(): CopyOnWriteArrayList<AiWriteCmsConfigData>? {
        ensureLoaded()
        return configList
    }

    /**
     * Returns the stored list without triggering a load, so it stays null until ensureLoaded or a
     * matching data change has run.
     */
    fun getCachedConfigList(): List<AiWriteCmsConfigData>? {
        return configList
    }

    /**
     * 确保配置数据已加载
     * 幂等操作，可多次调用
     */
    fun ensureLoaded() {
        if (!dataLoaded) {
            val startTime = System.currentTimeMillis()
            val data: CMSMultiData<AiWriteCmsConfigData>? = multiData
            filterAndStore(data)
            configList?.let { list ->
                if (list.isNotEmpty()) {
                    dataLoaded = true
                    // 数据有效，标记为已加载
                }
            }
            TraceLogger2.i("ChatAiWrite", "init data finish, time = ${System.currentTimeMillis() - startTime}, count =${data?.bizDataList?.size}")
        } else {
            TraceLogger2.i("ChatAiWrite", "init over no need ${configList?.size}")
        }
    }

    private fun filterAndStore(data: CMSMultiData<AiWriteCmsConfigData>?) {
        // A null or empty bizDataList goes to the run branch and leaves the previously stored
        // configList untouched.
        data?.bizDataList.takeIf { !it.isNullOrEmpty() }?.let { cmsList ->
            val mDataList = mutableListOf<AiWriteCmsConfigData>()
            cmsList.forEach { item ->
                if (TextUtils.equals(item?.chatRead, "1")) {
                    mDataList.add(item)
                    filterCategories(item)
                } else {
                    Log.e("ChatAiWrite", "filterData: ${item?.label}")
                }
            }
            Logger2.log("ChatAiWrite", "mDataList size =${mDataList.size}, cms data size = ${cmsList.size}}")
            // If no entry passes the filter, the unfiltered list from data() is used instead;
            // those entries never went through filterCategories, so their categories stay
            // unfiltered.
            if (mDataList.isEmpty()) {
                data()?.bizDataList?.let {
                    mDataList.addAll(it)
                }
            }
            // A new list is assigned rather than clearing the old one, so callers already holding
            // the previous list keep their snapshot.
            configList = CopyOnWriteArrayList()
            configList?.addAll(mDataList)
        } ?: run {
            Logger2.log("ChatAiWrite", "mDataList == null")
        }
    }


    fun preLoadData(context: Context) {
        ensureLoaded()
        // The coroutine is only launched here, so the log below runs before any icon has been
        // preloaded.
        ScopeHolder.getScope().launch {
            withContext(Dispatchers.Main) {
                configList?.forEach { item ->
                    if (context is Activity && context.isDestroyed) {
                        return@withContext
                    }
                    Glide.with(context).load(item.icon).preload()
                }
            }
        }
        TraceLogger2.i("ChatAiWrite", "preLoadData finish")
    }

    override fun onMultiDataChanged(
        key: String?,
        data: CMSMultiData<AiWriteCmsConfigData>?,
        fromCache: Boolean
    ) {
        super.onMultiDataChanged(key, data, fromCache)
        // Data for other keys is passed to the base class but not filtered or stored here, whether
        // or not it came from cache.
        if(key == KEY_AI_WRITE) {
            filterAndStore(data)
        }
    }


    companion object {
        /**
         * The only instance, because the constructor is private.
         */
        val instance: ChatAiWriteNativeCmsModel = ChatAiWriteNativeCmsModel()

        /**
         * Example: a categories2 entry with read flag "1" and empty categories3 takes
         * defaultCategories3. A categories3 with a null or "1" flag is kept, and its items [a "1",
         * b "0", c null] become [a]. A categories3 whose items is null keeps null. Default
         * Categories3 objects shared between categories2 entries have their items replaced in
         * place, so all of those entries see the same filtered items.
         */
        private fun filterCategories(data: AiWriteCmsConfigData) {
            data.categories2?.let { category2List ->
                val categories2List = ArrayList<Categories2>()
                category2List.forEach { categories2 ->
                    if (TextUtils.equals(categories2.chatRead, "1")) {
                        categories2List.add(categories2)
                        if (categories2.categories3.isNullOrEmpty() && data.defaultCategories3 != null) {
                            categories2.categories3 = data.defaultCategories3
                        }
                        categories2.categories3?.let { categories3List ->
                            val categories3List2 = ArrayList<Categories3>()
                            categories3List.forEach { categories3 ->
                                if (categories3.chatRead == null || TextUtils.equals(
                                        categories3.chatRead,
                                        "1"
                                    )
                                ) {
                                    categories3List2.add(categories3)
                                    val filterItem = ArrayList<Items>()
                                    categories3.items?.let { items ->
                                        items.forEach { item ->
                                            if (TextUtils.equals(item.chat_read, "1")) {
                                                filterItem.add(item)
                                            }
                                        }
                                        categories3.items = filterItem
                                    }
                                }
                            }
                            categories2.categories3 = categories3List2
                        }

                    }
                }
                data.categories2 = categories2List
            }
        }
    }
}
