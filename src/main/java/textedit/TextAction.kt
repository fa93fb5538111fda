package textedit

/**
 * What the user did to one text, for the text panel's stats and history labels: the colour flag
 * and operation kind last set ([flag], [opType]), and whether its content was edited ([isEdited],
 * [content]).
 */
class TextAction {
    var flag: Boolean = false
    var opType: Int = 0
    var isEdited: Boolean = false
    var content: String? = null

    override fun toString(): String =
        "TextAction(flag=$flag, opType=$opType, isEdited=$isEdited, content=$content)"
}
