/*
 * Builds and swaps the option controls shown for the model currently picked in the given
 * ModelOptionView, inside one vertical LinearLayout. Each time the selected position changes,
 * rebuildOptions looks up that model in MivoViaModelRegistry and fills the container from the
 * model's option list. Views are cached per model key and then per option name, so switching back
 * to a model reuses its views and their current state. applyParams pushes stored values into a
 * model's cached views, and runs on its own only on a model's first build. The last size view seen
 * is kept so that a resolution box can update it.
 */
package app.option

import optionpanel.AgentParamsListener
import ai.agent.config.OptionConfig
import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.mivovia.model.MivoViaModelRegistry
import app.lookup.ActionHandler
import com.talvovex.wellevex2.tab.image.option.ImageAspectOptionView
import com.talvovex.wellevex2.tab.image.option.ModelOptionView
import com.talvovex.wellevex2.tab.video.WelleVex2VideoFuncDetailWidget
import com.talvovex.wellevex2.tab.video.option.VideoDubbingOptionView
import com.talvovex.wellevex2.tab.video.option.VideoRoundOptionBaseView
import com.bririlin.kmp_ai_studio.create.agent.OptionItemType
import com.bririlin.kmp_ai_studio.create.agent.VideoOptionItemType
import optionview.OptionView

class OptionPanel(
    private val context: Context,
    private val dataSource: ActionHandler?,
    private val modelOptionView: ModelOptionView,
    private val listener: AgentParamsListener,
) {

    /**
     * Width matches the parent and height wraps the options; the params are FrameLayout ones, so
     * the caller is expected to add this into a FrameLayout.
     */
    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Outer key is the model key and inner key is the option name; entries are never removed, so
     * every model visited keeps its views for the panel's lifetime.
     */
    private val optionViewsByGroup = mutableMapOf<String, MutableMap<String, OptionView>>()
    /**
     * Points at the size view built or reused most recently; the resolution listener reads this
     * field when the resolution changes, not when the listener is set.
     */
    private var sizeOptionView: ImageAspectOptionView? = null

    /**
     * Hands out the live cache typed as read-only, so callers see views added by later rebuilds.
     */
    fun getOptionViews(): Map<String, Map<String, OptionView>> = optionViewsByGroup

    fun getContainer(): LinearLayout = container

    fun applyParams(params: OptionConfig) {
        // Values apply only when the name equals a model key that has already been built;
        // otherwise the call does nothing.
        val modelKey = params.name ?: return
        val views = optionViewsByGroup[modelKey] ?: return
        // Each typed field goes to a fixed option name: icon to "size", subtitle to "resolution",
        // quality to "duration" and videoToggle to "audio", and only if that view has the matching
        // class.
        params.icon?.let { (views["size"] as? ImageAspectOptionView)?.applySize(it) }
        params.subtitle?.let { (views["resolution"] as? VideoRoundOptionBaseView)?.applySelection(it) }
        params.quality?.let { (views["duration"] as? VideoRoundOptionBaseView)?.applySelection(it) }
        params.videoToggle?.let { (views["audio"] as? VideoDubbingOptionView)?.applyAudio(it) }
        // Extras run last, so an extras entry under one of the names above is applied after the
        // typed field. Null values and keys with no view are skipped.
        params.extras?.forEach { (key, value) -> if (value != null) views[key]?.setOptionItemValue(value) }
    }

    private val selectedPosObserver = Observer<Int> { position ->
        rebuildOptions(position)
    }

    init {
        // Subscribes so that every new selected position triggers a rebuild, then builds at once
        // for a position that is already set. A repeat rebuild for the same model reuses its
        // cached views and does not reapply params.
        modelOptionView.selectedPosLiveData.observeForever(selectedPosObserver)
        modelOptionView.selectedPosLiveData.value?.let { rebuildOptions(it) }
    }

    private fun rebuildOptions(position: Int) {
        val models = MivoViaModelRegistry.instance.models
        // If the registry has no model list, no model at this position, or the model has no key,
        // nothing changes and the container keeps its current views.
        val model = models?.get(position) ?: return
        val modelKey = model.key ?: return

        // Checked before getOrPut creates the entry, so it is true only on this model's first
        // rebuild.
        val isFirstBuild = !optionViewsByGroup.containsKey(modelKey)
        val viewsMap = optionViewsByGroup.getOrPut(modelKey) { mutableMapOf() }
        // Detaches every view first. Cached views can then be added again, because Android refuses
        // to add a view that still has a parent.
        container.removeAllViews()

        model.optionList?.forEach { option ->
            val name = option.name ?: ""
            // options without a name are never reused and are stored under ""
            val existing = option.name?.let { viewsMap[it] }
            // A cached view is shown as it stands, with its listeners and selection kept, and no
            // new view is built.
            if (existing != null) {
                container.addView(existing.view)
                if (existing is ImageAspectOptionView) {
                    sizeOptionView = existing
                }
                return@forEach
            }
            // The icon-select type comes from OptionItemType, while the box and toggle types come
            // from VideoOptionItemType.
            val isImageAspect = option.type == OptionItemType.ICON_SELECT.value
            val view: OptionView? = when {
                isImageAspect -> {
                    ImageAspectOptionView(context, dataSource, "ai_video", modelKey, option).apply {
                        setAgentParamsChangedListener(listener)
                        // Falls back to 0 when the listener is not an WelleVex2VideoFuncDetailWidget.
                        setFileItemSize((listener as? WelleVex2VideoFuncDetailWidget)?.fileItemSize ?: 0)
                        sizeOptionView = this
                    }
                }
                option.type == VideoOptionItemType.BOX_SELECT.value -> {
                    VideoRoundOptionBaseView(context, dataSource, option, model.name).apply {
                        setAgentParamsChangedListener(listener)
                        // Only the option named "resolution" forwards its choice to the size view.
                        if (option.name == "resolution") {
                            setResolutionChangeListener { resolution ->
                                sizeOptionView?.setSelectedSize(resolution)
                            }
                        }
                    }
                }
                option.type == VideoOptionItemType.TOGGLE.value -> {
                    VideoDubbingOptionView(context, dataSource, option).apply {
                        setAgentParamsChangedListener(listener)
                        // Selection compares exact strings: "1" or "true" selects, while "0",
                        // "TRUE" or a null value leave it unselected.
                        setSelectedStatus(option.value == "1" || option.value == "true", true)
                    }
                }
                else -> null
            }
            // Options of any other type get no view and are neither cached nor shown.
            if (view != null) {
                // All unnamed options share the "" key, so each one replaces the last unnamed
                // entry.
                viewsMap[name] = view
                container.addView(view.view)
            }
        }

        // The params come from the selector, and applyParams ignores them unless their name
        // matches an already built model key such as this one.
        if (isFirstBuild) {
            modelOptionView.getCurrentOptionParams()?.let { applyParams(it) }
        }
    }
}
