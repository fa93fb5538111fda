package com.bririlin.kmp_ai_studio.create.agent

/**
 * How an image model option is shown, by the type string of the option config: a row of icons
 * to pick from, a panel of seek bars, or an on/off switch.
 */
enum class OptionItemType(val value: String) {
    ICON_SELECT("icon_select"),
    EXPAND_SUB_OPTION_SEEKBAR("expand_sub_option_seekbar"),
    TOGGLE("toggle"),
}
