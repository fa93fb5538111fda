/*
 * Immutable snapshot of the title bar's menu, TTS flag, mode and optional title; the defaults give
 * an empty, default-mode bar.
 */
package com.alrivik.chat.titlebar

import com.alrivik.chat.config.TitleContentConfig

data class TitleBarState constructor (
    val menuUiConfig: TitleBarFunctionList = TitleBarFunctionList(),
    val ttsActive: Boolean = false,
    val mode: TitleBarMode = TitleBarMode.DEFAULT,
    val title: String? = null,
    val titleContentConfig: TitleContentConfig? = null,
)
