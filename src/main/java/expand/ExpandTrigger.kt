package expand

import kotlinx.coroutines.flow.MutableStateFlow

/** What asked an expandable part of the chat input to expand. */
enum class ExpandTrigger {
    /** A bottom item of the input bar was clicked. */
    BottomItem,
}

/**
 * Asks the expand state to expand for [trigger]: it turns expanded; [onResult] hears whether this
 * request expanded it (false when it already was).
 */
fun MutableStateFlow<Boolean>.requestExpand(trigger: ExpandTrigger, onResult: (Boolean) -> Unit) {
    val expanded = !value
    value = true
    onResult(expanded)
}
