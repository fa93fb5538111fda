package textedit

/**
 * What the user did to one text, for the text panel's stats and history labels: the colour flag
 * and operation kind last set ([flag], [opType]), whether its content was edited ([isEdited],
 * [content]), and the colour and font the user chose for it ([textColor], [fontPath]; the
 * is*Set flags tell whether they were chosen).
 */
class TextAction {
    var flag: Boolean = false
    var opType: Int = 0
    var isEdited: Boolean = false
    var content: String? = null
    var textColor: Int? = null
    var isColorSet: Boolean = false
    var fontPath: String? = null
    var isFontSet: Boolean = false

    override fun toString(): String =
        "TextAction(flag=$flag, opType=$opType, isEdited=$isEdited, content=$content, textColor=$textColor, fontPath=$fontPath)"
}
