package elvolia.presenter

import com.alrivik.chat_native.input.tools.elvolia.model.InputState
import org.json.JSONObject

/**
 * Reads and writes the AI PPT choices carried with a question (its supplement): a JSON object with
 * the page, language and style labels.
 */
object AppBarOffsetListener {
    private const val KEY_PAGE = "page_label"
    private const val KEY_LANGUAGE = "language_label"
    private const val KEY_STYLE = "style_label"

    /** Puts the labels of [supplement] into [state]; a label the supplement lacks is left as it is. */
    fun supplement(supplement: String, state: InputState) {
        val json = JSONObject(supplement)
        json.optString(KEY_PAGE).takeIf { it.isNotEmpty() }?.let { state.pageLabel = it }
        json.optString(KEY_LANGUAGE).takeIf { it.isNotEmpty() }?.let { state.languageLabel = it }
        json.optString(KEY_STYLE).takeIf { it.isNotEmpty() }?.let { state.styleLabel = it }
    }

    /** The supplement sent with a question: the labels chosen in [state]. */
    fun build(state: InputState): String {
        return JSONObject().apply {
            state.pageLabel?.let { put(KEY_PAGE, it) }
            state.languageLabel?.let { put(KEY_LANGUAGE, it) }
            state.styleLabel?.let { put(KEY_STYLE, it) }
        }.toString()
    }
}
