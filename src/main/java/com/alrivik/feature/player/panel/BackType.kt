package com.alrivik.feature.player.panel

/**
 * Why the anthology panel shows its "back to playing" tip: the list was scrolled away from the
 * playing item, or another tab than the playing one was chosen.
 */
enum class BackType {
    SCROLL,
    TAB_CHANGE,
}
