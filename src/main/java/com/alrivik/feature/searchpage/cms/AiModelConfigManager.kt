/*
 * Keeps the list of AI search models shown on the search page by merging three built-in defaults
 * with CMS-delivered config through an AiModalityBuilder manager. The singleton registers itself
 * as that manager's listener, so each data change rebuilds modelList. On each rebuild, icon paths
 * are resolved against the CMS resource directory, bundled drawables are restored from the
 * defaults, and the last used tool is marked selected. Readers go through getModels(), which
 * initialises the manager and rebuilds lazily while the list is empty, and every lookup by id or
 * modality searches that list.
 */
package com.alrivik.feature.searchpage.cms

import brarelor.BrareLorStats
import aitool2.AiToolRouter
import datasource.AiToolDataListener
import datasource.AiToolDataModel
import android.text.TextUtils
import cms.CmsConfig
import com.alrivik.brarelor.component.aimode.AiModalityAdapter
import com.alrivik.brarelor.component.aimode.AiModalityBuilder
import com.alrivik.brarelor.component.aimode.AiModalityItem
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig.AiModelItem
import modeconfig.IModeConfig
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class AiModelConfigManager private constructor() : AiToolDataListener<AiModalityItem> {

    companion object {
        /**
         * The holder object defers building the singleton until getInstance() is first called, and
         * JVM class initialisation makes that creation happen once.
         */
        private object InstanceHolder {
            val INSTANCE = AiModelConfigManager()
        }
        @JvmStatic
        fun getInstance() = InstanceHolder.INSTANCE

        /**
         * CMS key under which configResource looks up the remote model config.
         */
        private const val KEY_CMS_MODALITY = "cms_search_page_ai_search_model_config_v2"

        // Local default model configs
        private val DEFAULT_MODELS = mutableListOf<AiModelItem>()
        /**
         * Built-in items keyed by toolId. refreshModels copies drawableRes from here onto any item
         * with the same toolId, so bundled drawables replace whatever the remote config sets.
         */
        private val DEFAULT_MODELS_MAP = mutableMapOf<String, AiModelItem>()
        private const val DEFAULT_PLACEHOLDER = "搜索、提问或输入网址"
        private const val DEFAULT_PLACEHOLDER_HOME = "把问题和任务告诉我"

        /**
         * Fills both collections when the companion is initialised, before any instance exists, so
         * the builder in configManager already receives all three defaults.
         */
        init {
            AiModelItem().also {
                it.toolId = "ai_search"
                // The empty-modality guard in findModelByModality keeps an empty query from
                // matching this item on its modality.
                it.modality = ""
                it.title = "AI搜索"
                it.guideTitle = "嗨！我是小星"
                it.isTab = "0"
                it.drawableRes = "search_page_model_ai_search.png"
                it.inputBarPlaceholder = DEFAULT_PLACEHOLDER
                it.homeSearchBarPlaceholder = DEFAULT_PLACEHOLDER_HOME
                it.guideContent =
                    "我可以帮你搜索答疑、写作画图、分析各种问题，把你的问题告诉我吧～"
            }.also { DEFAULT_MODELS.add(it) }
            AiModelItem().also {
                it.toolId = "ai_deep_think"
                it.modality = "deep_think_light_r1lite"
                it.isOpenSearchDirect = "1"
                it.title = "深度搜索"
                it.selectedTitle = "深度搜索"
                it.guideTitle = "小星·深度搜索"
                it.isTab = "1"
                it.drawableRes = "search_page_model_deep_think.png"
                it.inputBarPlaceholder = "深度搜索模式使用中"
                it.homeSearchBarPlaceholder = DEFAULT_PLACEHOLDER_HOME
                it.guideIcon = "search_page_model_guide_go.png"
                it.guideContent =
                    "深度搜索模式会针对你的提问进行深度分析和推理。给出更为智能、精准、多角度的回答"
            }.also { DEFAULT_MODELS.add(it) }
            AiModelItem().also {
                it.toolId = "ai_deep_think_pro"
                it.modality = "deep_research"
                it.isOpenSearchDirect = "1"
                it.title = "深度研究"
                it.selectedTitle = "深度研究"
                it.guideTitle = "小星·深度研究"
                it.isTab = "1"
                it.drawableRes = "search_page_deep_research.png"
                it.inputBarPlaceholder = "深度研究模式使用中"
                it.homeSearchBarPlaceholder = DEFAULT_PLACEHOLDER_HOME
                it.guideIcon = "search_page_model_guide_go.png"
                it.guideContent =
                    "深度研究使用最强模型进行问题分析研究，给出报告。当前邀测阶段每日可发起3次研究任务"
            }.also { DEFAULT_MODELS.add(it) }

            DEFAULT_MODELS.forEach {
                DEFAULT_MODELS_MAP[it.toolId] = it
            }
        }
    }

    /**
     * Its resource path is the directory that relative icon names are resolved against in
     * refreshModels. It is declared before configManager, which uses it during construction.
     */
    private val configResource = AiModalityAdapter<AiSearchModelConfig>(
        AiSearchModelConfig::class.java, KEY_CMS_MODALITY
    )

    /**
     * Combines the remote config with DEFAULT_MODELS; refreshModels reads the combined items
     * through getItems().
     */
    val configManager = AiModalityBuilder().addModel(configResource).addItems(DEFAULT_MODELS).build()

    private val modelList = CopyOnWriteArrayList<AiModelItem>()

    /**
     * Registering here means every data change rebuilds modelList through onDataChanged.
     */
    init {
        configManager.addListener(this)
    }

    /**
     * Rebuilds modelList from the manager's items, then sets selection and expansion flags on
     * them; it changes the item objects in place rather than copying them.
     */
    private fun refreshModels() {
        modelList.clear()
        configManager.getItems().forEach {
            if (it is AiModelItem) {
                val resourceDir = configResource.getResourcePath() + File.separator
                // Prefixes a relative icon with the resource directory. The startsWith check stops
                // a second refresh from prefixing again, and an empty icon is left as is. For
                // example, "a.png" becomes resourceDir + "a.png" once and then stays that way.
                it.icon = if (TextUtils.isEmpty(it.icon) || it.icon?.startsWith(resourceDir) == true) it.icon else resourceDir + it.icon

                if (!TextUtils.isEmpty(it.guideIcon) && it.guideIcon?.startsWith(resourceDir) != true) {
                    it.guideIcon = resourceDir + it.guideIcon
                }
                // Each guide query shows the model's resolved guide icon, so this has to run after
                // the guideIcon prefixing above.
                it.guideQueryList?.forEach { queryItem ->
                    queryItem.iconPath = it.guideIcon
                }
                DEFAULT_MODELS_MAP[it.toolId]?.let { defaultItem ->
                    it.drawableRes = defaultItem.drawableRes
                }
                modelList.add(it as AiModelItem)
            }
        }
        // With no models there is nothing to select, so the flags from any earlier refresh stay as
        // they were.
        if (modelList.isEmpty()) return

        // Id of the last used tool, taken from IModeConfig when it is available and otherwise from
        // BrareLorStats' record for "search".
        val previousModelId = if (IModeConfig.isAvailable()) {
            IModeConfig.getSelectedModelId()
        } else {
            BrareLorStats.INSTANCE.getLastToolId("search")
        }
        var previouslyModel: AiModelItem? = null
        // Items whose toolId matches are selected and expanded, and all others are deselected, but
        // their isExpand flag is not cleared here.
        configManager.getItems().forEach {
            if (it is AiModelItem) {
                if (TextUtils.equals(previousModelId, it.toolId)) {
                    it.isSelected = true
                    it.isExpand = true
                    previouslyModel = it
                } else {
                    it.isSelected = false
                }
            }
        }
        // Fall back to the first model when the previously selected one is absent.
        val firstModel = previouslyModel ?: modelList.firstOrNull()
        // Remote switch, off by default; when it is on, the chosen model (the previous one or the
        // first) is also expanded.
        val needExpand =  CmsConfig.getBoolean("cms_should_auto_expand_first_model", false)
        if (firstModel != null && needExpand) {
            firstModel.isExpand = true
        }
    }

    /**
     * Ignores the passed items and rebuilds from configManager.getItems().
     */
    override fun onDataChanged(
        manager: AiToolDataModel<AiModalityItem>,
        items: List<AiModalityItem>
    ) {
        refreshModels()
    }

    val isAiModeAvailable: Boolean
        get() = IModeConfig.isAvailable()

    fun isEnabled(): Boolean = true

    /**
     * Whether the home search bar keeps the AI tool the user picked (see AiModeSwitch) rather than
     * the current one. The tree names no remote key for this switch, so it stays at its default,
     * off.
     */
    @Volatile
    private var rememberToolEnabled = false

    fun isRememberToolEnabled(): Boolean = rememberToolEnabled

    fun getDefaultModel(): AiModelItem? {
        return getModels().firstOrNull {
            TextUtils.equals(it.toolId, "ai_search")
        }
    }

    fun getDeepThinkModel(): AiModelItem? {
        return getModels().firstOrNull {
            TextUtils.equals(it.toolId, "ai_deep_think")
        }
    }

    /**
     * Matches on the item's modality field or on the modality AiToolRouter extracts from its url,
     * and the first match in list order wins.
     */
    fun findModelByModality(modality: String?): AiModelItem? {
        if (TextUtils.isEmpty(modality)) return null
        return getModels().find {
            TextUtils.equals(it.modality, modality) ||
                TextUtils.equals(AiToolRouter.extractModality(it.url), modality) }
    }

    /**
     * Falls back to the "ai_search" model for an empty or unknown id, so it returns null only when
     * that model is missing too. For example, getModelById("x") with no tool "x" returns
     * getDefaultModel().
     */
    fun getModelById(id: String?): AiModelItem? {
        if (TextUtils.isEmpty(id)) return getDefaultModel()
        return getModels().find{ TextUtils.equals(it.toolId, id) } ?: getDefaultModel()
    }

    /**
     * Calls configManager.init() on every read but rebuilds only while modelList is empty, so a
     * config with no models triggers a rebuild on each call. It returns the live list, not a copy.
     */
    fun getModels(): List<AiModelItem> {
        configManager.init()
        if (modelList.isEmpty()) {
            refreshModels()
        }
        return modelList
    }

    /** The model with this tool id, or null: unlike [getModelById] there is no fallback. */
    fun findByToolId(id: String?): AiModelItem? {
        if (TextUtils.isEmpty(id)) return null
        return getModels().find { TextUtils.equals(it.toolId, id) }
    }

    /** Same as [findModelByModality]. */
    fun findByModality(modality: String?): AiModelItem? = findModelByModality(modality)

    /** The model marked selected when the models were last built (the last one used), or null. */
    fun getCurrentModel(): AiModelItem? = getModels().firstOrNull { it.isSelected }

    fun hasModel(id: String?): Boolean {
        if (TextUtils.isEmpty(id)) return false
        return getModels().any { TextUtils.equals(it.toolId, id) }
    }

    /**
     * Accepts only a non-null name without a path separator, such as "a.png" but not "dir/a.png".
     */
    fun isValidIconName(name: String?): Boolean {
        return name != null && !name.contains(File.separator)
    }
}
