package com.alrivik.feature.bradavan

/**
 * How the picture viewer enters: P2P grows the picture from its place on the page, Translate slides
 * the viewer in, Default uses the plain entry. The page names them case-insensitively.
 */
enum class Anim {
    Default,
    Translate,
    P2P
}
