/*
 * Immutable value holding one text string; equality compares only that text.
 */
package app.toast

data class AiToastState(val text: String)
