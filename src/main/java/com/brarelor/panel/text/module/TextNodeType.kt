package com.brarelor.panel.text.module

/**
 * Kind of a text resource node in the text panel: a text template, a flower-text (styled word
 * art) or a font.
 */
enum class TextNodeType {
    TEMPLATE,
    FLOWER,
    FONT
}
