/*
 * Identifies each tool tab; the tab bar matches tabs and selection against these values.
 */
package com.alrivik.feature.study.edit.view.tab

enum class ToolTabItemEnum {
    ITEM_SUGGEST,
    ITEM_FILTER,
    ITEM_ADJUST,
    ITEM_REMOVE,
    ITEM_EDIT,
    ITEM_TRANSLATE,
    ITEM_PAPER
}
