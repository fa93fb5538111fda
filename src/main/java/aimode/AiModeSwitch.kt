package aimode

import android.text.TextUtils
import com.alrivik.feature.searchpage.cms.AiModelConfigManager
import modeconfig.IModeConfig

/**
 * The AI tool of the search box: whether AI mode is offered, the tool the user picked last
 * (kept across restarts by IModeConfig) and the tool of the search page now open.
 */
object AiModeSwitch {

    private const val DEFAULT_TOOL_ID = "ai_search"

    /** The tool of the search page now open; "" until one is set. */
    @Volatile
    private var currentToolId: String = ""

    /** The remembered tool, read once from the preferences and then kept here. */
    @Volatile
    private var savedToolId: String? = null

    @Volatile
    private var savedLoaded = false

    /** Whether AI mode is offered in the search box. */
    @JvmStatic
    fun isEnabled(): Boolean = IModeConfig.isAvailable()

    /** Reads the remembered tool ahead of the first search page (startup preload). */
    @JvmStatic
    fun preload() {
        loadSaved()
    }

    @JvmStatic
    fun hasSavedToolId(): Boolean = !TextUtils.isEmpty(loadSaved())

    /** The tool picked last, or "" when none was remembered. */
    @JvmStatic
    fun getSavedToolId(): String = loadSaved() ?: ""

    /** Remembers the tool as the user's pick. */
    @JvmStatic
    fun saveToolId(toolId: String?) {
        savedToolId = toolId
        savedLoaded = true
        IModeConfig.setSelectedModelId(toolId)
    }

    /** A search opened with "cache=1" keeps its tool as the remembered pick. */
    @JvmStatic
    fun cacheToolId(toolId: String?) {
        if (!TextUtils.isEmpty(toolId)) {
            saveToolId(toolId)
        }
    }

    /**
     * The tool a search in AI mode starts with: the remembered one while the model list still
     * has it, else the default model's.
     */
    @JvmStatic
    fun getDefaultToolId(): String {
        val saved = loadSaved()
        if (!TextUtils.isEmpty(saved) && AiModelConfigManager.getInstance().hasModel(saved)) {
            return saved!!
        }
        return AiModelConfigManager.getInstance().getDefaultModel()?.toolId ?: DEFAULT_TOOL_ID
    }

    /** The entry (tool) the home search box shows in AI mode. */
    @JvmStatic
    fun getSearchEntry(): String = getDefaultToolId()

    @JvmStatic
    fun getToolId(): String = currentToolId

    @JvmStatic
    fun setToolId(toolId: String?) {
        currentToolId = toolId ?: ""
    }

    private fun loadSaved(): String? {
        if (!savedLoaded) {
            savedToolId = IModeConfig.getSelectedModelId()
            savedLoaded = true
        }
        return savedToolId
    }
}
