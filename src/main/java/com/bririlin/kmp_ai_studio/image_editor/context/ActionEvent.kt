package com.bririlin.kmp_ai_studio.image_editor.context

/**
 * The general editor action payload: which part sent it ([source]), the tool or panel it is about
 * ([type], [actionId], [algorithm]), a display [label], a slider or brush [value], a [progress],
 * an image [path], the segment to work on ([segmentId], [useCache]) and a requested on/off state.
 */
class ActionEvent(
    var source: String? = null,
    var type: String? = null,
    var label: String? = null,
    var value: Float = 0f,
    var requestedState: Boolean = false,
    var actionId: String? = null,
    var algorithm: String? = null,
    var path: String? = null,
    var progress: Float = 0f,
    var segmentId: String = "",
    var useCache: Boolean = false,
) {
    /** Extra data carried with the action, such as the tool config it starts. */
    var data: Any? = null

    /** The panel type set by the panel that is entered; see [getPanelId]. */
    private var panelType: String? = null

    /** An action about [data], such as the tool config to start. */
    constructor(data: Any?) : this() {
        this.data = data
    }

    /** An action that carries a text value, such as an image URL. */
    constructor(value: String) : this() {
        this.data = value
        this.path = value
    }

    fun setPanelType(panelType: Any?) {
        this.panelType = panelType?.toString()
    }

    /**
     * The panel the action is about: the panel type when one was set, else the type, the
     * algorithm or the action id, in that order.
     */
    fun getPanelId(): String? = panelType ?: type ?: algorithm ?: actionId

    override fun toString(): String =
        "ActionEvent(source=$source, type=$type, label=$label, value=$value, path=$path)"
}
