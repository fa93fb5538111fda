package app.renlaria

/**
 * What the user did to the text on the cover being edited: asked to edit it, removed it, tapped
 * the cover outside it, let go of it, and (after each of these) that an operation happened.
 */
interface CoverEditUiCallback {
    fun onItemEdit()

    fun onItemRemoved()

    fun onScreenCleared()

    fun onItemDeselected()

    fun onOperated()
}
