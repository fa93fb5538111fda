/*
 * Callback contract for the AI search page view, which also listens to history store changes. Only
 * updateInputText and setDeepThinkEnabled have no default body, so implementers must supply those
 * two and can ignore the rest. The other methods default to no-ops and toggle input, loading,
 * panel, button and deep-think state, or report action, page-mode and model changes.
 */
package app.aisearch

import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import com.alrivik.feature.searchpage.model.PageMode
import com.alrivik.feature.searchpage.model.SearchAction
import history.HistoryStore

interface AiSearchView : HistoryStore.Listener {
    fun updateInputText(text: String, history: Boolean)
    fun setInputText(text: String) {}
    fun setSelectedToolId(toolId: String) {}
    fun setDisplayText(showDisplay: Boolean, text: String) {}

    fun setDeepThinkEnabled(enabled: Boolean)
    fun setAiSearchEnabled(enabled: Boolean) {}
    fun setWebSearchEnabled(enabled: Boolean) {}

    fun setDeepThinkVisible(visible: Boolean) {}
    fun setLoadingState(loading: Boolean) {}
    fun setStopButtonVisible(visible: Boolean) {}

    fun setPanelVisible(visible: Boolean) {}
    fun setHistoryVisible(restore: Boolean) {}
    fun setEditable(editable: Boolean) {}

    /**
     * Both flags arrive together, so one call can enable the button and choose whether to animate
     * the change.
     */
    fun setSearchButtonState(enabled: Boolean, animate: Boolean) {}

    fun onSearchActionChanged(action: SearchAction) {}
    fun switchPageMode(mode: PageMode): Unit {}
    /**
     * 玩法更改回调
     * @param model 选中的模型对象
     */
    fun onAiModelSelected(model: AiSearchModelConfig.AiModelItem) {}
}
