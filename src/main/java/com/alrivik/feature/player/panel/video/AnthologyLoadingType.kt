package com.alrivik.feature.player.panel.video

/** What the anthology video list shows: its items, a loading view, or the empty view. */
enum class AnthologyLoadingType {
    Showing,
    Loading,
    Empty,
}
