package com.bririlin.kmp_ai_studio.image_editor.context

import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import com.bririlin.kmp_ai_studio.image_editor.render.NodeRenderHandler
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Everything one image-editor session shares: its edit history, draft session, resources and
 * render handlers, the stores its panels talk through, and the labels the image was tagged with.
 *
 * The session that is open is kept as the current context ([setCurrent] / [current]); panels that
 * are not handed a context look it up there.
 *
 * All event stores of the session ([store], [contextStore], [eventBus], [eventCenter] ...) are one
 * and the same [EditorContextStore], so a payload sent under any of their names reaches every
 * observer of its key. The state store ([getStateStore]) is separate; it holds values such as the
 * recommendation state.
 */
class EditorContext(
    private val editHistoryValue: EditHistory,
    private val draft: DraftSession,
    val settings: Any? = null,
    private val resources: ASResourceManager = ASResourceManager(),
    val renderDelegate: RenderDelegate = RenderDelegate(),
    val canvasBridge: Any? = null,
) {

    private val eventStoreValue = EditorContextStore()
    private val stateStoreValue = EditorContextStore()
    private val labelList = CopyOnWriteArrayList<LabelInfo>()
    private val recommendList = CopyOnWriteArrayList<Any>()
    private val imageKeyList = CopyOnWriteArrayList<String>()
    private val syncedUrls: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    /** Per-session values that are not events, such as the last file id the server returned. */
    val editorState = EditorState()

    /** Extra parameters the opener passed along to the panels. */
    var extraParam: Any? = null

    /** True once [prepare] has run. */
    @Volatile
    var isPrepared: Boolean = false
        private set

    // ---- event stores (all the same store) ----

    @get:JvmName("storeProperty")
    val store: EditorContextStore get() = eventStoreValue

    fun store(): EditorContextStore = eventStoreValue

    @get:JvmName("contextStoreProperty")
    val contextStore: EditorContextStore get() = eventStoreValue

    fun contextStore(): EditorContextStore = eventStoreValue

    fun getContextStore(): EditorContextStore = eventStoreValue

    @get:JvmName("eventBusProperty")
    val eventBus: EditorContextStore get() = eventStoreValue

    fun eventBus(): EditorContextStore = eventStoreValue

    val eventStore: EditorContextStore get() = eventStoreValue

    fun eventCenter(): EditorContextStore = eventStoreValue

    fun getEventCenter(): EditorContextStore = eventStoreValue

    @get:JvmName("eventDispatcherProperty")
    val eventDispatcher: EditorContextStore get() = eventStoreValue

    fun eventDispatcher(): EditorContextStore = eventStoreValue

    fun getActionStore(): EditorContextStore = eventStoreValue

    fun getAcm(): EditorContextStore = eventStoreValue

    fun getDataCenter(): EditorContextStore = eventStoreValue

    val actionListeners: EditorContextStore get() = eventStoreValue

    /** The store of session values (not events), e.g. the recommendation state. */
    fun getStateStore(): EditorContextStore = stateStoreValue

    // ---- history, draft and resources ----

    fun getHistory(): EditHistory = editHistoryValue

    @get:JvmName("historyProperty")
    val history: EditHistory get() = editHistoryValue

    @get:JvmName("editHistoryProperty")
    val editHistory: EditHistory get() = editHistoryValue

    fun getEditHistory(): EditHistory = editHistoryValue

    @get:JvmName("draftSessionProperty")
    val draftSession: DraftSession get() = draft

    fun draftSession(): DraftSession = draft

    @get:JvmName("draftHandleProperty")
    val draftHandle: DraftSession get() = draft

    fun draftHandle(): DraftSession = draft

    @get:JvmName("resourceManagerProperty")
    val resourceManager: ASResourceManager get() = resources

    fun resourceManager(): ASResourceManager = resources

    fun getResourceManager(): ASResourceManager = resources

    /** The editor's configured tools (also read as its panel tree and remote config). */
    val toolConfig: EditorToolConfig = EditorToolConfig()

    val panelTree: EditorToolConfig get() = toolConfig

    fun remoteConfig(): EditorToolConfig = toolConfig

    /** Draws the resource panels' nodes through [renderDelegate]; see [NodeRenderHandler]. */
    val renderHandler: NodeRenderHandler by lazy { NodeRenderHandler(renderDelegate) { currentImageKey } }

    // ---- image keys ----

    /** The key of the image being edited: the history's current image key. */
    @get:JvmName("currentImageKeyProperty")
    val currentImageKey: String? get() = editHistoryValue.imageKey

    fun getImageKey(): String? = currentImageKey

    /** Every image key this session has worked on, in the order they were first seen. */
    val imageKeys: List<String>
        get() {
            currentImageKey?.let { if (!imageKeyList.contains(it)) imageKeyList.add(it) }
            return imageKeyList.toList()
        }

    /** The key of the draft image the panels load and save: the current image key, or "". */
    @get:JvmName("draftKeyProperty")
    val draftKey: String get() = currentImageKey.orEmpty()

    fun getDraftKey(): String = draftKey

    /** The key a panel session records its results under: the file id once known, else the image key. */
    fun sessionKey(): String = editorState.lastFileId?.takeIf { it.isNotBlank() } ?: draftKey

    /** The draft session that generated images are written into. */
    fun draftConfig(): DraftSession = draft

    // ---- labels and recommendations ----

    @get:JvmName("labelsProperty")
    val labels: List<LabelInfo> get() = labelList.toList()

    fun getLabels(): List<LabelInfo> = labels

    val labelInfos: List<LabelInfo> get() = labels

    /** Replaces the labels the current image was tagged with. */
    fun updateLabels(labelInfos: List<LabelInfo>) {
        labelList.clear()
        labelList.addAll(labelInfos)
    }

    fun updateLabelInfos(labelInfos: List<LabelInfo>) = updateLabels(labelInfos)

    /** Replaces the recommended items fetched for this session. */
    fun setRecommendList(list: List<Any>) {
        recommendList.clear()
        recommendList.addAll(list)
    }

    fun getRecommendList(): List<Any> = recommendList.toList()

    /** The image URLs already uploaded to the edit history of this session. */
    fun syncedImageUrls(): MutableSet<String> = syncedUrls

    /** Marks the session ready; the image key the history starts on becomes one of [imageKeys]. */
    fun prepare() {
        currentImageKey?.let { if (!imageKeyList.contains(it)) imageKeyList.add(it) }
        isPrepared = true
    }

    /** Session values that are not events. */
    class EditorState {
        @Volatile
        var lastFileId: String? = null
    }

    companion object {
        @Volatile
        private var currentValue: EditorContext? = null

        /** The context of the editor session that is open, or null. */
        @JvmStatic
        fun current(): EditorContext? = currentValue

        @JvmStatic
        fun currentContext(): EditorContext? = currentValue

        @JvmStatic
        fun getCurrent(): EditorContext? = currentValue

        @JvmStatic
        fun getInstance(): EditorContext? = currentValue

        @get:JvmName("instanceProperty")
        val instance: EditorContext? get() = currentValue

        /** Makes [context] the current one; null when its session closes. */
        @JvmStatic
        fun setCurrent(context: EditorContext?) {
            currentValue = context
        }
    }
}
