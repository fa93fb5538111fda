/*
 * Keeps the chat model list that comes from the CMS config under the tag
 * "chat_native_switch_models" and tracks which model item is selected. `setup` must be called
 * first, because every method that needs the cache throws IllegalStateException without it.
 * `observe` reads the current config, registers this object as a listener and sends each shown
 * model to the callback with its chosen item and a new-version flag. `selectItem` and
 * `saveModelVersion` write the user's choices back through the cache, and `stop` clears the state
 * and listener.
 */
package com.alrivik.chat_native.switchmodel

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSData
import com.uc.sdk.cms.listener.DataConfigListener

/**
 * 模型切换 Cache 管理
 */
object ModelSwitchManager : DataConfigListener<QWChatModel> {

    /**
     * 模型自定义 Cache 管理，外部实现
     */
    interface ModelCacheManager {
        fun getSavedVersion(): String?
        fun saveVersion(version: String?)
        fun getSavedModelName(): String?
        fun saveModelName(name: String?)
    }

    /**
     * 外部控制
     */
    private var cacheManager: ModelCacheManager? = null

    /**
     * 设置外部实现的 Cache 管理
     */
    fun setup(cacheManager: ModelCacheManager) {
        this.cacheManager = cacheManager
    }

    /**
     * 模型切换服务使用的模型列表
     */
    var currentModel: QWChatModel? = null
        private set

    /**
     * 用户当前选择的模型
     */
    var currentItem: QWChatModelItem? = null
        private set

    /**
     * Set by observe and cleared by stop; receives the model, the chosen item and whether the
     * model's version differs from the saved one.
     */
    private var selectionCallback: ((QWChatModel?, QWChatModelItem?, Boolean) -> Unit)? = null

    /**
     * 根据保存模型名称选择
     */
    private fun selectModel(model: QWChatModel): Pair<QWChatModelItem?, Boolean> {
        val cache = cacheManager ?: throw IllegalStateException("cacheManager is null")
        currentModel = model
        val savedModelName = cache.getSavedModelName()
        // Priority is saved name, then the item already picked, then the default, then the first;
        // e.g. with saved name "b" and items a (picked) and b, b is chosen.
        currentItem = model.params?.find { it.modelName == savedModelName }
            ?: model.params?.find { it.picked }
                    ?: model.params?.find { it.defaultModel }
                    ?: model.params?.firstOrNull()
        // Marks the chosen item on the model's own items so that it is the only one picked; with
        // null params nothing is chosen.
        model.params?.forEach {
            it.picked = it == currentItem
        }
        val version = model.version
        // Version "2" with saved "1" gives true; saved "2" or an empty version gives false.
        val newUpdate = !(version.isNullOrEmpty() || cache.getSavedVersion() == model.version)
        return currentItem to newUpdate
    }

    fun observe(callback: (QWChatModel?, QWChatModelItem?, Boolean) -> Unit) {
        if (cacheManager == null) throw IllegalStateException("cacheManager is null")
        this.selectionCallback = callback
        // Delivers the config already present before listening, so the callback fires at once when
        // a showable model exists.
        val data = CMSService.getInstance().getDataConfig("chat_native_switch_models", QWChatModel::class.java)
        data?.bizDataList?.firstOrNull()?.let { model ->
            if (model.canShow) {
                val result = selectModel(model)
                callback.invoke(model, result.first, result.second)
            }
        }
        CMSService.getInstance().addDataConfigListener("chat_native_switch_models", this)
    }

    fun stop() {
        currentModel = null
        currentItem = null
        selectionCallback = null
        // The cache manager is kept, so observe can be called again without setup.
        CMSService.getInstance().removeConfigListener("chat_native_switch_models")
    }

    /**
     * 外部调用，持久化保存模型版本
     */
    fun saveModelVersion(chatModel: QWChatModel) {
        val cache = cacheManager ?: throw IllegalStateException("cacheManager is null")
        // Once stored, later selections of this version report no new update.
        cache.saveVersion(chatModel.version)
    }

    /**
     * 模型切换
     */
    fun selectItem(item: QWChatModelItem?) {
        val cache = cacheManager ?: throw IllegalStateException("cacheManager is null")
        // Unlike onDataChanged, this does not invoke the selection callback.
        currentItem = item
        // checked
        currentModel?.params?.forEach {
            it.picked = it == currentItem
        }
        // save
        cache.saveModelName(currentItem?.modelName)
    }

    override fun onDataChanged(bizTag: String?, data: CMSData<QWChatModel>?, saved: Boolean) {
        data?.bizDataList?.firstOrNull()?.let { model ->
            if (model.canShow) {
                val result = selectModel(model)
                selectionCallback?.invoke(model, result.first, result.second)
            }
        }
    }
}
