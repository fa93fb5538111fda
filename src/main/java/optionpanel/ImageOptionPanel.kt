/*
 * Keeps a vertical container filled with the option views of the model selected in
 * modelOptionView, and writes option parameters back into those views. A forever observer on the
 * selected position calls rebuildOptions. That method looks the model up in AgentRegistry, reuses
 * or creates one view per option key from a per-model cache, and re-adds them to the container in
 * config order. applyParams pushes icon, seekbar, toggle and extra values into the cached views of
 * the model named in the params. New views are all wired to the shared listener.
 */
package optionpanel

import ai.agent.config.OptionConfig
import ai.agent.config.AgentRegistry
import agentconfig.OptionParams
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.talvovex.wellevex2.tab.image.option.ImageAspectOptionView
import com.talvovex.wellevex2.tab.image.option.ModelOptionView
import com.talvovex.wellevex2.tab.image.option.ToggleOptionView
import com.talvovex.wellevex2.tab.image.option.VisualControlOptionView
import com.bririlin.kmp_ai_studio.create.agent.OptionItemType
import app.lookup.ActionHandler
import optionview.OptionView

/**
 * 图片编辑模型编辑参数面板管理类。
 * 持有 LinearLayout 容器，管理按模型分类缓存的 OptionView。
 * 外部只需调用 [container]、[applyParams] 即可。
 */
internal class ImageOptionPanel(
    private val context: Context,
    private val paramsProvider: ActionHandler?,
    private val modelOptionView: ModelOptionView,
    private val listener: AgentParamsListener,
) {

    /** 参数面板容器，由外部挂载到布局中。 */
    val container: LinearLayout = LinearLayout(context).apply {
        orientation  = LinearLayout.VERTICAL
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    /**
     * 按模型维度缓存各参数项的 OptionView。
     *
     * 结构：modelKey → (optionKey → OptionView)
     *
     *   modelKey    模型 key。
     *   optionKey   参数项 key，来自配置，例如：
     *               "size"   → ImageAspectOptionView（图片比例）
     *               "beauty" → VisualControlOptionView（美化调节）
     *               "turbo"  → ToggleOptionView（开关）
     */
    val optionViewCache: MutableMap<String, MutableMap<String, OptionView>> = mutableMapOf()

    /**
     * observeForever binds this observer to no lifecycle, so it keeps firing until removeObserver
     * is called with this same instance.
     */
    private val selectedPosObserver = Observer<Int> { position ->
        rebuildOptions(position)
    }

    init {
        // 监听模型选中位置变化，并按当前选中位置立即构建
        modelOptionView.selectedPosLiveData.observeForever(selectedPosObserver)
        // Builds at once if a position is already set; a null value waits for the first change.
        modelOptionView.selectedPosLiveData.value?.let { rebuildOptions(it) }
    }

    private fun rebuildOptions(position: Int) {
        // Returns without touching the container when the registry, the entry or its key is null.
        val modelInfo = AgentRegistry.agents?.get(position) ?: return
        val modelKey   = modelInfo.key ?: return
        // Checked before getOrPut, because getOrPut adds the key and would hide that this is the
        // model's first build.
        val isNewModel = !optionViewCache.containsKey(modelKey)
        val cache = optionViewCache.getOrPut(modelKey) { mutableMapOf() }
        container.removeAllViews()
        modelInfo.optionList?.forEach { option ->
            val cachedView = option.key?.let { cache[it] }
            if (cachedView != null) {
                // Cached size views are refreshed before being shown again, while other types are
                // re-added as they are.
                if (cachedView is ImageAspectOptionView) cachedView.refresh()
                container.addView(cachedView.view)
            } else {
                // Types that createOptionView does not handle come back null and are left out.
                val view = createOptionView(modelKey, option, listener)
                if (view != null) {
                    cache[option.key ?: ""] = view
                    container.addView(view.view)
                }
            }
        }

        // 首次构建该模型的参数视图时，从 modelOptionView 获取当前参数并回显
        if (isNewModel) {
            modelOptionView.currentOptionParams?.let { applyParams(it) }
        }
    }

    fun applyParams(params: OptionParams) {
        val modelKey = params.name ?: return
        // Params for a model that has never been built find no cache and are dropped.
        val modelCache = optionViewCache[modelKey] ?: return
        params.icon?.let {
            (modelCache["size"] as? ImageAspectOptionView)?.applySize(it)
        }
        params.seekBarValues?.let {
            (modelCache["beauty"] as? VisualControlOptionView)?.applyValues(it)
        }
        params.toggleOn?.let {
            (modelCache["turbo"] as? ToggleOptionView)?.applyToggle(it)
        }
        // Each extra goes to the view cached under its type key; null values and keys with no view
        // are skipped.
        params.extras?.forEach { (type, value) ->
            modelCache[type]?.applyValue(value ?: return@forEach)
        }
    }

    private fun createOptionView(modelKey: String, option: OptionConfig, listener: AgentParamsListener): OptionView? {
        return when (option.type) {
            OptionItemType.ICON_SELECT.value -> ImageAspectOptionView(context, paramsProvider, "ai_image", modelKey, option).apply {
                setModelView(modelOptionView)
                setAgentParamsChangedListener(listener)
            }
            OptionItemType.EXPAND_SUB_OPTION_SEEKBAR.value -> VisualControlOptionView(context, paramsProvider, modelKey, option).apply {
                setAgentParamsChangedListener(listener)
            }
            OptionItemType.TOGGLE.value -> ToggleOptionView(context, paramsProvider, modelKey, option).apply {
                setAgentParamsChangedListener(listener)
            }
            else -> null
        }
    }
}
