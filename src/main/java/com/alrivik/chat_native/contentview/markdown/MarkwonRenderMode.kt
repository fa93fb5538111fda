package com.alrivik.chat_native.contentview.markdown

import io.noties.markwon.Markwon
import java.util.Collections
import java.util.WeakHashMap

/**
 * How the chat lays out a Markwon instance's top-level nodes: each on its own ([NORMAL]) or with
 * runs of plain nodes merged into one text item ([MERGE_TEXT_NODE]). Markwon itself has no such
 * mode, so the mode of each instance is kept here, beside it, until that instance is collected.
 */
enum class MarkwonRenderMode {
    NORMAL,
    MERGE_TEXT_NODE,
}

private val renderModes: MutableMap<Markwon, MarkwonRenderMode> =
    Collections.synchronizedMap(WeakHashMap())

fun Markwon.setRenderMode(mode: MarkwonRenderMode) {
    renderModes[this] = mode
}

/** The mode last set on this instance; [MarkwonRenderMode.NORMAL] until one is set. */
fun Markwon.getRenderMode(): MarkwonRenderMode = renderModes[this] ?: MarkwonRenderMode.NORMAL
