package com.alrivik.brarelor.base.editor

import android.view.inputmethod.EditorInfo

/**
 * How a compose (input) editor is set up: the business it serves, the text and hint it opens with,
 * and its look. Pages pass it as JSON, so every field has a default and a setter.
 */
open class ComposeEditorConfig {

    /** The business the editor serves, for example "chat". */
    var bizId: String = ""

    /** Text the input opens with. */
    var text: String = ""

    /** Hint shown while the input is empty. */
    var hint: String = ""

    /** The keyboard's action key (an EditorInfo.IME_ACTION_* value). */
    var imeAction: Int = EditorInfo.IME_ACTION_SEND

    var uiConfig: UiConfig = UiConfig()

    /** The editor's background, border and margins. */
    class UiConfig {
        /** Background color ("#RRGGBB"); empty to use [defaultBgThemeColor]. */
        var bgColor: String = ""
        var bgColorNight: String = ""
        /** Theme color name of the background when no color is set. */
        var defaultBgThemeColor: String = ""
        /** Border color ("#RRGGBB"); empty to use [defaultBorderThemeColor]. */
        var borderColor: String = ""
        var borderColorNight: String = ""
        var defaultBorderThemeColor: String = ""
        var leftMargin: Int = 0
        var topMargin: Int = 0
        var rightMargin: Int = 0
        var bottomMargin: Int = 0
        /** Drawable name of the keyboard icon shown in voice mode (switches back to typing). */
        var voiceKeyboardIcon: String = ""
    }
}
