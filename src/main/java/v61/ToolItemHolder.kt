package v61

/**
 * The tool card shown in the chat input, which lays itself out for a display mode the input layer
 * picks from its bar state.
 */
interface ToolItemHolder {

    fun setDisplayMode(mode: Int)
}
