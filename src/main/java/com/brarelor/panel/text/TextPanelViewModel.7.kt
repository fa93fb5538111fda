package com.brarelor.panel.text

import action.TextAction
import com.brarelor.panel.OpDesRecorder
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.TextHistoryOwner
import com.brarelor.panel.resource.ResourceLoadState
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor_v2.history.record.EditorHistoryTextRecord
import app.history.EditorSession
import app.history.HistoryEvent
import app.history.HistoryListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TextPanelViewModel : TextHistoryOwner, ToolPanelNavigator.ExtraParam, HistoryListener {

    private lateinit var textPanel: TextPanel
    private lateinit var textDataMutex: Mutex
    private lateinit var actionMutex: Mutex
    private lateinit var extraMutex: Mutex
    private lateinit var historyFlow: Lazy<MutableStateFlow<List<UiTab>>>
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var panelState: OpDesRecorder
    private lateinit var textDataMap: MutableMap<String, TextData>
    private lateinit var textIdToAction: MutableMap<String, TextAction>
    private lateinit var lazyTextRenderer: Lazy<TextLayerRenderer>
    private var boolChangeListener: ((Boolean, Boolean) -> Unit)? = null
    private var historyRecord: EditorSession<EditorHistoryTextRecord>? = null
    private lateinit var currentSelectTextId: String

    override fun onHistoryRedo(history: HistoryEvent) {
        getScope().launch {
            // The current record may be null after redo.
            renderRecord(getCurrentRecord())
        }
    }

    override fun getScope(): CoroutineScope {
        return coroutineScope
    }

    /**
     * More than one supertype supplies isBusy; the TextHistoryOwner version is the one used.
     */
    override fun isBusy(): Boolean {
        return super<TextHistoryOwner>.isBusy()
    }

    fun getSubTabsFlow(): MutableStateFlow<List<UiTab>> {
        // The flow is created on first access through the Lazy.
        return historyFlow.value
    }

    override fun getOpDesRecorder(): OpDesRecorder {
        return panelState
    }

    fun initData() {
       getCoroutineScope().launch {
           getTextFlow().emit(ResourceLoadState.LOADING)
           // Use the cached resource data, otherwise fetch it
           val resourceData = getAttachment()
               .getResourceManager().getResourceData()
               ?: getAttachment()
                   .getResourceManager().fetchResourceData()
           val textTab = resourceData
               ?.tabs
               ?.find {
                   it.tabId == "text"
               }
           // A missing resource set or a missing "text" tab both end in FAILURE, and no sub-tabs
           // are emitted.
           if (textTab == null) {
               getTextFlow().emit(ResourceLoadState.FAILURE)
               return@launch
           }
           // SUCCESS is emitted before the sub-tabs, so observers see the state change ahead of
           // the tab list.
           getTextFlow().emit(ResourceLoadState.SUCCESS)
           getSelectionFlow().emit(textTab.subTabs)
       }
        // Default text is applied only after a 500 ms delay and once the edit state becomes
        // EditCanvas; cancel() then ends this collector, so the defaults are applied only once.
        if (shouldLoadDefaultText()) {
            getCoroutineScope().launch {
                delay(500)
                panelMediator.getEditComponent()
                    .getEditState()
                    .collectLatest { state ->
                        if (state is EditCanvas) {
                            textPanel.onExtraParamUpdated(
                                EditorConstants.EXTRA_TEXT_LIST,
                                InteractiveTextData.getDefaultInteractiveDataList(
                                    EditorUtils.EMPTY_TEXT_TEMPLATE,
                                )
                            )
                            textPanel.onExtraParamUpdated(EditorConstants.EXTRA_REMOVE_TEMPLATE, false)
                            cancel()
                        }
                    }
            }
        }
    }

    suspend fun getSelectTextId(): String {
        // currentSelectTextId must be assigned before this call, or the lateinit read throws.
        return textDataMutex.withLock {
            currentSelectTextId
        }
    }

    suspend fun isSelectTextIdEmpty(): Boolean {
        // A whitespace-only id also counts as empty.
        return textDataMutex.withLock {
            currentSelectTextId.isBlank()
        }
    }

    suspend fun getTextIdToAction(id: String): TextAction? {
        // Actions use their own mutex, separate from the lock on text data.
        return actionMutex.withLock {
            textIdToAction[id]
        }
    }

    override fun getCurrentRecord(): EditorSession<EditorHistoryTextRecord>? {
        return historyRecord
    }

    suspend fun getTextIdToData(id: String): TextData? {
        return textDataMutex.withLock {
            textDataMap[id]
        }
    }
}
