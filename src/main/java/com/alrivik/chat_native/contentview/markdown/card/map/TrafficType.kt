package com.alrivik.chat_native.contentview.markdown.card.map

/** How a route on the map card is travelled. */
enum class TrafficType {
    DRIVER,
    BUS,
    WALKING,
    CYCLING,
}
