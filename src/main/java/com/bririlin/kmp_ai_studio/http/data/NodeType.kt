package com.bririlin.kmp_ai_studio.http.data

/**
 * The kind of editor tool a node belongs to; ResourceData assigns it from the tab (or text
 * sub-tab) the node sits in.
 */
enum class NodeType {
    EFFECT,
    FILTER,
    QUICK_EXPORT,
    MOSAIC,
    TEXT_FONT,
    TEXT_SHAPE,
    TEXT_EFFECT,
}
